// Stand-in for Minecraft's LookControl (class_1333): turns the head toward what it was told to look at.
package net.minecraft;

public class class_1333 {
    protected final class_1308 entity;
    private double x, z;
    private float maxYaw;
    private int lookTimer;

    public class_1333(class_1308 entity) { this.entity = entity; }

    public void method_19615(class_243 pos) { method_20248(pos.field_1352, pos.field_1351, pos.field_1350); }

    public void method_20248(double x, double y, double z) { method_6230(x, y, z, 10.0f, 40.0f); }

    /**
     * The height and pitch limit are ignored, so only head yaw turns, whereas Minecraft turns the
     * pitch as well.
     */
    public void method_6230(double x, double y, double z, float maxYaw, float maxPitch) {
        this.x = x;
        this.z = z;
        this.maxYaw = maxYaw;
        this.lookTimer = 2;
    }

    public void method_35111(class_1297 e) { method_20248(e.method_23317(), e.method_23320(), e.method_23321()); }

    public void method_6226(class_1297 e, float maxYaw, float maxPitch) {
        method_6230(e.method_23317(), e.method_23320(), e.method_23321(), maxYaw, maxPitch);
    }

    public void method_6231() {
        if (lookTimer <= 0) return;
        lookTimer--;
        double dx = x - entity.method_23317(), dz = z - entity.method_23321();
        if (dx * dx + dz * dz < 1.0E-6) return;
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        float delta = class_3532.method_15363(class_3532.method_15393(yaw - entity.field_6241), -maxYaw, maxYaw);
        entity.field_6241 += delta;
    }
}
