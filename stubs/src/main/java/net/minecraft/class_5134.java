// Stand-in for Minecraft's EntityAttributes (class_5134).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_5134 {
    public static final Map<String, class_1320> BY_ID = new LinkedHashMap<>();

    public static final class_1320 field_23716 = of("generic.max_health", 20.0);
    public static final class_1320 field_23717 = of("generic.follow_range", 32.0);
    public static final class_1320 field_23718 = of("generic.knockback_resistance", 0.0);
    public static final class_1320 field_23719 = of("generic.movement_speed", 0.7);
    public static final class_1320 field_23721 = of("generic.attack_damage", 2.0);
    public static final class_1320 field_23723 = of("generic.attack_speed", 4.0);
    public static final class_1320 field_23724 = of("generic.armor", 0.0);
    public static final class_1320 HORSE_JUMP_STRENGTH = of("horse.jump_strength", 0.7);

    private static class_1320 of(String id, double fallback) {
        class_1320 a = new class_1320("minecraft:" + id, fallback);
        BY_ID.put(a.getId(), a);
        return a;
    }
}
