/*
 * Renders the army zombie with ArmyZombieModel baked from class_5602.field_27638, one fixed
 * texture, a second layer built from two class_623 models, and a GlowingEyesLayer with its own
 * texture. Both label checks are routed to one superclass test.
 */
package com.example.client;

import com.example.ModConfig;
import com.example.entity.ArmyZombieEntity;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_623;
import net.minecraft.class_909;
import net.minecraft.class_970;

public class ArmyZombieRenderer extends class_909<ArmyZombieEntity, ArmyZombieModel> {
    private static final class_2960 TEXTURE = new class_2960(ModConfig.MOD_ID, "textures/entity/army_zombie.png");
    private static final class_2960 EYES_TEXTURE = new class_2960(ModConfig.MOD_ID,
            "textures/entity/army_zombie_eyes.png");

    public ArmyZombieRenderer(class_5617.class_5618 context) {
        super(context, new ArmyZombieModel(context.method_32167(class_5602.field_27638)), 0.5f);

        // These two models are plain class_623, so ArmyZombieModel's lean and arm poses are never
        // computed for them.
        this.method_4046(new class_970(this,
                new class_623(context.method_32167(class_5602.field_27642)),
                new class_623(context.method_32167(class_5602.field_27643)),
                context.method_48481()));

        this.method_4046(new GlowingEyesLayer<>(this, EYES_TEXTURE));
    }

    @Override
    public class_2960 method_3931(ArmyZombieEntity entity) {
        return TEXTURE;
    }

    /**
     * Both overrides cast to class_1308 before delegating, so the entity passed in must be one,
     * and the two checks always give the same answer.
     */
    @Override
    protected boolean method_4055(class_1309 entity) {
        return super.method_4071((class_1308) entity);
    }

    @Override
    protected boolean method_3921(class_1297 entity) {
        return super.method_4071((class_1308) entity);
    }
}
