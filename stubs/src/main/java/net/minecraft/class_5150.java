// Stand-in for Minecraft's Vanishable (class_5150): marks items that curses can vanish.
package net.minecraft;

public interface class_5150 {
}
