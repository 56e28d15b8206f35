// Stand-in for Minecraft's SkeletonHorseEntity (class_1506).
package net.minecraft;

public class class_1506 extends class_1496 {
    public class_1506(class_1299<? extends class_1506> type, class_1937 world) {
        super(type, world);
    }
}
