// Stand-in for Minecraft's EntityNavigation (class_1408): goes in a straight line by handing the target to the move control.
package net.minecraft;

public class class_1408 {
    private final class_1308 mob;
    private class_243 target;
    private class_1297 targetEntity;
    private double speed;
    private boolean active;

    public class_1408(class_1308 mob) { this.mob = mob; }

    /**
     * Always accepts the target and returns true, while Minecraft returns false when it finds no
     * path.
     */
    public boolean method_6337(double x, double y, double z, double speed) {
        this.target = new class_243(x, y, z);
        this.targetEntity = null;
        this.speed = speed;
        this.active = true;
        return true;
    }

    public boolean method_6335(class_1297 entity, double speed) {
        method_6337(entity.method_23317(), entity.method_23318(), entity.method_23321(), speed);
        this.targetEntity = entity;
        return true;
    }

    public void method_6340() {
        active = false;
        targetEntity = null;
    }

    public boolean method_6357() { return !active; }

    public void tick() {
        if (!active) return;
        if (targetEntity != null) {
            if (targetEntity.method_31481()) { method_6340(); return; }
            target = targetEntity.method_19538();
        }
        double dx = target.field_1352 - mob.method_23317(), dz = target.field_1350 - mob.method_23321();
        if (dx * dx + dz * dz < 1.0) { active = false; return; }
        mob.method_5962().method_6239(target.field_1352, target.field_1351, target.field_1350, speed);
    }
}
