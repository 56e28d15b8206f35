// Stand-in for Minecraft's TagKey (class_6862): the id of a tag.
package net.minecraft;

/**
 * Unlike Minecraft's TagKey, this holds no registry, so two tags are equal whenever their ids are.
 */
public record class_6862<T>(class_2960 id) {
    public static <T> class_6862<T> of(String id) { return new class_6862<>(new class_2960(id)); }
}
