/*
 * Melee item whose attribute modifiers are computed once in the constructor and returned unchanged
 * for one slot. The stored damage is the constructor's int bonus plus the material's method_8028
 * value, while attack speed is stored exactly as passed. Each hit charges the stack 1 through
 * method_7956.
 */
package com.example;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1831;
import net.minecraft.class_1832;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_5134;
import net.minecraft.class_5150;

/**
 * Creative-tab spear weapon; custom damage and attack speed.
 */
public class SpearItem extends class_1831 implements class_5150 {

    private final float attackDamage;
    private final Multimap<class_1320, class_1322> defaultModifiers;

    public SpearItem(class_1832 material, int attackDamage, float attackSpeed, class_1792.class_1793 settings) {
        super(material, settings);
        // The int bonus is widened and added to the material's value, so every spear of one
        // material carries one fixed damage amount.
        this.attackDamage = attackDamage + material.method_8028();

        ImmutableMultimap.Builder<class_1320, class_1322> builder =
                ImmutableMultimap.builder();
        builder.put(class_5134.field_23721,
                new class_1322(field_8006, "Weapon modifier",
                        this.attackDamage, class_1322.class_1323.field_6328));
        // Speed gets no offset, so the -2.5 from ModItems goes into the modifier unchanged.
        builder.put(class_5134.field_23723,
                new class_1322(field_8001, "Weapon modifier",
                        attackSpeed, class_1322.class_1323.field_6328));
        this.defaultModifiers = builder.build();
    }

    @Override
    public Multimap<class_1320, class_1322> method_7844(class_1304 slot) {
        // The immutable multimap built once is returned for every call with field_6173, and other
        // slots defer to the superclass.
        return slot == class_1304.field_6173 ? this.defaultModifiers : super.method_7844(slot);
    }

    @Override
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        stack.method_7956(1, attacker, e -> e.method_20235(class_1304.field_6173));
        return true;
    }

    @Override
    public boolean method_7885(class_2680 state, class_1937 world, class_2338 pos, class_1657 miner) {
        // state, world and pos are ignored, and the result is only the negation of
        // miner.method_7337().
        return !miner.method_7337();
    }
}
