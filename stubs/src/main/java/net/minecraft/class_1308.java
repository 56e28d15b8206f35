// Stand-in for Minecraft's MobEntity (class_1308): goals, navigation, move and look controls, target and gear.
package net.minecraft;

import java.util.EnumMap;

public abstract class class_1308 extends class_1309 {
    public final class_1355 field_6201 = new class_1355();
    public final class_1355 field_6185 = new class_1355();
    public class_1333 field_6206;
    public class_1335 field_6207;
    private final class_1408 navigation;
    private class_1309 target;
    private final EnumMap<class_1304, Float> dropChances = new EnumMap<>(class_1304.class);

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.field_6206 = new class_1333(this);
        this.field_6207 = new class_1335(this);
        this.navigation = new class_1408(this);
        if (world != null && !world.field_9236) this.method_5959();
    }

    protected void method_5959() {
    }

    /**
     * Returns the data unchanged; Minecraft's version also adds a random follow-range bonus and
     * may make the mob left-handed.
     */
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 data, class_2487 nbt) {
        return data;
    }

    public class_1309 method_5968() { return target; }
    public void method_5980(class_1309 target) { this.target = target; }
    public class_1408 method_5942() { return navigation; }
    public class_1335 method_5962() { return field_6207; }
    public class_1333 method_5988() { return field_6206; }
    public void method_5930(float forward) { forwardSpeed = forward; }
    public void setSidewaysSpeed(float sideways) { sidewaysSpeed = sideways; }
    public void method_5946(class_1304 slot, float chance) { dropChances.put(slot, chance); }
    public boolean method_5974(double distanceSquared) { return true; }
    public int method_5970() { return 80; }

    protected class_3414 getAmbientSound() { return null; }

    public void method_5966() {
        class_3414 sound = getAmbientSound();
        if (sound != null) {
            // Always plays at pitch 1.0 in this stub, where Minecraft picks a random pitch for
            // each ambient sound.
            method_37908().method_43128(null, method_23317(), method_23318(), method_23321(), sound, method_5634(), 1.0f, 1.0f);
        }
    }

    @Override
    protected void tickAi() {
        field_6185.tick();
        field_6201.tick();
        navigation.tick();
        field_6207.method_6240();
        field_6206.method_6231();
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10566("HandItems", writeStacks(HANDS));
        nbt.method_10566("ArmorItems", writeStacks(ARMOR));
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        readStacks(nbt.method_10554("HandItems", 10), HANDS);
        readStacks(nbt.method_10554("ArmorItems", 10), ARMOR);
    }
}
