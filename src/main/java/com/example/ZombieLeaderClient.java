/*
 * Client entry point that binds a renderer to each of four entity types and registers a key
 * binding, by default GLFW B. An end-of-tick listener drains that binding's pending presses and
 * opens a ConfigScreen with a null argument when the client-state check passes.
 */
package com.example;

import com.example.client.ArmyZombieRenderer;
import com.example.client.ConfigScreen;
import com.example.client.ZombieLeaderRenderer;
import com.example.entity.ModEntities;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_910;
import net.minecraft.class_955;

import org.lwjgl.glfw.GLFW;

public class ZombieLeaderClient implements ClientModInitializer {

    /**
     * Static so the tick lambda can read it. It is assigned before the listener is registered, so
     * the lambda never sees null.
     */
    private static class_304 configKey;

    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(ModEntities.ZOMBIE_LEADER, ZombieLeaderRenderer::new);
        EntityRendererRegistry.register(ModEntities.ARMY_ZOMBIE, ArmyZombieRenderer::new);
        // The horse and trident types reuse existing renderer classes through constructor
        // references instead of custom ones.
        EntityRendererRegistry.register(ModEntities.LEADER_HORSE, class_910::new);
        EntityRendererRegistry.register(ModEntities.ARMY_TRIDENT, class_955::new);

        // 注册配置按键绑定 (按 B 打开配置界面)
        configKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.zombie-leader.config",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_B,
                "category.zombie-leader"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Looping until method_1436 returns false consumes every queued press in this tick.
            // Presses made while the check below fails are discarded, not deferred.
            while (configKey.method_1436()) {
                if (client.field_1724 != null && client.field_1755 == null) {
                    client.method_1507(new ConfigScreen(null));
                }
            }
        });
    }
}
