// Stand-in for Minecraft's FeatureRenderer (class_3887): a layer drawn over an entity's model.
package net.minecraft;

public abstract class class_3887<T extends class_1297, M extends class_583<T>> {
    protected class_3887(class_3883<T, M> context) { }

    /** What the layer draws for the entity, as a line, or null when it draws nothing. */
    public abstract String render(T entity);
}
