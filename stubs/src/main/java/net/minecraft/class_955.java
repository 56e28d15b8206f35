// Stand-in for Minecraft's TridentEntityRenderer (class_955).
package net.minecraft;

/**
 * Renders no trident model or glint, unlike the game's.
 */
public class class_955 extends class_897<class_1685> {
    public class_955(class_5617.class_5618 context) { super(context); }

    @Override
    public class_2960 method_3931(class_1685 trident) { return new class_2960("minecraft", "textures/entity/trident.png"); }
}
