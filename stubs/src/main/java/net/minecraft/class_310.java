// Stand-in for Minecraft's MinecraftClient (class_310): the client, sharing the server's world as in single player.
package net.minecraft;

public class class_310 {
    public class_1657 field_1724;
    public class_437 field_1755;
    private final class_327 textRenderer = new class_327();

    public class_327 getTextRenderer() { return textRenderer; }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        // The screen is always sized 427 by 240 here; the game uses the window's scaled size.
        if (screen != null) screen.init(this, 427, 240);
    }
}
