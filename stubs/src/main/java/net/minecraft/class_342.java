// Stand-in for Minecraft's TextFieldWidget (class_342): a one-line text box with a filter and a length cap.
package net.minecraft;

import java.util.function.Predicate;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private Predicate<String> predicate = s -> true;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1852(String text) {
        if (!predicate.test(text)) return;
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String method_1882() { return text; }
    public void method_1890(Predicate<String> predicate) { this.predicate = predicate; }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) text = text.substring(0, maxLength);
    }

    /**
     * Selects all the text, then types each character; a key the filter or the cap refuses changes
     * nothing. With no keys the selection is deleted.
     */
    public void typeKeys(String keys) {
        boolean selected = true;
        if (keys.isEmpty() && predicate.test("")) text = "";
        for (char c : keys.toCharArray()) {
            String next = (selected ? "" : text) + c;
            if (next.length() > maxLength || !predicate.test(next)) continue;
            text = next;
            selected = false;
        }
    }

    @Override protected String describe() { return "text field: " + text; }
}
