// Stand-in for Minecraft's EntityModelLayers (class_5602).
package net.minecraft;

public class class_5602 {
    public static final class_5601 field_27638 = new class_5601(new class_2960("minecraft", "zombie"), "main");
    public static final class_5601 field_27642 = new class_5601(new class_2960("minecraft", "zombie"), "inner_armor");
    public static final class_5601 field_27643 = new class_5601(new class_2960("minecraft", "zombie"), "outer_armor");
}
