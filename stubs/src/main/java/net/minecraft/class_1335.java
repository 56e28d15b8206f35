// Stand-in for Minecraft's MoveControl (class_1335): turns the mob toward its target and sets its speed and input.
package net.minecraft;

public class class_1335 {
    public enum class_1336 {
        WAIT, field_6378, STRAFE
    }

    protected final class_1308 field_6371;
    protected double field_6370;
    protected double targetY;
    protected double field_6367;
    protected double field_6372;
    protected float forwardMovement;
    protected float sidewaysMovement;
    protected class_1336 field_6374 = class_1336.WAIT;

    public class_1335(class_1308 mob) { this.field_6371 = mob; }

    public void method_6239(double x, double y, double z, double speed) {
        field_6370 = x;
        targetY = y;
        field_6367 = z;
        field_6372 = speed;
        field_6374 = class_1336.field_6378;
    }

    public void method_6243(float forward, float sideways) {
        field_6374 = class_1336.STRAFE;
        forwardMovement = forward;
        sidewaysMovement = sideways;
    }

    public void method_6240() {
        float speed = (float) (field_6372 * field_6371.method_26825(class_5134.field_23719));
        if (field_6374 == class_1336.STRAFE) {
            field_6371.method_6125(speed);
            field_6371.method_5930(forwardMovement);
            field_6371.setSidewaysSpeed(sidewaysMovement);
        } else if (field_6374 == class_1336.field_6378) {
            // The target height is never used here, while Minecraft's move control makes the mob
            // jump when the target is higher than it can step.
            double dx = field_6370 - field_6371.method_23317(), dz = field_6367 - field_6371.method_23321();
            field_6371.setSidewaysSpeed(0);
            if (dx * dx + dz * dz < 2.5E-7) {
                field_6371.method_5930(0);
            } else {
                float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
                float delta = class_3532.method_15363(class_3532.method_15393(yaw - field_6371.method_36454()), -90, 90);
                field_6371.method_36456(field_6371.method_36454() + delta);
                field_6371.method_6125(speed);
                field_6371.method_5930(1.0f);
            }
        } else {
            field_6371.method_5930(0);
            field_6371.setSidewaysSpeed(0);
        }
        field_6374 = class_1336.WAIT;
    }
}
