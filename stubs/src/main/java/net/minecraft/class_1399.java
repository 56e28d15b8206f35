// Stand-in for Minecraft's RevengeGoal (class_1399): targets whoever last hurt the mob.
package net.minecraft;

import java.util.EnumSet;

public class class_1399 extends class_1352 {
    private final class_1308 mob;
    private int lastSeenAttack;

    /**
     * The exempt types are ignored here, whereas Minecraft's goal takes no revenge on attackers of
     * those types.
     */
    public class_1399(class_1308 mob, Class<?>... noRevengeTypes) {
        this.mob = mob;
        method_6265(EnumSet.of(class_4134.TARGET));
    }

    private static boolean canTarget(class_1309 e) {
        return e != null && e.method_5805() && !(e instanceof class_1657 p && (p.method_7337() || p.method_7325()));
    }

    @Override
    public boolean method_6264() {
        return mob.method_6117() != lastSeenAttack && canTarget(mob.method_6065());
    }

    @Override
    public void method_6269() {
        mob.method_5980(mob.method_6065());
        lastSeenAttack = mob.method_6117();
    }

    @Override
    public boolean method_6266() {
        class_1309 t = mob.method_5968();
        return canTarget(t) && mob.method_5739(t) <= mob.method_26825(class_5134.field_23717);
    }

    @Override
    public void method_6270() {
        mob.method_5980(null);
    }
}
