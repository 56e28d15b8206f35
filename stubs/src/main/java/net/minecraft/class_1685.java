// Stand-in for Minecraft's TridentEntity (class_1685): a thrown trident that deals 8 on its hit.
package net.minecraft;

public class class_1685 extends class_1676 {
    public class_1685(class_1299<? extends class_1685> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_7454(class_3966 hit) {
        class_1297 owner = method_24921();
        // Always 8; Minecraft's trident adds enchantment damage.
        hit.method_17782().method_5643(method_48923().method_48819(this, owner == null ? this : owner), 8.0f);
        land();
    }
}
