// Stand-in for Minecraft's EntityAttributeInstance (class_1324): a base value and its modifiers.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_1324 {
    private final class_1320 attribute;
    private double base;
    private final Map<UUID, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(class_1320 attribute, double base) {
        this.attribute = attribute;
        this.base = base;
    }

    public class_1320 getAttribute() { return attribute; }
    public double method_6201() { return base; }
    public void method_6192(double value) { base = value; }

    /**
     * A repeated id replaces here; the game throws.
     */
    public void addModifier(class_1322 m) { modifiers.put(m.getId(), m); }
    public void removeModifier(UUID id) { modifiers.remove(id); }
    public Map<UUID, class_1322> getModifiers() { return modifiers; }

    /** The base plus every modifier; the mod's modifiers all add. */
    public double method_6194() {
        double v = base;
        for (class_1322 m : modifiers.values()) v += m.method_6186();
        return v;
    }
}
