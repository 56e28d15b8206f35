// Stand-in for Minecraft's EntityType (class_1299): makes entities of one kind; holds the game's own types.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1506> field_6075 = vanilla("skeleton_horse", class_1506::new, 1.4f, 1.6f);
    public static final class_1299<class_1642> ZOMBIE = vanilla("zombie", class_1642::new, 0.6f, 1.95f);
    public static final class_1299<class_1498> HORSE = vanilla("horse", class_1498::new, 1.4f, 1.6f);
    public static final class_1299<class_1657> PLAYER = vanilla("player", class_1657::new, 0.6f, 1.8f);
    public static final class_1299<class_1685> TRIDENT = vanilla("trident", class_1685::new, 0.5f, 0.5f);

    static {
        class_5132.REGISTRY.put(field_6075, class_1496.method_26899().method_26868(class_5134.field_23716, 15.0)
                .method_26868(class_5134.field_23719, 0.2).build());
        class_5132.REGISTRY.put(ZOMBIE, class_1642.method_26940().build());
        class_5132.REGISTRY.put(HORSE, class_1496.method_26899().build());
        class_5132.REGISTRY.put(PLAYER, class_1657.createPlayerAttributes().build());
    }

    private final class_4049<T> factory;
    private final float width;
    private final float height;

    private class_1299(class_4049<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends class_1297> class_1299<T> vanilla(String id, class_4049<T> factory, float w, float h) {
        return class_2378.method_10230(class_7923.field_41177, new class_2960("minecraft", id), new class_1299<>(factory, w, h));
    }

    public T method_5883(class_1937 world) { return factory.create(this, world); }

    public float getWidth() { return width; }
    public float getHeight() { return height; }

    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private float width = 0.6f, height = 1.8f;

        private class_1300(class_4049<T> factory) {
            this.factory = factory;
        }

        /**
         * The spawn group is dropped in this stub, while Minecraft's builder keeps it on the type
         * it builds.
         */
        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) {
            return new class_1300<>(factory);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The tracking range is ignored here, unlike Minecraft, whose builder stores it on the
         * built type.
         */
        public class_1300<T> method_27299(int range) { return this; }

        public class_1299<T> method_5905(String name) { return new class_1299<>(factory, width, height); }
    }
}
