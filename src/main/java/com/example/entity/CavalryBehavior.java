package com.example.entity;

import com.example.ModConfig;
import com.example.ModItems;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1333;
import net.minecraft.class_1496;
import net.minecraft.class_1506;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_5134;

/**
 * Cavalry line troop — rides a horse and fights with a spear.
 *
 * • Charging at full speed on horseback → lance hits on everything in a
 *   forward cone, with a speed bonus.
 * • Otherwise → melee attack on the current target within reach, mounted or
 *   on foot.
 * • Dismounted → a new horse is spawned and mounted after a cooldown.
 */
public class CavalryBehavior implements CombatBehavior {

    private boolean charging = false;                  // at full speed (lance lethal)
    private int chargeRearmTick = 0;                   // no re-charge before this tick

    private boolean equipmentInitialized = false;

    private final Map<UUID, Integer> lanceHitCooldowns = new HashMap<>();

    @Override
    public void onTickStart(ArmyZombieEntity z) {
        // Runs once per behavior instance; a weapon handed out by applyEquipment is kept.
        if (!equipmentInitialized) {
            equipmentInitialized = true;
            // Issue a primary weapon if not already present.
            if (z.method_6118(class_1304.field_6173).method_7960()) {
                z.method_5673(class_1304.field_6173, new class_1799(ModItems.WOODEN_SPEAR));
                // A zero drop chance keeps the issued spear from dropping on death.
                z.method_5946(class_1304.field_6173, 0f);
            }
        }

        // Make sure the mount is driven by HorseMoveControl; checked every
        // tick while mounted.
        if (z.method_5765() && z.method_5854() instanceof class_1308 m
                && !(m.method_5962() instanceof HorseMoveControl)) {
            replaceMoveControl(m);
        }

        // Remount runs before the charge update, so a horse spawned this tick already counts as a
        // mount.
        handleRemount(z);

        // Report whoever hurts the mount to the commanding leader.
        forwardMountAggro(z);

        updateChargeState(z);

        if (charging) handleLanceHits(z);
        else handleMelee(z);
    }

    /** (x,z) distance squared. */
    private static double horizDistSqr(class_243 a, class_243 b) {
        double dx = a.field_1352 - b.field_1352, dz = a.field_1350 - b.field_1350;
        return dx * dx + dz * dz;
    }

    /** Unit direction from the cavalry to its target — the charge axis. */
    private class_243 chargeAxis = null;

    private class_243 computeChargeAxis(ArmyZombieEntity z, class_1309 target) {
        class_243 d = target.method_19538().method_1020(z.method_19538());
        double h = Math.sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350);
        // Target directly above or below: the horizontal offset is too small to normalize, so the
        // rider's yaw gives the axis.
        if (h < 0.001) return class_243.method_1030(0f, z.method_36454());
        return new class_243(d.field_1352 / h, 0, d.field_1350 / h);
    }

    /**
     * Charge phase tracking. The phase follows the mount's speed ratio, not a
     * timer: it starts at 85% and ends below 45%, after which a new charge
     * cannot start for 40 ticks.
     */
    private void updateChargeState(ArmyZombieEntity z) {
        if (z.method_5854() instanceof class_1308 horse) {
            if (!z.isChargeOrdered()) {
                // Charge order withdrawn: the charge phase is over.
                if (charging) { setCharging(z, false); chargeRearmTick = z.field_6012 + ModConfig.CHARGE_REARM_DELAY; }
                return;
            }
            // A mount without HorseMoveControl reports ratio 0, so it can never start a charge.
            double ratio = (horse.method_5962() instanceof HorseMoveControl h)
                    ? h.getSpeedRatio() : 0.0;
            if (charging) {
                // Hysteresis: the charge starts at 85% of the speed ratio but only ends below 45%,
                // so speed wobble does not toggle it; ending arms a 40-tick rearm delay.
                if (ratio < ModConfig.CHARGE_EXIT_RATIO) { setCharging(z, false); chargeRearmTick = z.field_6012 + ModConfig.CHARGE_REARM_DELAY; }
            } else if (ratio >= ModConfig.CHARGE_ENTER_RATIO && z.field_6012 >= chargeRearmTick) {
                setCharging(z, true);
                z.method_37908().method_43128(null, z.method_23317(), z.method_23318(), z.method_23321(),
                        class_3417.field_14987, z.method_5634(), 1.0f, 0.8f);
            }
        } else {
            setCharging(z, false);
        }
    }

    /** The single point where charging mode toggles; mirrors it onto the entity. */
    private void setCharging(ArmyZombieEntity z, boolean v) {
        // Only real changes reach the entity, so repeated calls are free.
        if (charging == v) return;
        charging = v;
        z.setCharging(v);
    }

    // cavalry AI shuttle state
    private boolean chargeLoopActive = false;
    private boolean shuttleReturning = false;
    /** True once the rider has reached or ridden past the aim point; the
     *  shuttle point is no longer re-aimed until the shuttle returns. */
    private boolean aimLocked = false;
    private class_243 shuttlePoint = null;
    private class_243 lastToAimH = null;
    /** A strike point counts as reached inside this horizontal radius. */
    private static final double WAYPOINT_CAPTURE = 3.0;
    /** The aim locks once the rider is within this horizontal distance of the aim point. */
    private static final double AIM_LOCK_DIST = 3.0;
    /** Per-wing aim point, relative to enemy center: right (+) or left (-), 0 = center. */
    private class_243 aimPoint(ArmyZombieEntity z, class_1309 target) {
        double lane = z.getChargeLane();
        if (lane == 0.0) return target.method_19538();
        // Falls back to a freshly computed axis when no charge loop has stored one.
        class_243 axis = chargeAxis != null ? chargeAxis : computeChargeAxis(z, target);
        // Rotating (x, 0, z) to (-z, 0, x) gives the perpendicular on the right; a positive lane
        // shifts the aim right by that many blocks, a negative one left.
        class_243 side = new class_243(-axis.field_1350, 0, axis.field_1352); // axis rotated 90° = right
        return target.method_19538().method_1019(side.method_1021(lane));
    }


    private void resetChargeLoop() {
        chargeLoopActive = false;
        shuttleReturning = false;
        aimLocked = false;
        shuttlePoint = null;
        lastToAimH = null;
    }

    /**
     * Point 40 blocks past the aim point along the rider-to-aim direction, so
     * the horse rides through the aim point. Falls back to the mount's (or the
     * rider's) facing when the rider is already on the aim point.
     */
    private class_243 computePenetrationPoint(ArmyZombieEntity z,
                class_243 aim) {
        class_243 fwd = aim.method_1020(z.method_19538());
        double h = Math.sqrt(fwd.field_1352 * fwd.field_1352 + fwd.field_1350 * fwd.field_1350);
        // Rider is on the aim point, so no direction can be derived from the offset; the mount's
        // yaw is used, or the rider's when unmounted.
        if (h < 0.001) {
            class_243 facing = z.method_5854() != null
                    ? class_243.method_1030(0f, z.method_5854().method_36454())
                    : class_243.method_1030(0f, z.method_36454());
            return aim.method_1019(facing.method_1021(ModConfig.CHARGE_OVERSHOOT));
        }
        // Scales the rider-to-aim offset so the added leg is exactly 40 blocks; e.g. h = 10 gives
        // stride 4. The Y of the result is the rider's height, not the aim's.
        double stride = ModConfig.CHARGE_OVERSHOOT / h;
        return new class_243(
                aim.field_1352 + fwd.field_1352 * stride, z.method_23318(), aim.field_1350 + fwd.field_1350 * stride);
    }

    /** The charge loop's move target, or null when no charge is active. */
    public class_243 chargeMoveTarget(ArmyZombieEntity z) {
        class_1309 target = z.method_5968();
        boolean orderActive = z.isChargeOrdered() && target != null && target.method_5805()
                && !(target instanceof class_1657 p && (p.method_7337() || p.method_7325()))
                && z.getCommandPos() != null;
        // Any lost condition (order withdrawn, target dead, target a creative or spectator player,
        // no command position) ends the loop and drops all shuttle state.
        if (!orderActive) { resetChargeLoop(); return null; }
        // A new charge loop clears any leftover shuttle state and fixes the charge axis once at
        // its start.
        if (!chargeLoopActive) {
            resetChargeLoop();
            chargeLoopActive = true;
            chargeAxis = computeChargeAxis(z, target);
        }
        class_243 aim = aimPoint(z, target);
        if (shuttlePoint == null) shuttlePoint = computePenetrationPoint(z, aim);
        return tickShuttle(z, aim, target);
    }

    /** Drive the current aim + shuttle point, switching strike ↔ return. */
    private class_243 tickShuttle(ArmyZombieEntity z,
                class_243 aim, class_1309 target) {
        if (!shuttleReturning) {
            if (!aimLocked) {
                // keep re-aiming at the aim point until it is reached or
                // ridden past (the horizontal offset to it flips direction)
                class_243 pos = z.method_19538();
                class_243 toAimH = new class_243(
                        aim.field_1352 - pos.field_1352, 0, aim.field_1350 - pos.field_1350);
                // Crossing is a sign flip of the horizontal offset (negative dot product) while
                // within 5 blocks (25 = 5²), so a rider that overshoots between ticks still locks
                // instead of being turned back.
                boolean crossed = lastToAimH != null
                        && toAimH.method_1026(lastToAimH) < 0 && toAimH.method_1027() < 25.0;
                if (crossed) {
                    aimLocked = true;
                } else {
                    // Until the aim locks, the penetration point is recomputed each tick so the
                    // strike line tracks a moving target.
                    shuttlePoint = computePenetrationPoint(z, aim);
                    if (horizDistSqr(pos, aim) < AIM_LOCK_DIST * AIM_LOCK_DIST) aimLocked = true;
                }
                lastToAimH = toAimH;
            }
            if (horizDistSqr(z.method_19538(), shuttlePoint) < WAYPOINT_CAPTURE * WAYPOINT_CAPTURE) {
                // Reaching the penetration point flips to the return leg; clearing aimLocked and
                // lastToAimH lets the next strike re-aim from scratch.
                shuttleReturning = true;
                aimLocked = false;
                lastToAimH = null;
            } else {
                return shuttlePoint;
            }
        }
        class_243 anchor = z.getCommandPos();
        // Return capture radius is 3.5 blocks, compared squared (12.25), slightly looser than the
        // strike capture.
        double capture = WAYPOINT_CAPTURE + 0.5;
        if (horizDistSqr(z.method_19538(), anchor) < capture * capture) {
            // Back at the command position: the axis and strike point are rebuilt from the current
            // target position before the next pass, so each pass may come from a new direction.
            chargeAxis = computeChargeAxis(z, target);
            shuttlePoint = computePenetrationPoint(z, aimPoint(z, target));
            shuttleReturning = false;
            lastToAimH = null;
            return shuttlePoint;
        }
        return anchor;
    }

    private static final double LANCE_SECTOR_RADIUS = 2.5;
    // Cosine of the 30° lance cone half-angle, compared against the dot
    // product of the normalized horizontal direction and the mount's facing.
    private static final double LANCE_SECTOR_COS = Math.cos(Math.toRadians(30));
    private void handleLanceHits(ArmyZombieEntity z) {
        if (!(z.method_5854() instanceof class_1309 horse)) return;
        double speed = horse.method_18798().method_37267();
        class_243 facing = class_243.method_1030(0f, horse.method_36454());
        for (class_1309 t : z.method_37908().method_8390(class_1309.class,
                z.method_5829().method_1014(LANCE_SECTOR_RADIUS),
                e -> !isLanceExcluded(z, e))) {
            class_243 diff = t.method_19538().method_1020(z.method_19538());
            double horizDist = Math.sqrt(diff.field_1352 * diff.field_1352 + diff.field_1350 * diff.field_1350);
            // Sector check: target must be within 30° of horse facing (skipped at point-blank).
            if (horizDist > LANCE_SECTOR_RADIUS) continue;
            // Within 0.5 blocks the direction is unstable, so the cone test is skipped and the
            // target is always eligible.
            if (horizDist > 0.5) {
                class_243 toT = new class_243(diff.field_1352, 0, diff.field_1350).method_1029();
                if (toT.method_1026(facing) < LANCE_SECTOR_COS) continue;
            }
            // A target never hit has cooldown 0, which the tick counter always meets.
            int cooldown = lanceHitCooldowns.getOrDefault(t.method_5667(), 0);
            if (z.field_6012 < cooldown) continue;
            // Each target can be lanced at most once per 20 ticks.
            lanceHitCooldowns.put(t.method_5667(), z.field_6012 + ModConfig.LANCE_HIT_COOLDOWN);
            // Clearing invulnerability ticks lets the lance hit land even right after other
            // damage.
            t.field_6008 = 0; // no iframes between lance hits
            // Lance hit = sum of the weapon's attack damage modifiers
            // (no enchantments) + speed bonus.
            float damage = (float) (getWeaponDamage(z) + speed * ModConfig.LANCE_SPEED_DAMAGE);
            t.method_5643(z.method_48923().method_48812(z), damage);
            float rad = (float) (Math.PI / 180.0);
            // Knockback follows the horse's facing, not the offset to the target.
            t.method_6005(ModConfig.LANCE_KNOCKBACK, class_3532.method_15374(horse.method_36454() * rad),
                    -class_3532.method_15362(horse.method_36454() * rad));
            t.method_5762(0.0, 0.15, 0.0);
            t.field_6037 = true;
            z.method_37908().method_43128(null, t.method_23317(), t.method_23318(), t.method_23321(),
                    class_3417.field_15016, z.method_5634(), 1.0f, 0.9f);
        }

        // Every 200 ticks, entries expired for more than 200 ticks are pruned so the map does not
        // grow with every entity ever hit.
        if (z.field_6012 % 200 == 0) lanceHitCooldowns.entrySet().removeIf(e -> e.getValue() < z.field_6012 - 200);
    }

    /** Sum of the ATTACK_DAMAGE modifiers on the cavalry's mainhand
     *  weapon. Enchantments are not counted. */
    private double getWeaponDamage(ArmyZombieEntity z) {
        class_1799 hand = z.method_6047();
        if (hand.method_7960()) return 0.0;
        // Only the mainhand ATTACK_DAMAGE modifiers are summed, so the base damage of the rider
        // itself is not included.
        Collection<class_1322> mods = hand.method_7926(class_1304.field_6173)
                .get(class_5134.field_23721);
        double sum = 0;
        for (var m : mods) sum += m.method_6186();
        return sum;
    }

    /** Melee attack used when not charging; works mounted or on foot. */
    private void handleMelee(ArmyZombieEntity z) {
        // The 30-tick cooldown is set even when the hit is rejected, so a failed swing still
        // waits.
        if (z.attackCooldown > 0) return;
        class_1309 target = z.method_5968();
        if (target == null || !target.method_5805()) return;
        if (target instanceof class_1657 p && (p.method_7337() || p.method_7325())) return;
        // Reach is 3.5 blocks measured as a full 3D distance.
        if (z.method_5739(target) > 3.5) return;

        z.method_6104(class_1268.field_5808);
        // The melee hit deals half the weapon modifier sum; e.g. modifiers summing to 6 give 3
        // damage.
        float damage = (float) (getWeaponDamage(z) * ModConfig.CAVALRY_MELEE_DAMAGE_MULT);
        if (target.method_5643(z.method_48923().method_48812(z), damage)) {
            // Knockback away from attacker.
            double dx = target.method_23317() - z.method_23317();
            double dz = target.method_23321() - z.method_23321();
            double d = Math.sqrt(dx * dx + dz * dz);
            // The negated offset pushes the target along the attacker-to-target direction, since
            // the knockback call takes the direction it is pushed from. When the two stand on the
            // same spot, the rider's yaw is used instead.
            if (d > 0.001) target.method_6005(ModConfig.CAVALRY_MELEE_KNOCKBACK, -dx / d, -dz / d);
            else {
                float rad = (float) (Math.PI / 180.0);
                target.method_6005(ModConfig.CAVALRY_MELEE_KNOCKBACK, class_3532.method_15374(z.method_36454() * rad),
                        -class_3532.method_15362(z.method_36454() * rad));
            }
            z.method_37908().method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(),
                    class_3417.field_14999, z.method_5634(), 1.0f, 1.0f);
        }
        z.attackCooldown = ModConfig.CAVALRY_MELEE_COOLDOWN;
    }

    private boolean isLanceExcluded(ArmyZombieEntity z, class_1309 e) {
        // The rider, its own mount, allied troops and leaders, leader horses and horses ridden by
        // troops are never lance targets.
        if (e == z || e == z.method_5854()) return true;
        if (!e.method_5805()) return true;
        if (e instanceof ArmyZombieEntity || e instanceof ZombieLeaderEntity) return true;
        if (e instanceof LeaderHorseEntity) return true;
        if (e instanceof class_1496 h
                && h.method_31483() instanceof ArmyZombieEntity) return true;
        if (e instanceof class_1657 p && (p.method_7337() || p.method_7325())) return true;
        return false;
    }

    @Override
    public void applyEquipment(ArmyZombieEntity z, int tier) {
        // Armor drop chances are zeroed for every tier, including tiers outside 1 to 3, which get
        // no armor.
        z.method_5946(class_1304.field_6169, 0f);
        z.method_5946(class_1304.field_6174, 0f);
        z.method_5946(class_1304.field_6172, 0f);
        z.method_5946(class_1304.field_6166, 0f);

        switch (tier) {
            case 1 -> {
                z.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8743));
                z.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8523));
                z.method_5673(class_1304.field_6172, new class_1799(class_1802.field_8396));
                z.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8660));
                z.method_5673(class_1304.field_6173, new class_1799(ModItems.IRON_SPEAR));
                z.method_5946(class_1304.field_6173, 0f);
            }
            case 2 -> {
                z.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8805));
                z.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8058));
                z.method_5673(class_1304.field_6172, new class_1799(class_1802.field_8348));
                z.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8285));
                z.method_5673(class_1304.field_6173, new class_1799(ModItems.DIAMOND_SPEAR));
                z.method_5946(class_1304.field_6173, 0f);
            }
            case 3 -> {
                z.method_5673(class_1304.field_6169, new class_1799(class_1802.field_22027));
                z.method_5673(class_1304.field_6174, new class_1799(class_1802.field_22028));
                z.method_5673(class_1304.field_6172, new class_1799(class_1802.field_22029));
                z.method_5673(class_1304.field_6166, new class_1799(class_1802.field_22030));
                z.method_5673(class_1304.field_6173, new class_1799(ModItems.NETHERITE_SPEAR));
                z.method_5946(class_1304.field_6173, 0f);
            }
        }
    }

    @Override
    public void onRideTick(ArmyZombieEntity z) {
        if (!(z.method_5854() instanceof class_1309 horse)) return;
        float yaw = horse.method_36454();
        z.method_36456(yaw);
        z.method_5847(yaw);
        z.method_5636(yaw);
        z.method_36457(0f);
    }

    @Override
    public void onMove(ArmyZombieEntity z, double speed) {}

    // ── Mount aggro forwarding ───────────────────────────────────────────────

    /** Last-seen mount HP so damage ticks can be detected. */
    private float lastMountHp = -1f;

    /**
     * When the mount loses health, report its recent attacker to the
     * commanding leader as aggro.
     */
    private void forwardMountAggro(ArmyZombieEntity z) {
        // The world is cast to a server world, so this path assumes it runs server-side.
        if (!(z.method_5854() instanceof class_1309 m)) { lastMountHp = -1f; return; }
        float hp = m.method_6032();
        // lastMountHp of -1 marks "no baseline", so the first tick on a mount never reports aggro.
        if (lastMountHp >= 0f && hp < lastMountHp) {
            class_1309 attacker = m.method_6065();
            if (attacker != null && attacker.method_5805()
                    && m.field_6012 - m.method_6117() <= 5
                    && z.commanderId != null) {
                class_1297 cmd = ((class_3218) z.method_37908()).method_14190(z.commanderId);
                if (cmd instanceof ZombieLeaderEntity leader) leader.reportAggro(attacker);
            }
        }
        lastMountHp = hp;
    }

    // ── Remount ──────────────────────────────────────────────────────────────

    /**
     * While mounted the remount cooldown stays full. Once dismounted and the
     * cooldown has run out, a new tamed horse is spawned at the rider's
     * position and the rider mounts it.
     */
    private void handleRemount(ArmyZombieEntity z) {
        // Full 200-tick cooldown while mounted: the countdown only starts on dismount.
        if (z.method_5765()) { z.remountCooldown = ModConfig.REMOUNT_COOLDOWN; return; } // 10s
        if (z.remountCooldown > 0) { z.remountCooldown--; return; }
        // Spawn can fail and return null, in which case the attempt repeats next tick with the
        // cooldown already at 0.
        class_1506 horse = class_1299.field_6075.method_5883(z.method_37908());
        if (horse == null) return;
        horse.method_5808(z.method_23317(), z.method_23318(), z.method_23321(), z.method_36454(), 0);
        // The horse is tamed so the rider can mount and steer it.
        horse.method_6766(true);
        z.method_37908().method_8649(horse);
        horse.method_5996(class_5134.field_23719)
                .method_6192(0.25);

        // Goals are cleared and the move control replaced so the horse's own AI cannot fight the
        // rider's steering.
        clearMobGoals(horse);
        replaceMoveControl(horse);
        // Put the new horse on the leader's team.
        if (z.commanderId != null) {
            class_1297 cmd = ((class_3218) z.method_37908()).method_14190(z.commanderId);
            if (cmd instanceof ZombieLeaderEntity leader) {
                String teamName = leader.getTeamName();
                if (teamName != null) {
                    class_269 sb = ((class_3218) z.method_37908()).method_14170();
                    class_268 team = sb.method_1153(teamName);
                    if (team != null) sb.method_1172(horse.method_5820(), team);
                }
            }
        }

        // Give the horse a look control that does nothing.
        horse.field_6206 = new class_1333(horse) {
            @Override public void method_6231() {}
        };

        z.method_5804(horse);
        z.remountCooldown = ModConfig.REMOUNT_COOLDOWN;
    }

    /** Remove every AI goal from the mob. */
    static void clearMobGoals(class_1308 m) {
        m.field_6201.method_35113(g -> true);
    }

    /** Install HorseMoveControl on the mob. */
    static void replaceMoveControl(class_1308 m) {
        m.field_6207 = new HorseMoveControl(m);
    }
}
