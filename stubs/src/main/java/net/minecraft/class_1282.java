// Stand-in for Minecraft's DamageSource (class_1282): what dealt damage, and who is to blame.
package net.minecraft;

import java.util.Set;

public class class_1282 {
    private final class_1297 source;
    private final class_1297 attacker;
    private final Set<class_6862<?>> tags;

    public class_1282(class_1297 source, class_1297 attacker, Set<class_6862<?>> tags) {
        this.source = source;
        this.attacker = attacker;
        this.tags = tags;
    }

    public class_1297 method_5526() { return source; }
    public class_1297 method_5529() { return attacker; }
    public boolean method_48789(class_6862<?> tag) { return tags.contains(tag); }
}
