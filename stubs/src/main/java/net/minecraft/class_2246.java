// Stand-in for Minecraft's Blocks (class_2246): the blocks the flat world and `setblock` know.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2246 {
    public static final Map<String, class_2248> BY_ID = new LinkedHashMap<>();

    public static final class_2248 AIR = of("air", false, false);
    public static final class_2248 STONE = of("stone", true, false);
    public static final class_2248 LAVA = of("lava", false, true);
    public static final class_2248 field_10343 = of("cobweb", false, false);

    /**
     * Each block here has exactly one state, while Minecraft blocks can have many.
     */
    private static class_2248 of(String id, boolean solid, boolean lava) {
        class_2248 b = new class_2248("minecraft:" + id, solid, lava);
        BY_ID.put(b.getId(), b);
        return b;
    }
}
