// Stand-in for Minecraft's EyesFeatureRenderer (class_4606): draws an unlit eyes layer.
package net.minecraft;

public abstract class class_4606<T extends class_1297, M extends class_583<T>> extends class_3887<T, M> {
    protected class_4606(class_3883<T, M> context) { super(context); }

    public abstract class_1921 method_23193();

    @Override
    public String render(T entity) { return getClass().getSimpleName() + " " + method_23193(); }
}
