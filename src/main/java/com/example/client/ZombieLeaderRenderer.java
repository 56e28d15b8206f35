/*
 * Renders the zombie leader the way ArmyZombieRenderer renders its entity: ZombieLeaderModel as
 * the main model, a fixed texture, a second layer with two more models, a GlowingEyesLayer, and
 * one shared superclass label test.
 */
package com.example.client;

import com.example.ModConfig;
import com.example.entity.ZombieLeaderEntity;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_909;
import net.minecraft.class_970;

public class ZombieLeaderRenderer extends class_909<ZombieLeaderEntity, ZombieLeaderModel> {
    private static final class_2960 TEXTURE = new class_2960(ModConfig.MOD_ID, "textures/entity/zombie_leader.png");
    private static final class_2960 EYES_TEXTURE = new class_2960(ModConfig.MOD_ID,
            "textures/entity/zombie_leader_eyes.png");

    public ZombieLeaderRenderer(class_5617.class_5618 context) {
        super(context, new ZombieLeaderModel(context.method_32167(class_5602.field_27638)), 0.5f);

        // Unlike in ArmyZombieRenderer, these layer models are ZombieLeaderModel, so their own
        // pose pass also applies the arms-down pose outside the attack swing.
        this.method_4046(new class_970(this,
                new ZombieLeaderModel(context.method_32167(class_5602.field_27642)),
                new ZombieLeaderModel(context.method_32167(class_5602.field_27643)),
                context.method_48481()));

        this.method_4046(new GlowingEyesLayer<>(this, EYES_TEXTURE));
    }

    @Override
    public class_2960 method_3931(ZombieLeaderEntity entity) {
        return TEXTURE;
    }

    /**
     * Both checks cast to class_1308 and delegate to method_4071, so they always agree.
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
