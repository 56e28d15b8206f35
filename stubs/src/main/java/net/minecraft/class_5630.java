// Stand-in for Minecraft's StackReference (class_5630): one inventory slot.
package net.minecraft;

public interface class_5630 {
    boolean method_32332(class_1799 stack);
}
