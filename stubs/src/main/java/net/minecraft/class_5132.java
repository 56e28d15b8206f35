// Stand-in for Minecraft's DefaultAttributeContainer (class_5132): default attribute values per entity type.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_5132 {
    /** Default attributes by entity type, as the game's registry and Fabric's registration fill it. */
    public static final Map<class_1299<?>, class_5132> REGISTRY = new java.util.HashMap<>();

    private final Map<class_1320, Double> values;

    private class_5132(Map<class_1320, Double> values) {
        this.values = values;
    }

    public Map<class_1320, Double> values() { return values; }

    public static class class_5133 {
        private final Map<class_1320, Double> values = new LinkedHashMap<>();

        public class_5133 method_26868(class_1320 attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public class_5133 add(class_1320 attribute) {
            return method_26868(attribute, attribute.getDefaultValue());
        }

        public class_5132 build() { return new class_5132(new LinkedHashMap<>(values)); }
    }
}
