// Stand-in for Minecraft's Scoreboard (class_269): teams and who is on them, by entity name.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_269 {
    private final Map<String, class_268> teams = new LinkedHashMap<>();
    private final Map<String, class_268> teamOf = new HashMap<>();

    public class_268 method_1153(String name) { return teams.get(name); }

    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        class_268 team = new class_268(name);
        teams.put(name, team);
        return team;
    }

    /**
     * Only maps the name to the team, while the game also adds the name to the team's own player
     * list.
     */
    public boolean method_1172(String member, class_268 team) {
        teamOf.put(member, team);
        return true;
    }

    public void method_1191(class_268 team) {
        teams.remove(team.method_1197());
        teamOf.values().removeIf(t -> t == team);
    }

    public class_268 getPlayerTeam(String member) { return teamOf.get(member); }
}
