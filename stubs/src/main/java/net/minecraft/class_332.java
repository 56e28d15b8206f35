// Stand-in for Minecraft's DrawContext (class_332): draws to a list of text lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final List<String> lines = new ArrayList<>();
    private int widgets = 0;

    public List<String> lines() { return lines; }

    /**
     * Draws nothing and only records the text as a line, ignoring position and color.
     */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        lines.add("title: " + text.getString());
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        lines.add("label: " + text.getString());
        return x + renderer.getWidth(text.getString());
    }

    public void drawWidget(String description) {
        lines.add("[" + (++widgets) + "] " + description);
    }
}
