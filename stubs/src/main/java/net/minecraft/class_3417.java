// Stand-in for Minecraft's SoundEvents (class_3417): the sound events the mod and the stand-in play.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14987 = of("entity.horse.angry");            // cavalry charge starts
    public static final class_3414 field_14999 = of("entity.player.attack.sweep");    // cavalry slash
    public static final class_3414 field_15016 = of("entity.player.attack.strong");   // lance hit
    public static final class_3414 field_15150 = of("item.shield.block");
    public static final class_3414 field_15152 = of("entity.generic.explode");
    public static final class_3414 field_19198 = of("entity.zombie_villager.converted"); // recruit
    public static final class_3414 ZOMBIE_AMBIENT = of("entity.zombie.ambient");
    public static final class_3414 ITEM_BREAK = of("entity.item.break");

    static {
        for (int i = 0; i < 8; i++) of("item.goat_horn.sound." + i);
    }

    private static class_3414 of(String id) {
        class_2960 key = new class_2960("minecraft", id);
        return class_2378.method_10230(class_7923.field_41172, key, new class_3414(key));
    }
}
