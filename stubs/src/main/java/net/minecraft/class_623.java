// Stand-in for Minecraft's ZombieEntityModel (class_623): a biped whose arms reach forward, raised further in a swing.
package net.minecraft;

public class class_623<T extends class_1642> extends class_572<T> {
    public class_623(class_630 root) {
        super(root);
    }

    @Override
    public void method_17791(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        super.method_17791(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
        float lift = class_3532.method_15374(field_3447 * (float) Math.PI) * 0.6f;
        field_3401.field_3654 = field_27433.field_3654 = -(float) Math.PI / 2 - lift;
        field_3401.field_3675 = -0.1f;
        field_27433.field_3675 = 0.1f;
    }
}
