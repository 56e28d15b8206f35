package com.example.entity;

/**
 * Per-troop combat behavior of an {@link ArmyZombieEntity}: per-tick hooks
 * plus tier-based equipment. Every method defaults to a no-op.
 */
public interface CombatBehavior {

    /** Hook for the start of a soldier's tick. */
    default void onTickStart(ArmyZombieEntity z) {}

    /** Hook for the end of a soldier's tick. */
    default void onTickEnd(ArmyZombieEntity z) {}

    /** Hook for ticks in which the soldier is riding. */
    default void onRideTick(ArmyZombieEntity z) {}

    /** Movement hook. */
    default void onMove(ArmyZombieEntity z, double targetSpeed) {}

    /** Apply tier-scaled armor and initial weapon to a soldier. */
    default void applyEquipment(ArmyZombieEntity z, int tier) {}
}
