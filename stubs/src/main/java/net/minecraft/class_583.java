// Stand-in for Minecraft's EntityModel (class_583).
package net.minecraft;

import java.util.Map;

public abstract class class_583<T extends class_1297> {
    public float field_3447;
    public boolean riding;

    public abstract void method_17791(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch);

    /** The named parts, for printing. */
    public abstract Map<String, class_630> parts();
}
