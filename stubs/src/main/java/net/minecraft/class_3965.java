// Stand-in for Minecraft's BlockHitResult (class_3965): a projectile struck a block.
package net.minecraft;

public class class_3965 {
}
