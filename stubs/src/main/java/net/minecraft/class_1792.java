// Stand-in for Minecraft's Item (class_1792): an item kind, its settings and its hooks.
package net.minecraft;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

public class class_1792 implements class_1935 {
    protected static final UUID field_8006 = UUID.nameUUIDFromBytes("standin:weapon_attack_damage".getBytes());
    protected static final UUID field_8001 = UUID.nameUUIDFromBytes("standin:weapon_attack_speed".getBytes());

    private final int maxDamage;

    public class_1792(class_1793 settings) {
        this.maxDamage = settings.maxDamage;
    }

    @Override public class_1792 method_8389() { return this; }

    public int getMaxDamage() { return maxDamage; }

    public Multimap<class_1320, class_1322> method_7844(class_1304 slot) { return ImmutableMultimap.of(); }

    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) { return false; }

    public boolean method_7885(class_2680 state, class_1937 world, class_2338 pos, class_1657 miner) { return true; }

    /** Using the item on the ground at a spot; false when the item does nothing there. */
    public boolean useOn(class_3218 world, double x, double y, double z, class_1657 user) { return false; }

    @Override public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }

    public static class class_1793 {
        private int maxDamage;

        /** Fireproof: nothing here burns, so it changes nothing. */
        public class_1793 method_24359() { return this; }

        public class_1793 maxDamageIfAbsent(int damage) {
            if (maxDamage == 0) maxDamage = damage;
            return this;
        }
    }
}
