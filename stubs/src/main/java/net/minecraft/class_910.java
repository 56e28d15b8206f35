// Stand-in for Minecraft's HorseEntityRenderer (class_910): draws the coat for the horse's variant and its armor.
package net.minecraft;

import java.util.List;

/**
 * Poses no model and draws no markings layer, unlike the game's horse renderer.
 */
public class class_910 extends class_897<class_1498> {
    public class_910(class_5617.class_5618 context) { super(context); }

    @Override
    public class_2960 method_3931(class_1498 horse) {
        return new class_2960("minecraft", "textures/entity/horse/horse_" + horse.method_47827() + ".png");
    }

    @Override
    public void render(class_1498 horse, List<String> out) {
        super.render(horse, out);
        class_1799 armor = horse.getArmorStack();
        if (!armor.method_7960()) {
            String kind = new class_2960(armor.toString()).getPath().replace("_horse_armor", "");
            out.add("layer: HorseArmorFeatureRenderer entity_cutout_no_cull(minecraft:textures/entity/horse/armor/horse_armor_" + kind + ".png)");
        }
    }
}
