/*
 * Registers four entity types in field_41177 under ModConfig.MOD_ID while the class initializes.
 * Any first use of the class, including a call to register(), therefore registers all four.
 * register() then attaches default attributes to three of them.
 */
package com.example.entity;

public class ModEntities {
    /**
     * The hitbox comes from ModConfig, so changing LEADER_WIDTH or LEADER_HEIGHT changes collision
     * size. The registry path matches the string passed to method_5905.
     */
    public static final net.minecraft.class_1299<ZombieLeaderEntity> ZOMBIE_LEADER = 
            net.minecraft.class_2378.method_10230(
                    net.minecraft.class_7923.field_41177, new net.minecraft.class_2960(com.example.ModConfig.MOD_ID, "zombie_leader"),
                    net.minecraft.class_1299.class_1300.method_5903(ZombieLeaderEntity::new, net.minecraft.class_1311.field_6302)
                            .method_17687(com.example.ModConfig.LEADER_WIDTH, com.example.ModConfig.LEADER_HEIGHT).method_5905("zombie_leader"));

    public static final net.minecraft.class_1299<ArmyZombieEntity> ARMY_ZOMBIE = 
            net.minecraft.class_2378.method_10230(
                    net.minecraft.class_7923.field_41177, new net.minecraft.class_2960(com.example.ModConfig.MOD_ID, "army_zombie"),
                    net.minecraft.class_1299.class_1300.method_5903(ArmyZombieEntity::new, net.minecraft.class_1311.field_6302)
                            .method_17687(com.example.ModConfig.ARMY_WIDTH, com.example.ModConfig.ARMY_HEIGHT).method_5905("army_zombie"));

    /**
     * Unlike the two zombie types, this one has a fixed 1.4 by 1.4 box and category field_6294.
     */
    public static final net.minecraft.class_1299<LeaderHorseEntity> LEADER_HORSE = 
            net.minecraft.class_2378.method_10230(
                    net.minecraft.class_7923.field_41177, new net.minecraft.class_2960(com.example.ModConfig.MOD_ID, "leader_horse"),
                    net.minecraft.class_1299.class_1300.method_5903(LeaderHorseEntity::new, net.minecraft.class_1311.field_6294)
                            .method_17687(1.4f, 1.4f).method_5905("leader_horse"));

    /**
     * Registered with a 0.5 box and method_27299(8). Its builder takes an explicit type argument,
     * unlike the others.
     */
    public static final net.minecraft.class_1299<ArmyTridentEntity> ARMY_TRIDENT =
            net.minecraft.class_2378.method_10230(
                    net.minecraft.class_7923.field_41177, new net.minecraft.class_2960(com.example.ModConfig.MOD_ID, "army_trident"),
                    net.minecraft.class_1299.class_1300.<ArmyTridentEntity>method_5903(ArmyTridentEntity::new, net.minecraft.class_1311.field_17715)
                            .method_17687(0.5f, 0.5f).method_27299(8).method_5905("army_trident"));

    /**
     * ARMY_TRIDENT gets no attribute registration here. LEADER_HORSE uses the stock
     * class_1498.method_26899 set.
     */
    public static void register() {
        net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry.register(ZOMBIE_LEADER, ZombieLeaderEntity.createLeaderAttributes());
        net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry.register(ARMY_ZOMBIE, ArmyZombieEntity.createArmyAttributes());
        net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry.register(LEADER_HORSE, net.minecraft.class_1498.method_26899());
    }
}
