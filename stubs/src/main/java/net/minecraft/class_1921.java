// Stand-in for Minecraft's RenderLayer (class_1921): how a texture is drawn.
package net.minecraft;

public record class_1921(String name, class_2960 texture) {
    public static class_1921 method_23026(class_2960 texture) { return new class_1921("eyes", texture); }

    public static class_1921 armorCutoutNoCull(class_2960 texture) { return new class_1921("armor_cutout_no_cull", texture); }

    @Override public String toString() { return name + "(" + texture + ")"; }
}
