// Stand-in for Minecraft's ClickableWidget (class_339): a widget with a place and a message.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.message = message;
    }

    public class_2561 getMessage() { return message; }
    public void method_25355(class_2561 message) { this.message = message; }

    /** What the widget shows, as one line. */
    protected abstract String describe();

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.drawWidget(describe());
    }
}
