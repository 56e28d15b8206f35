// Stand-in for Minecraft's Items (class_1802): the game's items the mod names.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8267 = of("leather_helmet");
    public static final class_1792 field_8743 = of("iron_helmet");
    public static final class_1792 field_8523 = of("iron_chestplate");
    public static final class_1792 field_8396 = of("iron_leggings");
    public static final class_1792 field_8660 = of("iron_boots");
    public static final class_1792 field_8805 = of("diamond_helmet");
    public static final class_1792 field_8058 = of("diamond_chestplate");
    public static final class_1792 field_8348 = of("diamond_leggings");
    public static final class_1792 field_8285 = of("diamond_boots");
    public static final class_1792 field_22027 = of("netherite_helmet");
    public static final class_1792 field_22028 = of("netherite_chestplate");
    public static final class_1792 field_22029 = of("netherite_leggings");
    public static final class_1792 field_22030 = of("netherite_boots");
    public static final class_1792 field_8091 = of("wooden_sword");
    public static final class_1792 field_8371 = of("iron_sword");
    public static final class_1792 field_8802 = of("diamond_sword");
    public static final class_1792 field_22022 = of("netherite_sword");
    public static final class_1792 field_8255 = of("shield");
    public static final class_1792 field_8547 = of("trident");
    public static final class_1792 field_8807 = of("diamond_horse_armor");

    private static class_1792 of(String id) {
        // Every entry is a plain item with default settings, so maxDamage stays 0 and none is
        // damageable here, whereas Minecraft's swords, armor, shield and trident have durability.
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", id), new class_1792(new class_1792.class_1793()));
    }
}
