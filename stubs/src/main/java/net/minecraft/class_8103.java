// Stand-in for Minecraft's DamageTypeTags (class_8103).
package net.minecraft;

public class class_8103 {
    public static final class_6862<Object> field_43116 = class_6862.of("minecraft:bypasses_shield");
}
