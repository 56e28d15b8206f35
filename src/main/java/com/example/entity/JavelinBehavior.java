/*
 * Runs a spear-throwing combat style for an ArmyZombieEntity through the CombatBehavior hooks.
 * applyEquipment outfits the zombie by tier. onTickStart keeps a smoothed per-tick displacement of
 * the current target. onTickEnd either backs the zombie away from a nearby threat or, once the
 * cooldown allows and the target is in range, throws an ArmyTridentEntity. The throw adds target
 * lead and a per-zombie volley offset, then aims either flat with a drop correction or at a
 * simulated lob angle. Tracking state belongs to each instance, while one static map shared by all
 * instances caps live tridents per dimension.
 */
package com.example.entity;

import com.example.ModConfig;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class JavelinBehavior implements CombatBehavior {
    /**
     * Cap applied by trackTrident. Once a dimension's deque holds more than this, its oldest
     * entries are evicted.
     */
    private static final int MAX_ACTIVE_TRIDENTS_PER_DIMENSION = 512;
    /**
     * Shared by every JavelinBehavior instance and keyed by the world's method_27983 value.
     * Tridents are appended in throw order, so the head of each deque is always the oldest tracked
     * one. A key is dropped only when its deque ends up empty.
     */
    private static final Map<net.minecraft.class_5321<net.minecraft.class_1937>, Deque<net.minecraft.class_1685>> ACTIVE_TRIDENTS_BY_DIMENSION = new HashMap<>();
    
    /**
     * Target position from the previous sample. Subtracting it from the current position gives the
     * displacement since that sample.
     */
    private net.minecraft.class_243 lastTargetPos = null;
    /**
     * When the target's UUID differs from this one, the velocity estimate starts over.
     */
    private java.util.UUID lastVelTargetId = null;
    /**
     * Smoothed displacement per sample. It starts at field_1353 and is reset to it on a target
     * change or a large jump.
     */
    private net.minecraft.class_243 targetVelSmoothed = net.minecraft.class_243.field_1353;

    @Override
    public void applyEquipment(ArmyZombieEntity zombie, int tier) {
        // These four drop chances are zeroed before the switch, so they apply even when the tier
        // matches no case.
        zombie.method_5946(net.minecraft.class_1304.field_6169, 0.0f);
        zombie.method_5946(net.minecraft.class_1304.field_6174, 0.0f);
        zombie.method_5946(net.minecraft.class_1304.field_6172, 0.0f);
        zombie.method_5946(net.minecraft.class_1304.field_6166, 0.0f);

        // Tiers 3 and 4 share one set, which also fills field_6171. Any other tier leaves the
        // zombie's items as they were. Each listed tier puts field_8547 in field_6173 and zeroes
        // that slot's drop chance; throwTrident gives every thrown trident the same item.
        switch (tier) {
            case 1:
                zombie.method_5673(net.minecraft.class_1304.field_6169, new net.minecraft.class_1799(net.minecraft.class_1802.field_8743));
                zombie.method_5673(net.minecraft.class_1304.field_6174, new net.minecraft.class_1799(net.minecraft.class_1802.field_8523));
                zombie.method_5673(net.minecraft.class_1304.field_6172, new net.minecraft.class_1799(net.minecraft.class_1802.field_8396));
                zombie.method_5673(net.minecraft.class_1304.field_6166, new net.minecraft.class_1799(net.minecraft.class_1802.field_8660));
                zombie.method_5673(net.minecraft.class_1304.field_6173, new net.minecraft.class_1799(net.minecraft.class_1802.field_8547));
                zombie.method_5946(net.minecraft.class_1304.field_6173, 0.0f);
                break;
            case 2:
                zombie.method_5673(net.minecraft.class_1304.field_6169, new net.minecraft.class_1799(net.minecraft.class_1802.field_8805));
                zombie.method_5673(net.minecraft.class_1304.field_6174, new net.minecraft.class_1799(net.minecraft.class_1802.field_8058));
                zombie.method_5673(net.minecraft.class_1304.field_6172, new net.minecraft.class_1799(net.minecraft.class_1802.field_8348));
                zombie.method_5673(net.minecraft.class_1304.field_6166, new net.minecraft.class_1799(net.minecraft.class_1802.field_8285));
                zombie.method_5673(net.minecraft.class_1304.field_6173, new net.minecraft.class_1799(net.minecraft.class_1802.field_8547));
                zombie.method_5946(net.minecraft.class_1304.field_6173, 0.0f);
                break;
            case 3:
            case 4:
                zombie.method_5673(net.minecraft.class_1304.field_6169, new net.minecraft.class_1799(net.minecraft.class_1802.field_22027));
                zombie.method_5673(net.minecraft.class_1304.field_6174, new net.minecraft.class_1799(net.minecraft.class_1802.field_22028));
                zombie.method_5673(net.minecraft.class_1304.field_6172, new net.minecraft.class_1799(net.minecraft.class_1802.field_22029));
                zombie.method_5673(net.minecraft.class_1304.field_6166, new net.minecraft.class_1799(net.minecraft.class_1802.field_22030));
                zombie.method_5673(net.minecraft.class_1304.field_6173, new net.minecraft.class_1799(net.minecraft.class_1802.field_8547));
                zombie.method_5673(net.minecraft.class_1304.field_6171, new net.minecraft.class_1799(net.minecraft.class_1802.field_8255));
                zombie.method_5946(net.minecraft.class_1304.field_6173, 0.0f);
                zombie.method_5946(net.minecraft.class_1304.field_6171, 0.0f);
                break;
        }
    }

    /**
     * Samples are taken only while the target passes the same check that handleJavelinAttack uses.
     * During a gap lastTargetPos is kept, so the next sample's displacement covers several ticks,
     * unless it is large enough to trigger the reset.
     */
    @Override
    public void onTickStart(ArmyZombieEntity zombie) {
        net.minecraft.class_1309 target = zombie.method_5968();
        if (target != null && target.method_5805() && !(target instanceof net.minecraft.class_1657 player && (player.method_7337() || player.method_7325()))) {
            trackTargetVelocity(target);
        }
    }

    /**
     * All attack logic, including the retreat, runs at the end of the tick.
     */
    @Override
    public void onTickEnd(ArmyZombieEntity zombie) {
        handleJavelinAttack(zombie);
    }

    /**
     * The defending flag is cleared every tick and set again only by the retreat branch. The
     * previous value gives hysteresis. Suppose JAVELIN_MIN_RANGE were 4: a threat at 6 does not
     * start a retreat, but it keeps an ongoing one going until the threat is 9.5 or more away.
     */
    private void handleJavelinAttack(ArmyZombieEntity zombie) {
        boolean wasDefending = zombie.defending;
        zombie.defending = false;

        // The search box is the zombie's box grown by 9.5, so entities in its corners can lie
        // farther than 9.5. The distance checks below still apply.
        net.minecraft.class_1309 threat = findNearestThreat(zombie, 9.5);
        if (threat != null) {
            double dist = zombie.method_5739(threat);
            if (dist < ModConfig.JAVELIN_MIN_RANGE || (wasDefending && dist < 9.5)) {
                zombie.defending = true;
                // Navigation is stopped so pathing does not counter the manual push applied below.
                zombie.method_5942().method_6340();
                zombie.method_5988().method_6226(threat, 30f, 30f);

                double dx = threat.method_23317() - zombie.method_23317();
                double dz = threat.method_23321() - zombie.method_23321();
                // atan2 measures the angle from the +X axis, and 90 is subtracted from it.
                // Example: a threat due +X (dx positive, dz 0) gives atan2 0 and a yaw of -90.
                float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
                zombie.method_36456(yaw);
                zombie.method_5847(yaw);
                zombie.method_5636(yaw);

                // The vector points from the threat to the zombie. If the two nearly overlap
                // (value below 0.01), a random horizontal vector with components in [-0.5, 0.5) is
                // used, so the push still has a direction.
                net.minecraft.class_243 retreat = zombie.method_19538().method_1020(threat.method_19538());
                if (retreat.method_1027() < 0.01) {
                    retreat = new net.minecraft.class_243(zombie.method_6051().method_43058() - 0.5, 0, zombie.method_6051().method_43058() - 0.5);
                }
                retreat = retreat.method_1029();
                net.minecraft.class_243 vel = zombie.method_18798();
                // Because the retreat vector includes the height difference, a threat above or
                // below yields a horizontal push under 0.08. Vertical velocity is kept as it was.
                zombie.method_18800(retreat.field_1352 * 0.08, vel.field_1351, retreat.field_1350 * 0.08);
                // Returning here means a zombie never throws on a tick in which it retreats.
                return;
            }
        }

        net.minecraft.class_1309 target = zombie.method_5968();
        boolean hasTarget = target != null && target.method_5805() && !(target instanceof net.minecraft.class_1657 p && (p.method_7337() || p.method_7325()));

        if (!hasTarget) return;

        double dist = zombie.method_5739(target);
        // The cooldown is reset to 40 only after a throw. This method only reads and resets
        // attackCooldown; it never counts it down.
        if (dist <= ModConfig.JAVELIN_MAX_RANGE && zombie.attackCooldown <= 0) {
            throwTrident(zombie, target);
            zombie.attackCooldown = 40;
        }
    }

    /**
     * Picks the smallest method_5858 value among valid entities. It returns null when none are
     * found, and on a tie the entity listed first wins.
     */
    private net.minecraft.class_1309 findNearestThreat(ArmyZombieEntity zombie, double radius) {
        java.util.List<net.minecraft.class_1309> threats = zombie.method_37908().method_8390(
                net.minecraft.class_1309.class, 
                zombie.method_5829().method_1014(radius), 
                t -> isValidThreat(zombie, t)
        );
        
        net.minecraft.class_1309 nearest = null;
        double bestDist = Double.MAX_VALUE;
        for (net.minecraft.class_1309 t : threats) {
            double d = zombie.method_5858(t);
            if (d < bestDist) {
                bestDist = d;
                nearest = t;
            }
        }
        return nearest;
    }

    private boolean isValidThreat(ArmyZombieEntity zombie, net.minecraft.class_1309 threat) {
        // The checks run in order. Self, entities failing method_5805 and removed entities are
        // rejected. Army members and leaders are never threats, and the same player exemption as
        // for targets applies.
        if (threat == zombie || !threat.method_5805() || threat.method_31481()) return false;
        if (threat instanceof ArmyZombieEntity || threat instanceof ZombieLeaderEntity) return false;
        if (threat instanceof net.minecraft.class_1657 player && (player.method_7337() || player.method_7325())) return false;
        // The method_6065 entity counts as a threat for 200 ticks after the tick stored by
        // method_6117, even when there is no commander.
        if (threat == zombie.method_6065() && zombie.field_6012 - zombie.method_6117() < 200) return true;
        if (zombie.commanderId == null) return false;
        // Casting to class_3218 requires the world to be of that type; any other world throws
        // ClassCastException.
        net.minecraft.class_1297 comm = ((net.minecraft.class_3218) zombie.method_37908()).method_14190(zombie.commanderId);
        return comm instanceof ZombieLeaderEntity leader && leader.isHostileType(threat.method_5864());
    }

    private void throwTrident(ArmyZombieEntity zombie, net.minecraft.class_1309 target) {
        int tier = zombie.getEquipmentTier();
        // Explosive throws are possible only from tier 4 upward, with probability
        // JAVELIN_EXPLOSIVE_CHANCE per throw.
        boolean isExplosive = tier >= 4 && zombie.method_6051().method_43057() < ModConfig.JAVELIN_EXPLOSIVE_CHANCE;
        ArmyTridentEntity trident = new ArmyTridentEntity(zombie.method_37908(), zombie, new net.minecraft.class_1799(net.minecraft.class_1802.field_8547));
        trident.setSpearTier(tier);
        trident.setCommanderId(zombie.commanderId);
        trident.setExplosive(isExplosive);
        trident.method_5814(zombie.method_23317(), zombie.method_23320() - 0.1, zombie.method_23321());

        double rawDx = target.method_23317() - zombie.method_23317();
        double rawDz = target.method_23321() - zombie.method_23321();
        double rawDist = Math.sqrt(rawDx * rawDx + rawDz * rawDz);
        boolean close = rawDist <= ModConfig.JAVELIN_DIRECT_RANGE;
        
        // Direct throws and throws up to JAVELIN_LOB_SWITCH_DIST both use 1.5. Only beyond that
        // distance does speed rise to 2.4.
        float velocity = close ? 1.5f : (rawDist <= ModConfig.JAVELIN_LOB_SWITCH_DIST ? 1.5f : 2.4f);

        // Example: direct at 10 blocks and speed 1.5. Cumulative travel is 1.5, 2.985, 4.455,
        // 5.911, 7.352, 8.778, 10.190, so the estimate is 7 ticks.
        double tFlight = close ? estimateFlightTime(rawDist, velocity, 0) : estimateFlightTime(rawDist, velocity, 45.0);
        double lead = close ? tFlight * ModConfig.JAVELIN_LEAD_FACTOR : tFlight * ModConfig.JAVELIN_LEAD_FACTOR;

        // Aim where the target is expected to be when the javelin arrives
        double px = target.method_23317() + targetVelSmoothed.field_1352 * lead;
        // Prediction is linear. With a lead of 7 ticks, a smoothed drift of 0.2 per tick along z
        // shifts pz by 1.4.
        double pz = target.method_23321() + targetVelSmoothed.field_1350 * lead;
        double py = target.method_23323(0.5);

        // The offset is horizontal and is added after prediction, so every zombie in a volley
        // leads the target the same way.
        net.minecraft.class_243 off = computeVolleyOffset(zombie);
        px += off.field_1352;
        pz += off.field_1350;

        double dx = px - zombie.method_23317();
        double dy = py - zombie.method_23320();
        double dz = pz - zombie.method_23321();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);

        net.minecraft.class_243 dir;
        if (close) {
            // 0.025 is half of the 0.05 gravity used in calculateBallisticAim, giving a ½·g·t²
            // drop term. For 7 ticks the aim point is raised by 1.225.
            double g = 0.025;
            double dyComp = g * tFlight * tFlight;
            dir = new net.minecraft.class_243(dx, dy + dyComp, dz).method_1029();
        } else {
            dir = calculateBallisticAim(dx, dy, dz, horizontalDist, velocity);
        }

        trident.method_7485(dir.field_1352, dir.field_1351, dir.field_1350, velocity, 0.0f);
        zombie.method_37908().method_8649(trident);
        // Tracking runs after spawning, so the cap includes this trident.
        trackTrident(zombie, trident);
        zombie.method_6104(net.minecraft.class_1268.field_5808);
    }

    // Spreads the aim points of a volley over a grid so the javelins don't all land on one spot
    private net.minecraft.class_243 computeVolleyOffset(ArmyZombieEntity zombie) {
        int countHint = 1;
        if (zombie.commanderId != null) {
            net.minecraft.class_1297 commander = ((net.minecraft.class_3218) zombie.method_37908()).method_14190(zombie.commanderId);
            if (commander instanceof ZombieLeaderEntity leader) countHint = Math.max(1, leader.getJavelinCount());
        }
        // A zombie with no commander, or a volley of one, gets no offset.
        if (countHint <= 1) return net.minecraft.class_243.field_1353;
        
        // n is the side of the smallest square grid holding countHint cells. The UUID hash fixes
        // each zombie's cell, and different zombies can share one. Example: count 5 gives n 3; idx
        // 7 gives x 1, y 2, so the offsets are 0 and 1, plus jitter of up to ±0.3.
        int n = (int) Math.ceil(Math.sqrt(countHint));
        int idx = Math.floorMod(zombie.method_5667().hashCode(), n * n);
        int x = idx % n, y = idx / n;
        double spacing = 1.0;
        double offX = (x - (n - 1) / 2.0) * spacing + (zombie.method_6051().method_43058() - 0.5) * 0.6;
        double offZ = (y - (n - 1) / 2.0) * spacing + (zombie.method_6051().method_43058() - 0.5) * 0.6;
        return new net.minecraft.class_243(offX, 0, offZ);
    }

    private void trackTargetVelocity(net.minecraft.class_1309 target) {
        // On a new target, the first sample only records its position, because there is no earlier
        // point to difference against.
        if (lastVelTargetId == null || !lastVelTargetId.equals(target.method_5667())) {
            lastVelTargetId = target.method_5667();
            lastTargetPos = target.method_19538();
            targetVelSmoothed = net.minecraft.class_243.field_1353;
            return;
        }
        net.minecraft.class_243 cur = target.method_19538();
        net.minecraft.class_243 instVel = cur.method_1020(lastTargetPos);
        lastTargetPos = cur;
        // A jump whose value exceeds 4.0 resets the estimate. Otherwise the filter keeps 70% of
        // the old estimate and adds 30% of the new sample. From zero, a steady 0.1 per tick gives
        // 0.03, 0.051, 0.0657.
        if (instVel.method_1027() > 4.0) targetVelSmoothed = net.minecraft.class_243.field_1353;
        else targetVelSmoothed = targetVelSmoothed.method_1021(0.7).method_1019(instVel.method_1021(0.3));
    }

    // Caps the number of live javelins per dimension by discarding the oldest ones
    private void trackTrident(ArmyZombieEntity zombie, net.minecraft.class_1685 trident) {
        Deque<net.minecraft.class_1685> tridents = ACTIVE_TRIDENTS_BY_DIMENSION.computeIfAbsent(zombie.method_37908().method_27983(), k -> new ArrayDeque<>());
        tridents.addLast(trident);
        while (!tridents.isEmpty() && (tridents.peekFirst().method_31481() || !tridents.peekFirst().method_5805())) tridents.pollFirst();
        while (tridents.size() > MAX_ACTIVE_TRIDENTS_PER_DIMENSION) {
            net.minecraft.class_1685 oldest = tridents.pollFirst();
            if (oldest != null && !oldest.method_31481()) oldest.method_31472();
        }
        // After addLast this can fire only when the new trident itself was pruned.
        if (tridents.isEmpty()) ACTIVE_TRIDENTS_BY_DIMENSION.remove(zombie.method_37908().method_27983());
    }

    private double estimateFlightTime(double horizontalDist, float velocity, double angleDeg) {
        // Counts ticks until cumulative horizontal travel reaches the distance, decaying speed by
        // 0.99 per tick, and caps the answer at 40. At 45° the start speed is about 0.707 of
        // velocity.
        double s = velocity * Math.cos(Math.toRadians(angleDeg));
        double travel = 0;
        final double damping = 0.99;
        for (int i = 1; i <= 40; i++) {
            travel += s;
            if (travel >= horizontalDist) return i;
            s *= damping;
        }
        return 40;
    }

    private net.minecraft.class_243 calculateBallisticAim(double dx, double dy, double dz, double horizontalDist, float velocity) {
        double dirX = dx / horizontalDist;
        double dirZ = dz / horizontalDist;
        double bestAngle = Math.toRadians(45.0);
        double minError = Double.MAX_VALUE;
        final double gravity = 0.05;
        final double damping = 0.99;

        // Tests 81 launch angles from 25° to 85° in 0.75° steps. Each is simulated moving first,
        // then applying gravity and damping. At the crossing tick the height is interpolated
        // linearly, and the angle whose height best matches dy wins, with the lower angle kept on
        // ties. If no angle reaches the distance, 45° is returned.
        for (int i = 0; i <= 80; i++) {
            double angle = Math.toRadians(25.0 + (60.0 * i / 80.0));
            double vx = velocity * Math.cos(angle) * dirX;
            double vy = velocity * Math.sin(angle);
            double vz = velocity * Math.cos(angle) * dirZ;
            
            double px = 0, py = 0, pz = 0;
            double lastPx = 0, lastPy = 0, lastPz = 0;
            
            for (int t = 0; t < 150; t++) {
                px += vx; py += vy; pz += vz;
                double pDist = Math.sqrt(px * px + pz * pz);
                double lastDist = Math.sqrt(lastPx * lastPx + lastPz * lastPz);
                
                if (pDist >= horizontalDist && lastDist < horizontalDist) {
                    double f = (horizontalDist - lastDist) / (pDist - lastDist);
                    double interpY = lastPy + (py - lastPy) * f;
                    double err = Math.abs(interpY - dy);
                    if (err < minError) { minError = err; bestAngle = angle; }
                    break;
                }
                
                lastPx = px; lastPy = py; lastPz = pz;
                vx *= damping; vy = (vy - gravity) * damping; vz *= damping;
                // A shot 30 below launch height is abandoned.
                if (py < -30) break;
            }
        }
        return new net.minecraft.class_243(Math.cos(bestAngle) * dirX, Math.sin(bestAngle), Math.cos(bestAngle) * dirZ);
    }
}
