// Stand-in for Minecraft's ZombieEntity (class_1642): a hostile mob; wild ones stand where they are.
package net.minecraft;

public class class_1642 extends class_1308 {
    private boolean baby;

    public class_1642(class_1299<? extends class_1642> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26940() {
        return new class_5132.class_5133()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23718, 0.0)
                .method_26868(class_5134.field_23719, 0.23)
                .method_26868(class_5134.field_23721, 3.0)
                .method_26868(class_5134.field_23724, 2.0)
                .method_26868(class_5134.field_23717, 35.0);
    }

    /**
     * Only stores the flag; Minecraft's setBaby also gives a baby zombie a movement-speed boost.
     */
    public void method_7217(boolean baby) { this.baby = baby; }

    @Override public class_3419 method_5634() { return class_3419.field_15251; }

    @Override protected class_3414 getAmbientSound() { return class_3417.ZOMBIE_AMBIENT; }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10556("IsBaby", baby);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        baby = nbt.method_10577("IsBaby");
    }
}
