// Stand-in for Minecraft's BakedModelManager (class_1092).
package net.minecraft;

public class class_1092 {
}
