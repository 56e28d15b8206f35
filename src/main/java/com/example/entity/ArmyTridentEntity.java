/*
 * Defines a thrown spear projectile that either applies random tiered status effects to a living
 * target or, when marked explosive, blasts a radius around its impact point and removes itself.
 * The explosive flag lives in tracked entity data, so the tick's particle trail can read it on the
 * client side, while tier and commander id are plain fields saved to NBT. A commander UUID links
 * the spear to allied army zombies, their leader and horses they ride, and the friendly check
 * built on it gates hits, explosion victims and the once-per-entity hit set.
 */
package com.example.entity;

import com.example.ModConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1496;
import net.minecraft.class_1685;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

public class ArmyTridentEntity extends class_1685 {

    /**
     * Registered for this class and given its default of false in method_5693; setExplosive writes
     * it into the same tracker.
     */
    private static final class_2940<Boolean> DATA_EXPLOSIVE =
            class_2945.method_12791(ArmyTridentEntity.class, class_2943.field_13323);

    private int spearTier = 1;
    private UUID commanderId = null;

    public ArmyTridentEntity(class_1299<? extends ArmyTridentEntity> type, class_1937 level) {
        super(type, level);
    }

    public ArmyTridentEntity(class_1937 level, class_1309 owner, class_1799 stack) {
        this(ModEntities.ARMY_TRIDENT, level);
        method_7432(owner);
        // Spawns at the owner's coordinates with the vertical one lowered by 0.1.
        method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
    }

    // ── Data / NBT ────────────────────────────────────────────────────────

    @Override
    protected void method_5693() {
        super.method_5693();
        this.field_6011.method_12784(DATA_EXPLOSIVE, false);
    }

    public boolean isExplosive() {
        return this.field_6011.method_12789(DATA_EXPLOSIVE);
    }

    public void setExplosive(boolean v) {
        this.field_6011.method_12778(DATA_EXPLOSIVE, v);
    }

    public void setSpearTier(int tier) {
        this.spearTier = tier;
    }

    public void setCommanderId(UUID id) {
        this.commanderId = id;
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10569("SpearTier", spearTier);
        nbt.method_10556("Explosive", isExplosive());
        if (commanderId != null) nbt.method_25927("CommanderId", commanderId);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        spearTier = nbt.method_10550("SpearTier");
        setExplosive(nbt.method_10577("Explosive"));
        // Reading the id only when the key is present leaves commanderId null for saves without
        // one, so isFriendly then only spares the spear and its owner.
        if (nbt.method_25928("CommanderId"))
            commanderId = nbt.method_25926("CommanderId");
    }

    // ── Tick ──────────────────────────────────────────────────────────────

    @Override
    public void method_5773() {
        super.method_5773();
        // Emits two smoke-like particles per tick, each placed a quarter of the velocity behind
        // the spear and jittered by up to 0.1 on each axis, since (random - 0.5) * 0.2 spans -0.1
        // to 0.1.
        if (isExplosive() && method_37908().field_9236) {
            class_243 v = method_18798();
            for (int i = 0; i < 2; i++) {
                method_37908().method_8406(
                        class_2398.field_11207,
                        method_23317() - v.field_1352 * 0.25 + (field_5974.method_43058() - 0.5) * 0.2,
                        method_23318() - v.field_1351 * 0.25 + (field_5974.method_43058() - 0.5) * 0.2,
                        method_23321() - v.field_1350 * 0.25 + (field_5974.method_43058() - 0.5) * 0.2,
                        0, 0, 0);
            }
        }
    }

    // ── Impact ────────────────────────────────────────────────────────────

    // Entities already struck by this projectile; each is hit only once
    private final Set<UUID> hitEntities = new HashSet<>();

    @Override
    protected void method_7454(class_3966 hit) {
        class_1297 target = hit.method_17782();

        // The friendly check comes before the set insert, so an ally that was skipped is never
        // recorded and stays skippable.
        if (isFriendly(target)) return;
        // HashSet.add returns false for a UUID already present, so a second contact with the same
        // entity does nothing.
        if (!hitEntities.add(target.method_5667())) return;

        // Reset the hurt cooldown so the hit always lands
        target.field_6008 = 0;

        super.method_7454(hit);

        if (target instanceof class_1309 living) {
            if (isExplosive()) explode();
            else applyTierEffects(living);
        }

        // An explosive spear is finished after any entity hit, but only a living target triggers
        // the blast.
        if (isExplosive()) method_31472();
    }

    @Override
    protected void method_24920(class_3965 hit) {
        if (isExplosive()) {
            // The block-hit handling always runs first; an explosive spear then blasts and calls
            // method_31472 on itself.
            super.method_24920(hit);
            explode();
            method_31472();
        } else {
            super.method_24920(hit);
        }
    }

    // ── Tier effects ──────────────────────────────────────────────────────

    private void applyTierEffects(class_1309 target) {
        if (spearTier < 2) return;
        // The bound grows with tier: tier 2 allows only pick 0, tier 3 picks 0 or 1, tier 4 and
        // above pick any of three; below tier 2 nothing applies.
        int pick = field_5974.method_43048(spearTier >= 4 ? 3 : spearTier >= 3 ? 2 : 1);
        switch (pick) {
            case 0 -> target.method_6092(new class_1293(class_1294.field_5909, 60, 1));
            case 1 -> target.method_6092(new class_1293(class_1294.field_5919, 60, 0));
            case 2 -> target.method_6092(new class_1293(class_1294.field_5911, 60, 1));
        }
    }

    // ── Explosion ─────────────────────────────────────────────────────────

    private void explode() {
        // Only the server side proceeds, because the level is cast to class_3218 next.
        if (method_37908().field_9236) return;

        class_3218 server = (class_3218) method_37908();
        class_243 pos = method_19538();
        double radius = ModConfig.JAVELIN_EXPLOSION_RADIUS;

        server.method_43128(null,
                pos.field_1352, pos.field_1351, pos.field_1350,
                class_3417.field_15152, class_3419.field_15251, 1.2f, 1.0f);

        server.method_14199(class_2398.field_11221,
                pos.field_1352, pos.field_1351, pos.field_1350,
                2, 0.2, 0.2, 0.2, 0);
        server.method_14199(class_2398.field_11236,
                pos.field_1352, pos.field_1351, pos.field_1350,
                8, radius * 0.3, radius * 0.3, radius * 0.3, 0);

        // The query box reaches radius * sqrt(3) at its corners, so the distance check below trims
        // victims to a sphere.
        for (class_1309 target : server.method_8390(class_1309.class,
                method_5829().method_1014(radius),
                e -> e.method_5805() && !isFriendly(e))) {

            double dist = Math.sqrt(target.method_5707(pos));
            if (dist > radius) continue;

            // Damage falls off linearly: with damage 10 and radius 4, a target 3 away takes 2.5,
            // while one at 3.9 gets 0.25 and is skipped.
            float dmg = (float)(ModConfig.JAVELIN_EXPLOSION_DAMAGE * (1.0 - dist / radius));
            if (dmg <= 0.5f) continue;

            target.field_6008 = 0;
            target.method_5643(method_48923().method_48819(this, method_24921()), dmg);

            target.method_6092(new class_1293(class_1294.field_5909, 100, 1));
            target.method_6092(new class_1293(class_1294.field_5919, 100, 0));
            target.method_6092(new class_1293(class_1294.field_5911, 100, 1));

            // The push points from the blast centre to the target, normalised horizontally and
            // scaled to 0.6, with a fixed 0.35 upward.
            class_243 kb = target.method_19538().method_1020(pos);
            double len = kb.method_1033();
            // A target sitting on the centre has no usable direction, so it gets no push and
            // avoids dividing by a near-zero length.
            if (len > 0.001) {
                target.method_5762(kb.field_1352 / len * 0.6, 0.35, kb.field_1350 / len * 0.6);
                target.field_6037 = true;
            }
        }
    }

    // ── Friendly fire check ───────────────────────────────────────────────

    private boolean isFriendly(class_1297 e) {
        if (e == this) return true;
        if (e == method_24921()) return true;
        // Without a commander only the spear itself and its owner count as friendly.
        if (commanderId == null) return false;
        if (e instanceof ArmyZombieEntity z) return commanderId.equals(z.commanderId);
        // A leader is allied when its own UUID is the commander id, while army zombies match on
        // their stored commanderId.
        if (e instanceof ZombieLeaderEntity l) return commanderId.equals(l.method_5667());
        // A horse counts as friendly only when its rider is an allied zombie or leader; a
        // riderless horse is hit.
        if (e instanceof class_1496 horse) {
            class_1297 rider = horse.method_31483();
            if (rider instanceof class_1309 r) {
                if (r instanceof ArmyZombieEntity z) return commanderId.equals(z.commanderId);
                if (r instanceof ZombieLeaderEntity l) return commanderId.equals(l.method_5667());
            }
        }
        return false;
    }
}
