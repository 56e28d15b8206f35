// Stand-in for Minecraft's EntityRenderer (class_897): draws an entity; here it prints what it draws.
package net.minecraft;

import java.util.List;

public abstract class class_897<T extends class_1297> {
    protected class_897(class_5617.class_5618 context) { }

    public abstract class_2960 method_3931(T entity);

    /**
     * Always false here; in Minecraft, an entity set to always show its name gets a label.
     */
    protected boolean method_3921(class_1297 entity) { return false; }

    /** Renders the entity once, adding a line for each thing drawn. */
    public void render(T entity, List<String> out) {
        out.add("renderer: " + getClass().getSimpleName());
        out.add("texture: " + method_3931(entity));
        out.add("name label: " + (method_3921(entity) ? "shown" : "hidden"));
    }
}
