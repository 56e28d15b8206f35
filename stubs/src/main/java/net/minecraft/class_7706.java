// Stand-in for Minecraft's ItemGroups (class_7706): the creative tabs the mod adds to.
package net.minecraft;

public class class_7706 {
    public static final class_5321<class_1761> field_40202 = class_5321.of("minecraft:combat");
    public static final class_5321<class_1761> field_40205 = class_5321.of("minecraft:spawn_eggs");
}
