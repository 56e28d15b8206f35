// Stand-in for Minecraft's EntityAttributeModifier (class_1322).
package net.minecraft;

import java.util.UUID;

public class class_1322 {
    /** How a modifier applies; the mod only adds. */
    public enum class_1323 {
        /**
         * Only one operation exists here, so a saved Operation above zero fails to load; Minecraft
         * has three.
         */
        field_6328
    }

    private final UUID id;
    private final String name;
    private final double value;
    private final class_1323 operation;

    public class_1322(UUID id, String name, double value, class_1323 operation) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.operation = operation;
    }

    public UUID getId() { return id; }
    public double method_6186() { return value; }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("Name", name);
        nbt.method_10549("Amount", value);
        nbt.method_10569("Operation", operation.ordinal());
        nbt.method_25927("UUID", id);
        return nbt;
    }

    public static class_1322 fromNbt(class_2487 nbt) {
        return new class_1322(nbt.method_25926("UUID"), nbt.method_10558("Name"), nbt.method_10574("Amount"),
                class_1323.values()[nbt.method_10550("Operation")]);
    }
}
