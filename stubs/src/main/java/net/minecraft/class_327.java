// Stand-in for Minecraft's TextRenderer (class_327): measures text at 6 pixels a character.
package net.minecraft;

public class class_327 {
    public int getWidth(String text) { return text.length() * 6; }
}
