// Stand-in for Minecraft's StatusEffectInstance (class_1293): an effect with its duration and level.
package net.minecraft;

public class class_1293 {
    private final class_1291 type;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public class_1293(class_1291 type, int duration, int amplifier) {
        this(type, duration, amplifier, false, true);
    }

    public class_1293(class_1291 type, int duration, int amplifier, boolean ambient, boolean visible) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public class_1291 getEffectType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }

    /** Counts down one tick; false once it has run out. */
    public boolean update() { return --duration > 0; }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("Id", type.getId());
        nbt.putByte("Amplifier", (byte) amplifier);
        nbt.method_10569("Duration", duration);
        nbt.method_10556("Ambient", ambient);
        nbt.method_10556("ShowParticles", visible);
        return nbt;
    }

    public static class_1293 fromNbt(class_2487 nbt) {
        class_1291 type = class_1294.BY_ID.get(nbt.method_10558("Id"));
        return type == null ? null : new class_1293(type, nbt.method_10550("Duration"), nbt.method_10550("Amplifier"),
                nbt.method_10577("Ambient"), nbt.method_10577("ShowParticles"));
    }
}
