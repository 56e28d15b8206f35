package com.example.client;

import com.example.entity.ZombieLeaderEntity;

import net.minecraft.class_623;
import net.minecraft.class_630;

/**
 * Zombie model whose arms hang down instead of reaching forward, except
 * during the attack swing.
 */
public class ZombieLeaderModel extends class_623<ZombieLeaderEntity> {
    public ZombieLeaderModel(class_630 root) {
        super(root);
    }

    @Override
    public void method_17791(ZombieLeaderEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.method_17791(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // keep the vanilla zombie pose during the attack swing
        if (this.field_3447 > 0.0F)
            return;
        // Reuses the army zombie's arm-down pose so both mobs walk alike; the attack-swing check
        // above is what lets the swing keep the default pose.
        ArmyZombieModel.applyArmsDown(this, limbSwing, limbSwingAmount);
    }
}
