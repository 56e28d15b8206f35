// Stand-in for Minecraft's BlockState (class_2680).
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    public class_2680(class_2248 block) { this.block = block; }

    public class_2248 getBlock() { return block; }
    public boolean method_27852(class_2248 b) { return block == b; }
    public class_3610 method_26227() { return new class_3610(block.isLava()); }

    /**
     * World, position and side are ignored here, while the game checks the shape of that side.
     */
    public boolean method_26206(class_1922 world, class_2338 pos, class_2350 side) { return block.isSolid(); }
}
