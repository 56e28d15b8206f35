/*
 * A feature layer whose render layer is built by class_1921.method_23026 from the texture passed
 * at construction, so each renderer supplies its own texture.
 */
package com.example.client;

import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_4606;
import net.minecraft.class_583;

public class GlowingEyesLayer<T extends class_1309, M extends class_583<T>> extends class_4606<T, M> {
    private final class_2960 texture;

    public GlowingEyesLayer(class_3883<T, M> renderer, class_2960 texture) {
        super(renderer);
        this.texture = texture;
    }

    @Override
    public class_1921 method_23193() {
        return class_1921.method_23026(this.texture);
    }
}
