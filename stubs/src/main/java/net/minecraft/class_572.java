// Stand-in for Minecraft's BipedEntityModel (class_572): head, body, arms and legs posed from movement.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_572<T extends class_1309> extends class_583<T> {
    private final class_630 root;
    public final class_630 field_3398;
    public final class_630 field_3394;
    public final class_630 field_3391;
    public final class_630 field_3401;
    public final class_630 field_27433;
    public final class_630 rightLeg;
    public final class_630 leftLeg;

    public class_572(class_630 root) {
        this.root = root;
        this.field_3398 = root.getChild("head");
        this.field_3394 = root.getChild("hat");
        this.field_3391 = root.getChild("body");
        this.field_3401 = root.getChild("right_arm");
        this.field_27433 = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    @Override
    public Map<String, class_630> parts() { return new LinkedHashMap<>(root.getChildren()); }

    /** Head follows the look; arms and legs swing in turn with the walk; a rider's legs reach forward. */
    @Override
    public void method_17791(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        // Only the walk swing, head look and riding legs are posed here. animationProgress is
        // ignored, and the game's biped model also applies sneaking, swimming, arm-pose and
        // attack-swing poses, which this stub leaves out.
        float rad = (float) Math.PI / 180f;
        field_3398.field_3675 = headYaw * rad;
        field_3398.field_3654 = headPitch * rad;
        float swing = class_3532.method_15362(limbAngle * 0.6662f) * limbDistance;
        field_3401.field_3654 = -swing;
        field_27433.field_3654 = swing;
        field_3401.field_3675 = field_27433.field_3675 = 0;
        field_3401.field_3674 = field_27433.field_3674 = 0;
        rightLeg.field_3654 = swing * 1.4f;
        leftLeg.field_3654 = -swing * 1.4f;
        rightLeg.field_3675 = leftLeg.field_3675 = 0;
        if (riding) {
            rightLeg.field_3654 = leftLeg.field_3654 = -1.4f;
            rightLeg.field_3675 = 0.3f;
            leftLeg.field_3675 = -0.3f;
        }
        field_3394.method_17138(field_3398);
    }
}
