package com.example.client;

import com.example.entity.ArmyZombieEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1496;
import net.minecraft.class_1802;
import net.minecraft.class_3532;
import net.minecraft.class_572;
import net.minecraft.class_623;
import net.minecraft.class_630;

public class ArmyZombieModel extends class_623<ArmyZombieEntity> {
    private static final float COUCH_LEAN = 35f;
    private static final float WAIST_Y = 12f;
    private static final float HEAD_COUNTER = 0.75f;

    private static final float LANCE_ARM_PITCH = -75f;
    private static final float LANCE_ARM_YAW = -8f;
    private static final float REIN_ARM_PITCH = -30f;
    private static final float REIN_ARM_YAW = 15f;

    private final float[] defHead;
    private final float[] defBody;
    private final float[] defRightArm;
    private final float[] defLeftArm;

    public ArmyZombieModel(class_630 root) {
        super(root);
        // Rest positions are captured once, before any pose is applied, so every lean starts from
        // the upright pose instead of compounding on the previous frame.
        this.defHead = capture(this.field_3398);
        this.defBody = capture(this.field_3391);
        this.defRightArm = capture(this.field_3401);
        this.defLeftArm = capture(this.field_27433);
    }

    private static float[] capture(class_630 part) {
        // Order is X, Y, Z pivot; lean and resetPart index into it by that order.
        return new float[]{part.field_3657, part.field_3656, part.field_3655};
    }

    /**
     * Rotates a part's rest position about the waist (Y = WAIST_Y, Z = 0)
     * around the X axis by theta, and adds theta * rotScale to its pitch.
     */
    private void lean(class_630 part, float[] def, float theta, float rotScale) {
        float cos = class_3532.method_15362(theta);
        float sin = class_3532.method_15374(theta);
        // Positions are taken relative to the waist pivot; with the body rest Y equal to WAIST_Y,
        // relY is 0 and the body only pitches without moving.
        float relY = def[1] - WAIST_Y;
        float relZ = def[2];
        // Standard 2D rotation in the Y/Z plane; at 35 degrees cos is about 0.819 and sin about
        // 0.574, so a head at Y 0 (relY -12) moves to about Y 2.2, Z -6.9.
        part.field_3656 = WAIST_Y + relY * cos - relZ * sin;
        part.field_3655 = relY * sin + relZ * cos;
        // Pitch is added, not assigned, so it stacks on whatever the superclass set this frame.
        part.field_3654 += theta * rotScale;
    }

    private void resetPart(class_630 part, float[] def) {
        part.field_3657 = def[0];
        part.field_3656 = def[1];
        part.field_3655 = def[2];
    }

    /**
     * Arms-down: arms hang and swing with the walk cycle, yaw zeroed and a
     * slight outward roll. Shared with {@link ZombieLeaderModel}.
     */
    public static void applyArmsDown(class_572<?> model, float limbSwing, float limbSwingAmount) {
        // Adding pi puts the right arm half a cycle out of phase with the left, so the arms swing
        // alternately; 0.6662 and 1.4 set swing rate and amplitude.
        model.field_3401.field_3654 = class_3532.method_15362(limbSwing * 0.6662f + 3.1415927f)
                * 1.4f * limbSwingAmount;
        model.field_27433.field_3654 = class_3532.method_15362(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        model.field_3401.field_3675 = 0f;
        model.field_27433.field_3675 = 0f;
        // Opposite small rolls on the two arms keep them from clipping into the body.
        model.field_3401.field_3674 = 0.05f;
        model.field_27433.field_3674 = -0.05f;
    }

    private void armsDown(float limbSwing, float limbSwingAmount) {
        applyArmsDown(this, limbSwing, limbSwingAmount);
    }

    @Override
    public void method_17791(ArmyZombieEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.method_17791(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // The model is a shared, stateful instance: restore the rest positions of
        // head, body and arms so a previous frame's lean never carries over.
        if (!entity.isCharging()) {
            resetPart(this.field_3398, this.defHead);
            // The superclass copied the head onto the hat before this reset.
            this.field_3394.method_17138(this.field_3398);
            resetPart(this.field_3391, this.defBody);
            resetPart(this.field_3401, this.defRightArm);
            resetPart(this.field_27433, this.defLeftArm);
            // Counts as blocking only while using the offhand item and that item is a shield;
            // otherwise the normal branches run.
            boolean blocking = entity.method_6115() && entity.method_6058() == class_1268.field_5810 &&
                    entity.method_6118(class_1304.field_6171).method_31574(class_1802.field_8255);
            if (blocking) {
                // Left arm raised and turned inward to hold the shield; the right arm keeps its
                // walk swing.
                this.field_27433.field_3654 = -0.94f;
                this.field_27433.field_3675 = 0.52f;
                this.field_27433.field_3674 = 0.0f;
                this.field_3401.field_3654 = class_3532.method_15362(limbSwing * 0.6662f + 3.1415927f) * 1.4f * limbSwingAmount;
                this.field_3401.field_3675 = 0.0f;
                this.field_3401.field_3674 = 0.05f;
                return;
            }
            // A positive attack progress means a swing is under way.
            if (this.field_3447 > 0.0F)
                return; // keep the vanilla zombie pose during the attack swing
            // Mounted rider pose: right arm raised forward and turned, left arm lowered as if
            // holding reins.
            if (entity.method_5854() instanceof class_1496) {
                this.field_3401.field_3654 = -0.9599311f;
                this.field_3401.field_3675 = -0.31415927f;
                this.field_3401.field_3674 = 0.13962634f;
                this.field_27433.field_3654 = 0.0f;
                this.field_27433.field_3675 = 0.0f;
                this.field_27433.field_3674 = -0.05f;
                return;
            }
            armsDown(limbSwing, limbSwingAmount);
            return;
        }

        float lean = (float) Math.toRadians(COUCH_LEAN);
        // Rider: upright rest pose rotated forward about the waist — the whole
        // body tilts into the ride.
        lean(this.field_3391, this.defBody, lean, 1.0f);
        // Head: follows the body but pitches only a quarter of the lean.
        lean(this.field_3398, this.defHead, lean, 0.25f);
        // The hat layer copies the head after the lean so it stays on the head.
        this.field_3394.method_17138(this.field_3398);

        // Arms follow the lean but hang straight down.
        lean(this.field_3401, this.defRightArm, lean, 0.0f);
        // Lean moves only the pivot here, so the arms' rotations are set outright afterwards.
        this.field_3401.field_3654 = 0.0f;
        this.field_3401.field_3675 = 0.0f;
        this.field_3401.field_3674 = 0.05f;

        lean(this.field_27433, this.defLeftArm, lean, 0.0f);
        this.field_27433.field_3654 = 0.0f;
        this.field_27433.field_3675 = 0.0f;
        this.field_27433.field_3674 = -0.05f;
    }
}
