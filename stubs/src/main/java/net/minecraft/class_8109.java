// Stand-in for Minecraft's DamageSources (class_8109): makes the damage sources the game and mod deal.
package net.minecraft;

import java.util.Set;

public class class_8109 {
    public class_1282 method_48812(class_1309 attacker) { return new class_1282("mob", attacker, attacker, Set.of()); }

    public class_1282 method_48819(class_1297 source, class_1297 attacker) {
        return new class_1282("explosion", source, attacker, Set.of());
    }

    public class_1282 trident(class_1297 trident, class_1297 owner) { return new class_1282("trident", trident, owner, Set.of()); }

    public class_1282 playerAttack(class_1657 player) { return new class_1282("player", player, player, Set.of()); }

    public class_1282 genericKill() { return new class_1282("genericKill", null, null, Set.of(class_8103.field_43116)); }
}
