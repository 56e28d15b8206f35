// Stand-in for Minecraft's StatusEffects (class_1294).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1294 {
    public static final Map<String, class_1291> BY_ID = new LinkedHashMap<>();

    /**
     * Only four effects exist here; the game defines many more.
     */
    public static final class_1291 field_5904 = of("speed");
    public static final class_1291 field_5909 = of("slowness");
    public static final class_1291 field_5911 = of("weakness");
    public static final class_1291 field_5919 = of("blindness");

    private static class_1291 of(String id) {
        class_1291 e = new class_1291("minecraft:" + id);
        BY_ID.put(e.getId(), e);
        return e;
    }
}
