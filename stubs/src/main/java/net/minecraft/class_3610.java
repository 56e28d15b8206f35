// Stand-in for Minecraft's FluidState (class_3610).
package net.minecraft;

public class class_3610 {
    private final boolean lava;

    public class_3610(boolean lava) { this.lava = lava; }

    /**
     * Knows only the lava tag.
     */
    public boolean method_15767(class_6862<class_3610> tag) { return lava && tag == class_3486.field_15518; }
}
