// Stand-in for Minecraft's DamageSources (class_8109): makes the damage sources the game and mod deal.
package net.minecraft;

import java.util.Set;

public class class_8109 {
    /** A mob's or a player's own attack. */
    public class_1282 method_48812(class_1309 attacker) { return new class_1282(attacker, attacker, Set.of()); }

    /** A projectile or blast thrown by the attacker. */
    public class_1282 method_48819(class_1297 source, class_1297 attacker) {
        return new class_1282(source, attacker, Set.of());
    }

    public class_1282 genericKill() { return new class_1282(null, null, Set.of(class_8103.field_43116)); }
}
