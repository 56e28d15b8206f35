// Stand-in for Minecraft's LivingEntityRenderer (class_922): poses the model from the entity's state and draws its layers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    protected M model;
    protected final List<class_3887<T, M>> features = new ArrayList<>();

    protected class_922(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    @Override public M getModel() { return model; }

    protected final boolean method_4046(class_3887<T, M> feature) { return features.add(feature); }

    /**
     * Always false through the base stub, so name labels stay hidden, unlike the game's visibility
     * checks.
     */
    protected boolean method_4055(class_1309 entity) { return super.method_3921(entity); }

    @Override
    public void render(T entity, List<String> out) {
        model.field_3447 = entity.getHandSwingProgress();
        model.riding = entity.method_5765();
        float headYaw = class_3532.method_15393(entity.field_6241 - entity.field_6283);
        model.method_17791(entity, entity.limbAngle, entity.limbDistance, entity.field_6012, headYaw, entity.method_36455());
        super.render(entity, out);
        for (class_3887<T, M> feature : features) {
            String line = feature.render(entity);
            if (line != null) out.add("layer: " + line);
        }
        for (Map.Entry<String, class_630> part : model.parts().entrySet()) out.add("part " + part.getKey() + ": " + part.getValue());
    }
}
