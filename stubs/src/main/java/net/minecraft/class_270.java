// Stand-in for Minecraft's AbstractTeam (class_270).
package net.minecraft;

public abstract class class_270 {
    public enum class_271 {
        ALWAYS, field_1434
    }

    public abstract String method_1197();

    public boolean method_1206(class_270 other) { return this == other; }
}
