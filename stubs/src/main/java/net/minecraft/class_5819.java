// Stand-in for Minecraft's Random (class_5819).
package net.minecraft;

/**
 * An unseeded class over java.util.Random, whereas the game's Random is an interface.
 */
public class class_5819 {
    private final java.util.Random random = new java.util.Random();

    public int method_43048(int bound) { return random.nextInt(bound); }
    public boolean method_43056() { return random.nextBoolean(); }
    public float method_43057() { return random.nextFloat(); }
    public double method_43058() { return random.nextDouble(); }
}
