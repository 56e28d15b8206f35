// Stand-in for Minecraft's ParticleTypes (class_2398): the particle types the mod spawns.
package net.minecraft;

public class class_2398 {
    public static final class_2394 field_11207 = new class_2394("minecraft:smoke");             // explosive javelin trail
    public static final class_2394 field_11221 = new class_2394("minecraft:explosion_emitter");
    public static final class_2394 field_11236 = new class_2394("minecraft:explosion");
    public static final class_2394 field_11237 = new class_2394("minecraft:soul");              // recruit effect
    public static final class_2394 field_11240 = new class_2394("minecraft:happy_villager");    // healing reward
}
