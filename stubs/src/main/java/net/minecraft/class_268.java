// Stand-in for Minecraft's Team (class_268): a scoreboard team and its settings.
package net.minecraft;

public class class_268 extends class_270 {
    private final String name;
    private boolean friendlyFire = true;
    private boolean showFriendlyInvisibles = true;
    private class_271 collisionRule = class_271.ALWAYS;

    public class_268(String name) { this.name = name; }

    @Override public String method_1197() { return name; }

    /**
     * These settings are only stored here, while the game's team also reports each change to its
     * scoreboard.
     */
    public void method_1135(boolean allowed) { friendlyFire = allowed; }
    public void method_1143(boolean show) { showFriendlyInvisibles = show; }
    public void method_1145(class_271 rule) { collisionRule = rule; }
}
