// Stand-in for Minecraft's EntityData (class_1315): data handed along a spawn group.
package net.minecraft;

public interface class_1315 {
}
