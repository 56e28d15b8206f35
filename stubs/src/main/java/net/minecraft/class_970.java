// Stand-in for Minecraft's ArmorFeatureRenderer (class_970): draws the worn armor pieces.
package net.minecraft;

public class class_970<T extends class_1309, M extends class_572<T>, A extends class_572<T>> extends class_3887<T, M> {
    public class_970(class_3883<T, M> context, A innerModel, A outerModel, class_1092 bakery) { super(context); }

    @Override
    public String render(T entity) {
        StringBuilder sb = new StringBuilder("ArmorFeatureRenderer");
        for (class_1304 slot : new class_1304[]{class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
            class_1799 stack = entity.method_6118(slot);
            if (stack.method_7960()) continue;
            class_2960 id = new class_2960(stack.toString());
            // Material is the stack's printed path up to its first underscore, where the game asks
            // the armor item itself.
            String material = id.getPath().substring(0, id.getPath().indexOf('_'));
            int layer = slot == class_1304.field_6172 ? 2 : 1;
            sb.append(' ').append(class_1921.armorCutoutNoCull(
                    new class_2960("minecraft", "textures/models/armor/" + material + "_layer_" + layer + ".png")));
        }
        return sb.toString();
    }
}
