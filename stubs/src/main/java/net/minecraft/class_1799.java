// Stand-in for Minecraft's ItemStack (class_1799): an item with a count and wear.
package net.minecraft;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.function.Consumer;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null);

    private final class_1792 item;
    private int count;
    private int damage;

    public class_1799(class_1935 item) {
        this.item = item == null ? null : item.method_8389();
        this.count = item == null ? 0 : 1;
    }

    public class_1792 getItem() { return item; }
    public boolean method_7960() { return item == null || count <= 0; }
    public boolean method_31574(class_1792 other) { return !method_7960() && item == other; }
    public boolean method_7963() { return !method_7960() && item.getMaxDamage() > 0; }
    public void method_7974(int damage) { this.damage = Math.max(0, damage); }

    public <T extends class_1309> void method_7956(int amount, T entity, Consumer<T> breakCallback) {
        // No Unbreaking roll happens here, so every call adds the full amount; in Minecraft,
        // Unbreaking can cancel some of the damage.
        if (!method_7963() || entity instanceof class_1657 p && p.method_7337()) return;
        damage += amount;
        if (damage >= item.getMaxDamage()) {
            count--;
            damage = 0;
            breakCallback.accept(entity);
        }
    }

    public Multimap<class_1320, class_1322> method_7926(class_1304 slot) {
        return method_7960() ? ImmutableMultimap.of() : item.method_7844(slot);
    }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        if (method_7960()) return nbt;
        nbt.method_10582("id", item.toString());
        nbt.putByte("Count", (byte) count);
        if (method_7963()) {
            class_2487 tag = new class_2487();
            tag.method_10569("Damage", damage);
            nbt.method_10566("tag", tag);
        }
        return nbt;
    }

    public static class_1799 fromNbt(class_2487 nbt) {
        class_1792 item = nbt.method_10545("id") ? class_7923.field_41178.method_10223(new class_2960(nbt.method_10558("id"))) : null;
        if (item == null) return field_8037;
        // Count is not read back, so a loaded stack always has count 1; Minecraft restores the
        // saved Count.
        class_1799 stack = new class_1799(item);
        stack.damage = nbt.method_10562("tag").method_10550("Damage");
        return stack;
    }

    @Override public String toString() { return method_7960() ? "empty" : item.toString(); }
}
