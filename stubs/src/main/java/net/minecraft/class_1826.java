// Stand-in for Minecraft's SpawnEggItem (class_1826): spawns its entity where it is used.
package net.minecraft;

public class class_1826 extends class_1792 {
    private final class_1299<? extends class_1308> type;

    /**
     * Both colours are ignored here; in Minecraft they tint the egg's texture.
     */
    public class_1826(class_1299<? extends class_1308> type, int primaryColor, int secondaryColor, class_1792.class_1793 settings) {
        super(settings);
        this.type = type;
    }

    @Override
    public boolean useOn(class_3218 world, double x, double y, double z, class_1657 user) {
        class_1308 mob = type.method_5883(world);
        if (mob == null) return false;
        mob.method_5808(x, y, z, mob.field_5974.method_43057() * 360.0f, 0);
        mob.method_5943(world, new class_1266(), class_3730.SPAWN_EGG, null, null);
        return world.method_8649(mob);
    }
}
