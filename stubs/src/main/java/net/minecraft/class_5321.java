// Stand-in for Minecraft's RegistryKey (class_5321): the id of a registry entry.
package net.minecraft;

public record class_5321<T>(class_2960 id) {
    public static <T> class_5321<T> of(String id) { return new class_5321<>(new class_2960(id)); }

    @Override public String toString() { return id.toString(); }
}
