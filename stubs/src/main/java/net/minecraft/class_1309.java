// Stand-in for Minecraft's LivingEntity (class_1309): health, attributes, equipment, effects, damage and walking.
package net.minecraft;

import com.google.common.collect.Multimap;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1320, class_1324> attributes = new LinkedHashMap<>();
    private final EnumMap<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    /** The item whose modifiers each slot has applied. */
    private final EnumMap<class_1304, class_1792> applied = new EnumMap<>(class_1304.class);
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private float health;
    private class_1309 attacker;
    private int lastAttackedTime;
    private int deathTime;
    private class_1268 activeHand = class_1268.field_5808;
    private boolean usingItem;
    private boolean handSwinging;
    private int handSwingTicks;
    private float movementSpeed;
    protected float forwardSpeed;
    protected float sidewaysSpeed;
    private class_243 lastWalk = class_243.field_1353;

    public int field_6235;
    public float field_6241;
    public float field_6283;
    public float limbAngle;
    public float limbDistance;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        class_5132 defaults = class_5132.REGISTRY.get(type);
        if (defaults == null) throw new IllegalStateException("No default attributes for " + class_7923.field_41177.method_10221(type));
        defaults.values().forEach((a, v) -> attributes.put(a, new class_1324(a, v)));
        health = method_6063();
    }

    // ---- attributes and health ----
    public class_1324 method_5996(class_1320 attribute) { return attributes.get(attribute); }

    public double method_26825(class_1320 attribute) {
        class_1324 i = attributes.get(attribute);
        // A missing attribute falls back to its default value here, whereas Minecraft throws when
        // asked for an attribute the entity lacks.
        return i == null ? attribute.getDefaultValue() : i.method_6194();
    }

    public float method_6032() { return health; }
    public void method_6033(float value) { health = Math.max(0, Math.min(value, method_6063())); }
    public float method_6063() { return (float) method_26825(class_5134.field_23716); }
    @Override public boolean method_5805() { return !method_31481() && health > 0; }

    // ---- equipment ----
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }

    public class_1799 getStackInHand(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
        updateModifiers(slot);
    }

    /** Swaps the slot's attribute modifiers for those of the item it now holds. */
    private void updateModifiers(class_1304 slot) {
        class_1799 stack = method_6118(slot);
        class_1792 now = stack.method_7960() ? null : stack.getItem();
        class_1792 before = applied.get(slot);
        if (now == before) return;
        if (before != null) {
            before.method_7844(slot).forEach((a, m) -> { if (attributes.containsKey(a)) attributes.get(a).removeModifier(m.getId()); });
        }
        if (now != null) {
            Multimap<class_1320, class_1322> mods = stack.method_7926(slot);
            mods.forEach((a, m) -> { if (attributes.containsKey(a)) attributes.get(a).addModifier(m); });
        }
        applied.put(slot, now);
    }

    public void method_20235(class_1304 slot) {
        // Plays the break sound directly, while Minecraft sends a status to clients, which then
        // play the sound and particles.
        method_37908().method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.ITEM_BREAK,
                method_5634(), 0.8f, 1.0f);
    }

    // ---- effects ----
    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.getEffectType());
        if (old == null || effect.getAmplifier() > old.getAmplifier()
                || effect.getAmplifier() == old.getAmplifier() && effect.getDuration() > old.getDuration()) {
            effects.put(effect.getEffectType(), effect);
        }
        // Returns true even when the new effect is weaker and nothing changes, unlike Minecraft,
        // which returns false in that case.
        return true;
    }

    public boolean method_6059(class_1291 type) { return effects.containsKey(type); }

    // ---- hands ----
    public void method_6019(class_1268 hand) {
        if (getStackInHand(hand).method_7960() || usingItem) return;
        activeHand = hand;
        usingItem = true;
    }

    public void method_6021() { usingItem = false; }
    public boolean method_6115() { return usingItem; }
    public class_1268 method_6058() { return activeHand; }
    /**
     * Counts as blocking from the first tick of use with that one item, whereas Minecraft checks
     * the item's use action and waits five ticks of use.
     */
    public boolean method_6039() { return usingItem && getStackInHand(activeHand).method_31574(class_1802.field_8255); }

    public void method_6104(class_1268 hand) {
        // The hand argument is ignored here; Minecraft also records which hand is swinging.
        if (!handSwinging || handSwingTicks >= 3 || handSwingTicks < 0) {
            handSwingTicks = -1;
            handSwinging = true;
        }
    }

    public float getHandSwingProgress() { return handSwinging ? Math.max(0, handSwingTicks) / 6.0f : 0.0f; }

    // ---- combat ----
    public class_1309 method_6065() { return attacker; }
    public int method_6117() { return lastAttackedTime; }
    public class_5819 method_6051() { return field_5974; }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // While the cooldown is above 10 the hit is refused outright, whereas Minecraft still
        // applies the part of the damage that exceeds the last hit taken.
        if (!method_5805() || field_6008 > 10) return false;
        field_6008 = 20;
        field_6235 = 10;
        // Armor is capped at 20 and ignores toughness and the size of the hit, unlike Minecraft's
        // armor formula, which uses both.
        double armor = Math.min(20.0, method_26825(class_5134.field_23724));
        float dealt = (float) (amount * (1.0 - armor / 25.0));
        if (source.method_5529() instanceof class_1309 living) {
            attacker = living;
            lastAttackedTime = field_6012;
        }
        method_6033(health - dealt);
        if (health <= 0) method_6078(source);
        return true;
    }

    /**
     * Does nothing here, while Minecraft's version drops loot and experience and records the
     * death.
     */
    public void method_6078(class_1282 source) {
    }

    public boolean method_6121(class_1297 target) {
        return target.method_5643(method_48923().method_48812(this), (float) method_26825(class_5134.field_23721));
    }

    public void method_6005(double strength, double x, double z) {
        strength *= 1.0 - method_26825(class_5134.field_23718);
        if (strength <= 0) return;
        field_6007 = true;
        class_243 v = method_18798();
        class_243 push = new class_243(x, 0, z).method_1029().method_1021(strength);
        method_18800(v.field_1352 / 2 - push.field_1352, onGround ? Math.min(0.4, v.field_1351 / 2 + strength) : v.field_1351,
                v.field_1350 / 2 - push.field_1350);
    }

    // ---- looking and walking ----
    @Override public float method_5791() { return field_6241; }
    @Override public void method_5847(float headYaw) { field_6241 = headYaw; }
    @Override public void method_5636(float bodyYaw) { field_6283 = bodyYaw; }
    public void method_6125(float speed) { movementSpeed = speed; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6008 > 0) field_6008--;
        if (field_6235 > 0) field_6235--;
        for (Iterator<class_1293> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().update()) it.remove();
        }
        for (class_1304 slot : class_1304.values()) updateModifiers(slot);
        if (handSwinging && ++handSwingTicks >= 6) {
            handSwingTicks = 0;
            handSwinging = false;
        }
        // A dead creature stays, with no AI, for 20 ticks and is then removed.
        if (health <= 0 && ++deathTime >= 20) method_5650(class_5529.KILLED);
        if (method_5805()) tickAi();
        else forwardSpeed = sidewaysSpeed = 0;
        if (!method_5765()) travel();
    }

    protected void tickAi() {
    }

    /**
     * Walks movement speed times the forward and sideways input along the yaw, adds the pushes
     * (which decay) and stands on the top solid block underneath.
     */
    protected void travel() {
        double f = forwardSpeed, s = sidewaysSpeed;
        double len = Math.sqrt(f * f + s * s);
        if (len > 1) { f /= len; s /= len; }
        double rad = Math.toRadians(method_36454());
        double sin = Math.sin(rad), cos = Math.cos(rad);
        class_243 walk = new class_243((s * cos - f * sin) * movementSpeed, 0, (f * cos + s * sin) * movementSpeed);
        class_243 v = method_18798();
        class_243 push = new class_243(v.field_1352 - lastWalk.field_1352, 0, v.field_1350 - lastWalk.field_1350);
        class_243 motion = push.method_1019(walk);
        double nx = method_23317() + motion.field_1352, nz = method_23321() + motion.field_1350;
        double vy = v.field_1351;
        double ny = method_23318() + vy;
        double ground = method_37908().groundBelow(nx, method_23318(), nz);
        if (ny <= ground) {
            ny = ground;
            vy = 0;
            onGround = true;
        } else {
            onGround = false;
            vy = (vy - 0.08) * 0.98;
        }
        // The position is set directly, with no sideways collision as in Minecraft's move; only
        // the ground height stops the fall.
        method_5814(nx, ny, nz);
        // Pushes decay by a fixed 0.6 each tick on ground and in air, where Minecraft uses block
        // slipperiness times 0.91 on ground and 0.91 in air.
        push = push.method_1027() < 1.0E-6 ? class_243.field_1353 : push.method_1021(0.6);
        setVelocity(new class_243(push.field_1352 + walk.field_1352, vy, push.field_1350 + walk.field_1350));
        lastWalk = walk;
        double moved = motion.method_37267();
        limbDistance += (Math.min(1.0f, (float) moved * 4.0f) - limbDistance) * 0.4f;
        limbAngle += limbDistance;
        if (forwardSpeed != 0) field_6283 = method_36454();
    }

    // ---- saved data ----
    @Override
    protected void method_5652(class_2487 nbt) {
        // Only health, hurt time, attributes and effects are saved, whereas Minecraft also saves
        // death time, absorption and more.
        nbt.putFloat("Health", health);
        nbt.method_10569("HurtTime", field_6235);
        class_2499 attrs = new class_2499();
        for (class_1324 i : attributes.values()) {
            class_2487 a = new class_2487();
            a.method_10582("Name", i.getAttribute().getId());
            a.method_10549("Base", i.method_6201());
            if (!i.getModifiers().isEmpty()) {
                class_2499 mods = new class_2499();
                for (class_1322 m : i.getModifiers().values()) mods.add(m.toNbt());
                a.method_10566("Modifiers", mods);
            }
            attrs.add(a);
        }
        nbt.method_10566("Attributes", attrs);
        if (!effects.isEmpty()) {
            class_2499 list = new class_2499();
            for (class_1293 e : effects.values()) list.add(e.toNbt());
            nbt.method_10566("ActiveEffects", list);
        }
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        class_2499 attrs = nbt.method_10554("Attributes", 10);
        for (int i = 0; i < attrs.size(); i++) {
            class_2487 a = attrs.getCompound(i);
            class_1324 inst = attributes.get(class_5134.BY_ID.get(a.method_10558("Name")));
            if (inst == null) continue;
            inst.method_6192(a.method_10574("Base"));
            class_2499 mods = a.method_10554("Modifiers", 10);
            for (int j = 0; j < mods.size(); j++) inst.addModifier(class_1322.fromNbt(mods.getCompound(j)));
        }
        // Health is taken as saved, without the clamp to max health that Minecraft's loading
        // applies through setHealth.
        if (nbt.method_10573("Health", 99)) health = nbt.getFloat("Health");
        effects.clear();
        class_2499 list = nbt.method_10554("ActiveEffects", 10);
        for (int i = 0; i < list.size(); i++) {
            class_1293 e = class_1293.fromNbt(list.getCompound(i));
            if (e != null) effects.put(e.getEffectType(), e);
        }
    }

    /** Slots in the order the game saves hand and armor items. */
    protected static final class_1304[] HANDS = {class_1304.field_6173, class_1304.field_6171};
    protected static final class_1304[] ARMOR = {class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169};

    protected class_2499 writeStacks(class_1304[] slots) {
        class_2499 list = new class_2499();
        for (class_1304 slot : slots) list.add(method_6118(slot).toNbt());
        return list;
    }

    protected void readStacks(class_2499 list, class_1304[] slots) {
        for (int i = 0; i < slots.length && i < list.size(); i++) method_5673(slots[i], class_1799.fromNbt(list.getCompound(i)));
    }
}
