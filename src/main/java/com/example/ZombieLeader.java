/*
 * Fabric common entry point. It registers a spawn egg when the class initializes, then
 * onInitialize loads the config, registers entities and items, and adds the egg to a creative tab.
 */
package com.example;

import com.example.entity.ModEntities;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1826;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZombieLeader implements ModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger(ModConfig.MOD_ID);

    /**
     * Building the egg reads ModEntities.ZOMBIE_LEADER, which initializes ModEntities before this
     * field is set. Both int arguments are the same 0xffffff.
     */
    public static final class_1792 ZOMBIE_LEADER_SPAWN_EGG = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960(ModConfig.MOD_ID, "zombie_leader_spawn_egg"),
            new class_1826(
                    ModEntities.ZOMBIE_LEADER,
                    0xffffff,
                    0xffffff,
                    new class_1792.class_1793()
            )
    );

    @Override
    public void onInitialize() {
        LOGGER.info("Zombie Leader mod initializing...");

        // Runs first, so code that reads the mutable ModConfig fields after this point sees the
        // file's values rather than the defaults.
        ModConfig.load();
        ModEntities.register();
        ModItems.register();

        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205).register(entries -> {
            entries.method_45421(ZOMBIE_LEADER_SPAWN_EGG);
        });
    }
}
