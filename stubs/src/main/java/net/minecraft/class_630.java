// Stand-in for Minecraft's ModelPart (class_630): a pivot, a rotation and named children.
package net.minecraft;

import java.util.Map;

public final class class_630 {
    public float field_3657, field_3656, field_3655;
    public float field_3654, field_3675, field_3674;
    private final Map<String, class_630> children;

    /**
     * Holds no cuboids and no visibility flag. The game's ModelPart constructor also takes a
     * cuboid list.
     */
    public class_630(Map<String, class_630> children) { this.children = children; }

    public class_630 getChild(String name) {
        class_630 child = children.get(name);
        if (child == null) throw new java.util.NoSuchElementException("Can't find part " + name);
        return child;
    }

    public Map<String, class_630> getChildren() { return children; }

    public class_630 pivot(float x, float y, float z) {
        field_3657 = x;
        field_3656 = y;
        field_3655 = z;
        return this;
    }

    public void method_17138(class_630 other) {
        field_3657 = other.field_3657;
        field_3656 = other.field_3656;
        field_3655 = other.field_3655;
        field_3654 = other.field_3654;
        field_3675 = other.field_3675;
        field_3674 = other.field_3674;
    }

    @Override
    public String toString() {
        return String.format("pivot (%.2f, %.2f, %.2f) rotation (%.3f, %.3f, %.3f)",
                field_3657, field_3656, field_3655, field_3654, field_3675, field_3674);
    }
}
