// Stand-in for Minecraft's Registries (class_7923): the registries the mod uses.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2378<>();
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>();
    public static final class_7922<class_1792> field_41178 = new class_7922<>();

    /** Loads the game's own entries, as the game's bootstrap does before mods load. */
    public static void bootstrap() {
        for (Class<?> c : new Class<?>[]{class_1299.class, class_1802.class, class_3417.class, class_2398.class,
                class_1294.class, class_2246.class, class_5134.class}) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
