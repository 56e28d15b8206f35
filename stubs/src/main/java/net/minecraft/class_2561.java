// Stand-in for Minecraft's Text (class_2561): text that resolves translation keys from the lang files on the class path.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_5250 method_43471(String key) { return new class_5250(key, true, new Object[0]); }

    static class_5250 method_43469(String key, Object... args) { return new class_5250(key, true, args); }

    static class_5250 method_43473() { return new class_5250("", false, new Object[0]); }
}
