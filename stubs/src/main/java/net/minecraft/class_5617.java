// Stand-in for Minecraft's EntityRendererFactory (class_5617): builds a renderer from a context.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    /** Gives each model layer a biped part tree at plain rest positions. */
    class class_5618 {
        public class_630 method_32167(class_5601 layer) {
            Map<String, class_630> parts = new LinkedHashMap<>();
            parts.put("head", new class_630(Map.of()));
            parts.put("hat", new class_630(Map.of()));
            parts.put("body", new class_630(Map.of()));
            parts.put("right_arm", new class_630(Map.of()).pivot(-5, 2, 0));
            parts.put("left_arm", new class_630(Map.of()).pivot(5, 2, 0));
            parts.put("right_leg", new class_630(Map.of()).pivot(-1.9f, 12, 0));
            parts.put("left_leg", new class_630(Map.of()).pivot(1.9f, 12, 0));
            return new class_630(parts);
        }

        public class_1092 method_48481() { return new class_1092(); }
    }
}
