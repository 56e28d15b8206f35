// Stand-in for Minecraft's ProjectileEntity (class_1676): flies with gravity and drag, hits the first
// entity whose box its path crosses or the ground, and then stays where it landed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class class_1676 extends class_1297 {
    private UUID ownerId;
    private class_1297 owner;
    protected boolean landed;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    public void method_7432(class_1297 owner) {
        this.owner = owner;
        this.ownerId = owner == null ? null : owner.method_5667();
    }

    public class_1297 method_24921() {
        if (owner != null && !owner.method_31481()) return owner;
        if (ownerId != null && method_37908() instanceof class_3218 sw) owner = sw.method_14190(ownerId);
        return owner;
    }

    public void method_7485(double x, double y, double z, float speed, float divergence) {
        // The divergence argument is ignored, so the shot flies exactly along (x, y, z); Minecraft
        // adds a random spread scaled by divergence.
        class_243 v = new class_243(x, y, z).method_1029().method_1021(speed);
        setVelocity(v);
        method_36456((float) Math.toDegrees(Math.atan2(v.field_1352, v.field_1350)));
        method_36457((float) Math.toDegrees(Math.atan2(v.field_1351, v.method_37267())));
    }

    protected void land() {
        landed = true;
        setVelocity(class_243.field_1353);
    }

    protected void method_7454(class_3966 hit) { }

    protected void method_24920(class_3965 hit) { land(); }

    private boolean canHit(class_1297 e) {
        class_1297 o = method_24921();
        // Only living entities count here; Minecraft's projectile hit check also accepts other
        // hittable entities such as boats and end crystals.
        return e != this && e instanceof class_1309 && e.method_5805() && !e.method_7325()
                && (o == null || e != o && e != o.method_5854() && e.method_5854() != o);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (landed) return;
        class_243 start = method_19538();
        class_243 v = method_18798();
        class_243 end = start.method_1019(v);
        double blockT = -1;
        int steps = Math.max(1, (int) Math.ceil(v.method_1033() / 0.1));
        for (int i = 1; i <= steps; i++) {
            class_243 p = start.method_1019(v.method_1021((double) i / steps));
            class_2338 bp = class_2338.ofFloored(p.field_1352, p.field_1351, p.field_1350);
            if (method_37908().method_8320(bp).getBlock().isSolid()) {
                blockT = (double) (i - 1) / steps;
                break;
            }
        }
        class_243 reach = blockT >= 0 ? start.method_1019(v.method_1021(blockT)) : end;
        // The entities the path crosses, with how far along it each is met, nearest first.
        List<Map.Entry<class_1297, Double>> hits = new ArrayList<>();
        for (class_1297 e : new ArrayList<>(method_37908().getEntities())) {
            if (!canHit(e)) continue;
            double t = e.method_5829().method_1014(0.3).raycast(start, reach);
            if (t >= 0) hits.add(Map.entry(e, t));
        }
        hits.sort(Map.Entry.comparingByValue());
        for (Map.Entry<class_1297, Double> hit : hits) {
            class_243 p = start.method_1019(reach.method_1020(start).method_1021(hit.getValue()));
            method_5814(p.field_1352, p.field_1351, p.field_1350);
            method_7454(new class_3966(hit.getKey()));
            if (method_31481() || landed) return;
        }
        method_5814(reach.field_1352, reach.field_1351, reach.field_1350);
        if (blockT >= 0) {
            method_24920(new class_3965());
            return;
        }
        setVelocity(new class_243(v.field_1352 * 0.99, v.field_1351 * 0.99 - 0.05, v.field_1350 * 0.99));
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        if (ownerId != null) nbt.method_25927("Owner", ownerId);
        nbt.method_10556("inGround", landed);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        if (nbt.method_25928("Owner")) ownerId = nbt.method_25926("Owner");
        landed = nbt.method_10577("inGround");
    }
}
