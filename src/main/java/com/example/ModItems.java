/*
 * Creates four spear items and adds them to a creative tab. The static field initializers build
 * and register the items under MOD_ID ids. Calling register() initializes the class first, so all
 * four are already registered when it hooks ItemGroupEvents, and the listener appends them in
 * wooden, iron, diamond, netherite order.
 */
package com.example;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1834;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Registers custom spear items.
 * Tiers: WOODEN / IRON / DIAMOND / NETHERITE.
 */
public class ModItems {

    // ===== Spears =====
    // 攻速: base -2.5 → 总攻速 -2.5 + 4.0(Player base) = 1.5/s
    public static final class_1792 WOODEN_SPEAR = register("wooden_spear",
            new SpearItem(class_1834.field_8922, 2, -2.5F, new class_1792.class_1793()));
    /**
     * Iron and diamond pass the same bonus of 3. SpearItem adds each material's own value, so
     * their final damage differs by material alone.
     */
    public static final class_1792 IRON_SPEAR = register("iron_spear",
            new SpearItem(class_1834.field_8923, 3, -2.5F, new class_1792.class_1793()));
    public static final class_1792 DIAMOND_SPEAR = register("diamond_spear",
            new SpearItem(class_1834.field_8930, 3, -2.5F, new class_1792.class_1793()));
    // NETHERITE 防火
    public static final class_1792 NETHERITE_SPEAR = register("netherite_spear",
            new SpearItem(class_1834.field_22033, 3, -2.5F, new class_1792.class_1793().method_24359()));

    /**
     * Returns the result of method_10230, so each static field holds the object that was
     * registered.
     */
    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960(ModConfig.MOD_ID, name), item);
    }

    public static void register() {
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> {
            entries.method_45421(WOODEN_SPEAR);
            entries.method_45421(IRON_SPEAR);
            entries.method_45421(DIAMOND_SPEAR);
            entries.method_45421(NETHERITE_SPEAR);
        });
    }
}
