// Stand-in for Minecraft's AbstractHorseEntity (class_1496): a rideable, tameable mob with an armor slot.
package net.minecraft;

public abstract class class_1496 extends class_1308 {
    /** Slot number of the horse armor in getStackReference. */
    public static final int ARMOR_SLOT = 401;
    private boolean tame;
    private class_1799 armor = class_1799.field_8037;

    protected class_1496(class_1299<? extends class_1496> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26899() {
        return new class_5132.class_5133()
                .method_26868(class_5134.field_23716, 53.0)
                .method_26868(class_5134.field_23718, 0.0)
                .method_26868(class_5134.field_23719, 0.225)
                .method_26868(class_5134.field_23724, 0.0)
                .method_26868(class_5134.field_23717, 16.0)
                .add(class_5134.HORSE_JUMP_STRENGTH);
    }

    public void method_6766(boolean tame) { this.tame = tame; }
    public class_1799 getArmorStack() { return armor; }

    /** The coat colour. */
    public Object method_27077() { return "white"; }

    @Override
    public class_5630 method_32318(int slot) {
        // Takes any stack as armor; Minecraft's horse rejects items that are not horse armor.
        return slot == ARMOR_SLOT ? stack -> { armor = stack; return true; } : super.method_32318(slot);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10556("Tame", tame);
        if (!armor.method_7960()) nbt.method_10566("ArmorItem", armor.toNbt());
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        tame = nbt.method_10577("Tame");
        if (nbt.method_10545("ArmorItem")) armor = class_1799.fromNbt(nbt.method_10562("ArmorItem"));
    }
}
