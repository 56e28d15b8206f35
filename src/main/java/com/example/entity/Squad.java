/*
 * Keeps one squad's roster and works out where it should stand relative to its leader, then gives
 * each member a slot around that point according to the chosen formation. calculatePositions has
 * to run before getPositionForMember, because every slot builder reads the patrolTarget and facing
 * it leaves behind. When a target is close, the doctrine and squad type pick the anchor; otherwise
 * the leader's state picks a random patrol, a cavalry orbit or a garrison spot. memberAngles
 * follows the members list and gives circle formations a fixed angle per member: gap-filled on
 * add, evenly spread on NBT load. patrolTimer and circleAngle carry patrol and circling progress
 * from one call to the next.
 */
package com.example.entity;

import com.example.ModConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_243;
import net.minecraft.class_2499;

public class Squad {

    /**
     * Each _2 role mirrors its base role by flipping the sign of the sideways offset; DELTA_2 also
     * gets a head start of PI on circleAngle in the constructor.
     */
    public enum SquadType {
        ALPHA,    // command — stays on the leader
        BETA,     // advance guard
        BETA_2,   // advance guard, opposite sector
        GAMMA,    // flanker
        GAMMA_2,  // flanker, opposite side
        DELTA,    // wide circles around the leader
        DELTA_2   // wide circles, starting on the opposite side
    }

    /**
     * Read only by calculateCombatPosition, where it selects one of four offset tables; FANGZHEN
     * is the default.
     */
    public enum CombatDoctrine {
        FANGZHEN,  // 方阵
        FENGSHI,    // 锋矢
        HEYI,       // 鹤翼
        YANYUE      // 雁月
    }

    public enum ChargeStyle {
        WEDGE,
        GROUP
    }

    /**
     * Only stored and returned here; nothing in this class reads it, and it stays null until set.
     */
    private ChargeStyle chargeStyle = null;

    public ChargeStyle getChargeStyle() { return chargeStyle; }
    public void setChargeStyle(ChargeStyle s) { chargeStyle = s; }

    /**
     * Set from outside and read only by the DELTA circling check in calculateSeekingPatrol, where
     * null counts as caught up.
     */
    private class_243 squadCenter = null;

    public void setSquadCenter(class_243 center) { this.squadCenter = center; }

    private CombatDoctrine doctrine = CombatDoctrine.FANGZHEN;

    public void setDoctrine(CombatDoctrine d) { this.doctrine = d; }

    /**
     * Angle in radians per member, read by getCirclePosition; removeMember, removeIf and clear
     * keep its keys within members.
     */
    private final Map<UUID, Double> memberAngles = new HashMap<>();

    private final SquadType type;
    private final List<UUID> members = new ArrayList<>();
    private SquadFormation formation = SquadFormation.FOLLOW;

    /**
     * Anchor that every formation slot is measured from; out of combat, states other than SEEKING
     * and ENCAMPED leave it at its last value.
     */
    private class_243 patrolTarget = class_243.field_1353;
    /**
     * Overwritten with leaderDir on each calculatePositions call, and replaced by the direction to
     * the target in combat.
     */
    private class_243 facing = new class_243(0, 0, 1);
    /**
     * Countdown for randomPatrol, decremented once per call; a new point is picked when it runs
     * out or the current point falls out of range.
     */
    private int patrolTimer = 0;
    /**
     * Radians; advanced by CAVALRY_CIRCLE_STEP only when the squad has caught up with its last
     * circling point.
     */
    private double circleAngle = 0;
    private final Random random = new Random();
    /**
     * BAND rows hold at most this many members; BAND_ROW_DEPTH is the gap between rows.
     */
    private static final int BAND_MAX_PER_ROW = 12;
    private static final double BAND_ROW_DEPTH = 2.5;

    public Squad(SquadType type) {
        this.type = type;
        // Half a turn ahead, so the two DELTA squads circle on opposite sides of the leader.
        if (type == SquadType.DELTA_2) circleAngle = Math.PI;
    }

    public SquadType getType() {
        return type;
    }

    public void removeMember(UUID id) {
        members.remove(id);
        memberAngles.remove(id);
    }

    public void removeIf(Predicate<UUID> filter) {
        members.removeIf(filter);
        // Drops the angles of removed members so memberAngles holds only current ids.
        memberAngles.keySet().retainAll(members);
    }

    public List<UUID> getMembers() {
        // Returns a copy, so callers cannot change the roster or put it out of step with
        // memberAngles.
        return new ArrayList<>(members);
    }

    public void setFormation(SquadFormation formation) {
        this.formation = formation;
    }

    public SquadFormation getFormation() {
        return formation;
    }

    /**
     * Returns the anchor point, not an average of member positions.
     */
    public class_243 getCenterPos() {
        return patrolTarget;
    }

    public class_243 getFacing() {
        return facing;
    }

    /**
     * A duplicate id is appended to members again but keeps its existing angle; a new id takes the
     * middle of the widest free gap from findBestAngle.
     */
    public void addMember(UUID id) {
        members.add(id);
        if (!memberAngles.containsKey(id)) {
            memberAngles.put(id, findBestAngle());
        }
    }

    public void clear() {
        members.clear();
        memberAngles.clear();
    }

    /**
     * Combines v scaled by cos with a perpendicular, made from v's field_1350 and field_1352,
     * scaled by sin. Unlike getRight, this perpendicular is not normalized. Only
     * getHalfFanPosition calls it.
     */
    private static class_243 rotate(class_243 v, double rad) {
        double cos = Math.cos(rad), sin = Math.sin(rad);
        class_243 right = new class_243(-v.field_1350, 0, v.field_1352);
        return v.method_1021(cos).method_1019(right.method_1021(sin));
    }

    /**
     * Forward is the unit direction from leader to target. If the two are under 1e-6 apart it
     * falls back to leaderDir, so a zero vector is never normalized. BETA anchors are measured
     * mostly from the target and GAMMA from the leader, with each _2 squad mirrored across fwd.
     */
    private void calculateCombatPosition(class_243 leaderPos, class_243 leaderDir, class_243 targetPos) {
        class_243 toTarget = targetPos.method_1020(leaderPos);
        class_243 fwd = toTarget.method_1033() < 1.0e-6 ? leaderDir : toTarget.method_1029();
        class_243 right = getRight(fwd);
        // Overrides the facing set by calculatePositions, so combat formations turn toward the
        // target.
        facing = fwd;

        class_243 target = targetPos;

        switch (doctrine) {
            case FANGZHEN:
                // The half-width comes from this squad's own size. With 10 members halfW is one
                // BLOCK_SPACING, so the BETA squads stand 2 × BLOCK_SPACING to either side of a
                // point 8 behind the target.
                double halfW = blockHalfWidth();
                switch (type) {
                    case ALPHA -> patrolTarget = leaderPos;
                    case BETA -> patrolTarget = target.method_1019(fwd.method_1021(-8))
                            .method_1019(right.method_1021(-(halfW + ModConfig.BLOCK_SPACING)));
                    case BETA_2 -> patrolTarget = target.method_1019(fwd.method_1021(-8))
                            .method_1019(right.method_1021(halfW + ModConfig.BLOCK_SPACING));
                    case GAMMA -> patrolTarget = leaderPos.method_1019(right.method_1021(-ModConfig.JAVELIN_FLANK_OFFSET));
                    case GAMMA_2 -> patrolTarget = leaderPos.method_1019(right.method_1021(ModConfig.JAVELIN_FLANK_OFFSET));
                    case DELTA -> patrolTarget = leaderPos.method_1019(fwd.method_1021(-6))
                            .method_1019(right.method_1021(-20));
                    case DELTA_2 -> patrolTarget = leaderPos.method_1019(fwd.method_1021(-6))
                            .method_1019(right.method_1021(20));
                }
                break;

            case FENGSHI:
                switch (type) {
                    case ALPHA -> patrolTarget = leaderPos;
                    // Both BETA squads share one point 10 behind the target, so they stack instead
                    // of splitting.
                    case BETA, BETA_2 -> patrolTarget = target.method_1019(fwd.method_1021(-10));
                    case GAMMA -> patrolTarget = leaderPos.method_1019(right.method_1021(-ModConfig.JAVELIN_FLANK_OFFSET));
                    case GAMMA_2 -> patrolTarget = leaderPos.method_1019(right.method_1021(ModConfig.JAVELIN_FLANK_OFFSET));
                    case DELTA -> patrolTarget = leaderPos.method_1019(fwd.method_1021(-2))
                            .method_1019(right.method_1021(-24));
                    case DELTA_2 -> patrolTarget = leaderPos.method_1019(fwd.method_1021(-2))
                            .method_1019(right.method_1021(24));
                }
                break;

            case HEYI:
                switch (type) {
                    case ALPHA -> patrolTarget = leaderPos;
                    // BETA squads go straight onto the target, while the DELTA wings wrap around
                    // it, 16 behind and 26 to each side.
                    case BETA, BETA_2 -> patrolTarget = target;
                    case GAMMA -> patrolTarget = leaderPos.method_1019(right.method_1021(-ModConfig.JAVELIN_FLANK_OFFSET));
                    case GAMMA_2 -> patrolTarget = leaderPos.method_1019(right.method_1021(ModConfig.JAVELIN_FLANK_OFFSET));
                    case DELTA -> patrolTarget = target.method_1019(fwd.method_1021(-16))
                            .method_1019(right.method_1021(-26));
                    case DELTA_2 -> patrolTarget = target.method_1019(fwd.method_1021(-16))
                            .method_1019(right.method_1021(26));
                }
                break;

            case YANYUE:
                switch (type) {
                    case ALPHA -> patrolTarget = leaderPos;
                    case BETA, BETA_2 -> patrolTarget = target.method_1019(fwd.method_1021(-6));
                    case GAMMA -> patrolTarget = leaderPos.method_1019(right.method_1021(-ModConfig.JAVELIN_FLANK_OFFSET));
                    case GAMMA_2 -> patrolTarget = leaderPos.method_1019(right.method_1021(ModConfig.JAVELIN_FLANK_OFFSET));
                    case DELTA -> patrolTarget = leaderPos.method_1019(fwd.method_1021(-4))
                            .method_1019(right.method_1021(-26));
                    case DELTA_2 -> patrolTarget = leaderPos.method_1019(fwd.method_1021(-4))
                            .method_1019(right.method_1021(26));
                }
                break;
        }
    }

    /**
     * Uses the facing already set to leaderDir by calculatePositions, so garrison posts turn with
     * the leader. The switch covers every SquadType, so patrolTarget is always assigned.
     */
    private void calculateGarrisonPosition(class_243 leaderPos) {
        class_243 forward = facing;
        class_243 right = getRight(forward);

        patrolTarget = switch (type) {
            case ALPHA    -> leaderPos;
            case BETA     -> leaderPos.method_1019(forward.method_1021(ModConfig.GARRISON_FRONT_FWD)).method_1019(right.method_1021(-ModConfig.GARRISON_FRONT_SIDE));
            case BETA_2   -> leaderPos.method_1019(forward.method_1021(ModConfig.GARRISON_FRONT_FWD)).method_1019(right.method_1021(ModConfig.GARRISON_FRONT_SIDE));
            case GAMMA    -> leaderPos.method_1019(forward.method_1021(ModConfig.GARRISON_MID_FWD)).method_1019(right.method_1021(-ModConfig.GARRISON_MID_SIDE));
            case GAMMA_2  -> leaderPos.method_1019(forward.method_1021(ModConfig.GARRISON_MID_FWD)).method_1019(right.method_1021(ModConfig.GARRISON_MID_SIDE));
            case DELTA    -> leaderPos.method_1019(forward.method_1021(ModConfig.GARRISON_REAR_FWD)).method_1019(right.method_1021(-ModConfig.GARRISON_REAR_SIDE));
            case DELTA_2  -> leaderPos.method_1019(forward.method_1021(ModConfig.GARRISON_REAR_FWD)).method_1019(right.method_1021(ModConfig.GARRISON_REAR_SIDE));
        };
    }

    /**
     * Replaces the whole roster from a list of UUID strings and silently skips entries that fail
     * to parse. Angles are then spread evenly instead of gap-filled as in addMember.
     */
    public void loadMembersFromNbt(class_2499 list) {
        members.clear();
        memberAngles.clear();
        for (int i = 0; i < list.size(); i++) {
            try {
                members.add(UUID.fromString(list.method_10608(i)));
            } catch (IllegalArgumentException ignored) {}
        }
        rebalanceAngles();
    }

    /**
     * Member i gets i × 2π / n, so 4 members get 0, π/2, π and 3π/2. With no members it returns
     * early and leaves memberAngles as it was.
     */
    public void rebalanceAngles() {
        int n = members.size();
        if (n == 0) return;
        memberAngles.clear();
        for (int i = 0; i < n; i++) {
            memberAngles.put(members.get(i), (double) i * 2 * Math.PI / n);
        }
    }

    /**
     * Returns the middle of the widest gap between existing angles, counting the wrap from the
     * last back to the first. Example: angles 0 and π/2 give gaps of π/2 and 3π/2; the wrap gap
     * wins, giving (π/2 + 3π/4) mod 2π = 5π/4. With no angles yet, the result is random.
     */
    private double findBestAngle() {
        if (memberAngles.isEmpty()) return random.nextDouble() * 2 * Math.PI;
        List<Double> sorted = new ArrayList<>(memberAngles.values());
        Collections.sort(sorted);
        double maxGap = -1, bestAngle = 0;
        for (int i = 0; i < sorted.size(); i++) {
            double cur  = sorted.get(i);
            // The last angle is paired with the first plus a full turn, so the wrap-around gap is
            // compared too.
            double next = (i + 1 < sorted.size()) ? sorted.get(i + 1) : sorted.get(0) + 2 * Math.PI;
            double gap  = next - cur;
            if (gap > maxGap) {
                maxGap    = gap;
                // The modulo brings a midpoint past 2π back into [0, 2π).
                bestAngle = (cur + gap / 2) % (2 * Math.PI);
            }
        }
        return bestAngle;
    }

    /**
     * Combat placement wins whenever a target lies within 96 of the leader. Otherwise the state
     * decides, and only SEEKING and ENCAMPED move the anchor.
     */
    public void calculatePositions(class_243 leaderPos, class_243 leaderDir, class_243 targetPos, ZombieLeaderEntity.LeaderState state) {
        // Set first so that formations outside combat face along the leader;
        // calculateCombatPosition overrides it.
        this.facing = leaderDir;
        boolean inCombat = targetPos != null && leaderPos.method_1022(targetPos) < 96;

        if (inCombat) {
            calculateCombatPosition(leaderPos, leaderDir, targetPos);
            return;
        }

        // No target in range — use state-based patrol
        switch (state) {
            case SEEKING -> calculateSeekingPatrol(leaderPos);
            case ENCAMPED -> calculateGarrisonPosition(leaderPos);
            default -> {}
        }

        // The command squad stays centred on the leader in circle formations
        if (type == SquadType.ALPHA && (formation == SquadFormation.CIRCLE || formation == SquadFormation.SHIELD_CIRCLE)) {
            patrolTarget = leaderPos;
        }
    }

    /**
     * BETA squads patrol their sectors between INFANTRY_PATROL_MIN and INFANTRY_PATROL_MAX, GAMMA
     * squads between 4 and JAVELIN_PATROL_RADIUS, and DELTA squads orbit the leader at
     * CAVALRY_PATROL_RADIUS.
     */
    private void calculateSeekingPatrol(class_243 leaderPos) {
        switch (type) {
            case ALPHA -> patrolTarget = leaderPos;
            case BETA, BETA_2 -> randomPatrol(leaderPos, ModConfig.INFANTRY_PATROL_MIN, ModConfig.INFANTRY_PATROL_MAX);
            case GAMMA, GAMMA_2 -> randomPatrol(leaderPos, 4, ModConfig.JAVELIN_PATROL_RADIUS);
            case DELTA, DELTA_2 -> {
                // Circle smoothly — only advance angle when squad has caught up
                boolean caughtUp = squadCenter == null || squadCenter.method_1022(patrolTarget) < 10.0;
                if (caughtUp) circleAngle += ModConfig.CAVALRY_CIRCLE_STEP;
                // sin drives the first offset and cos the third, so circleAngle 0 puts the point
                // CAVALRY_PATROL_RADIUS along the third component from the leader.
                patrolTarget = leaderPos.method_1031(
                        Math.sin(circleAngle) * ModConfig.CAVALRY_PATROL_RADIUS, 0,
                        Math.cos(circleAngle) * ModConfig.CAVALRY_PATROL_RADIUS);
            }
        }
    }

    /**
     * Keeps the current point while the timer stays positive and the point lies between minDist
     * and 1.5 × maxDist from the leader; that slack lets the leader drift before a new point is
     * forced. Otherwise it picks a distance in [minDist, maxDist) and an angle within ±π/2 of the
     * squad's sector.
     */
    private void randomPatrol(class_243 leaderPos, double minDist, double maxDist) {
        double distToLeader = patrolTarget.method_1022(leaderPos);
        boolean pointValid = distToLeader >= minDist && distToLeader <= maxDist * 1.5;
        // The pre-decrement runs on every call, so the timer keeps counting even while the point
        // is valid, and an invalid point is replaced at once.
        if (--patrolTimer > 0 && pointValid) return;
        // The next hold lasts PATROL_POINT_INTERVAL_MIN plus 0 to 4 calls.
        patrolTimer = ModConfig.PATROL_POINT_INTERVAL_MIN + random.nextInt(5);
        double dist  = minDist + random.nextDouble() * (maxDist - minDist);
        double angle = getPatrolSectorAngle() + (random.nextDouble() - 0.5) * Math.PI;
        patrolTarget = leaderPos.method_1031(
                Math.sin(angle) * dist, 0,
                Math.cos(angle) * dist);
    }

    /**
     * Sector centres follow the same sin/cos convention as randomPatrol: BETA at 0, BETA_2
     * opposite at 180°, GAMMA at 270° and GAMMA_2 at 90°. Other types get 0, though only BETA and
     * GAMMA squads reach this.
     */
    private double getPatrolSectorAngle() {
        return switch (type) {
            case BETA    -> Math.toRadians(0);
            case BETA_2  -> Math.toRadians(180);
            case GAMMA   -> Math.toRadians(270);
            case GAMMA_2 -> Math.toRadians(90);
            default      -> 0;
        };
    }

    /**
     * Each row is centred on its own count, and the last row holds the remainder. With 20 members:
     * perRow 12 and rows 2. Index 12 is row 1, col 0 with rowCount 8, so colOff = (0 − 3.5) × 1.5
     * + 0.75 = −4.5 and rowOff = (1 − 0.5) × 2.5 = 1.25, before jitter.
     */
    private class_243 getBandPosition(int index) {
        class_243 forward = getForward();
        class_243 right   = getRight(forward);
        int total = Math.max(members.size(), 1);
        int perRow = Math.min(total, BAND_MAX_PER_ROW);
        int rows = (total + perRow - 1) / perRow;
        int row = index / perRow;
        int col = index % perRow;
        int rowCount = row == rows - 1 ? total - row * perRow : perRow;
        double colOff = (col - (rowCount - 1) / 2.0) * 1.5;
        double rowOff = (row - (rows - 1) / 2.0) * BAND_ROW_DEPTH;
        // Stagger alternate rows so gaps aren't aligned with the row above
        if (row % 2 == 1) colOff += 0.75;
        // Small organic jitter — seed by index only (stable, no time needed)
        double jitterX = ((index * 2654435761L % 1000) / 1000.0 - 0.5) * 0.8;
        double jitterZ = ((index * 40503L + 12345L) % 1000 / 1000.0 - 0.5) * 0.8;
        return patrolTarget
                .method_1019(right.method_1021(colOff + jitterX))
                .method_1019(forward.method_1021(rowOff + jitterZ));
    }

    /**
     * index is the member's position in the list. The switch lists every SquadFormation value, so
     * each formation has a slot builder.
     */
    public class_243 getPositionForMember(int index) {
        return switch (formation) {
            case FOLLOW        -> getDefaultPosition(index);
            case CIRCLE, SHIELD_CIRCLE -> getCirclePosition(index);
            case SKIRMISH      -> getSkirmishPosition(index);
            case WEDGE         -> getWedgePosition(index);
            case LOOSE         -> getLoosePosition(index);
            case SQUARE        -> getSquarePosition(index);
            case BLOCK         -> getBlockPosition(index);
            case HALF_WEDGE    -> getHalfWedgePosition(index);
            case HALF_FAN      -> getHalfFanPosition(index);
            case HALF_CRESCENT -> getHalfCrescentPosition(index);
            case BAND          -> getBandPosition(index);
        };
    }

    /**
     * Used as a row target: columns are ceil(total / BLOCK_COLS), which keeps the block at most
     * four rows deep.
     */
    private static final int BLOCK_COLS = 4;

    /**
     * Uses the same column count as getBlockPosition. 10 members give 3 columns and a half-width
     * of one BLOCK_SPACING, which FANGZHEN uses to place the BETA squads beside the block.
     */
    private double blockHalfWidth() {
        int total = Math.max(members.size(), 1);
        int cols  = (total + BLOCK_COLS - 1) / BLOCK_COLS;
        return (cols - 1) / 2.0 * ModConfig.BLOCK_SPACING;
    }

    /**
     * With 10 members there are 3 columns and 4 rows, and the last row holds one member. Index 9
     * is row 3, col 0; centring that lone member gives colOff 0 and rowOff (3 − 1.5) ×
     * BLOCK_SPACING.
     */
    private class_243 getBlockPosition(int index) {
        int total = Math.max(members.size(), 1);
        int cols  = (total + BLOCK_COLS - 1) / BLOCK_COLS;
        int rows  = (total + cols - 1) / cols;
        int row   = index / cols;
        int col   = index % cols;
        int rowCount = (row == rows - 1) ? total - row * cols : cols;
        double spacing = ModConfig.BLOCK_SPACING;
        double colOff  = (col - (rowCount - 1) / 2.0) * spacing;
        double rowOff  = (row - (rows - 1) / 2.0) * spacing;
        class_243 right = getRight(getForward());
        class_243 fwd   = getForward();
        return patrolTarget
                .method_1019(fwd.method_1021(rowOff))
                .method_1019(right.method_1021(colOff));
    }

    // Half wedge: one-sided wedge, rows trail backward and outward from the tip
    // BETA_2 extends to the right, the others to the left
    private class_243 getHalfWedgePosition(int index) {
        class_243 fwd   = getForward();
        class_243 right = getRight(fwd);
        double side = this.type == SquadType.BETA_2 ? 1.0 : -1.0;
        // Members pair up per row. Index 3 is row 1, lane 1, sitting HALF_WEDGE_DEPTH back and
        // HALF_WEDGE_SPREAD + 1.9 to the side; the +1.0 keeps even the front pair off the centre
        // line.
        int row = index / 2;
        int lane = index % 2;
        double fwdOff   = -(row * ModConfig.HALF_WEDGE_DEPTH);
        double rightOff = side * (row * ModConfig.HALF_WEDGE_SPREAD + lane * 0.9 + 1.0);
        return patrolTarget
                .method_1019(fwd.method_1021(fwdOff))
                .method_1019(right.method_1021(rightOff));
    }

    // Half fan: 120° arc on one side of the squad centre
    private class_243 getHalfFanPosition(int index) {
        // At least 2, so total − 1 is never zero in the t division. With 3 members t is 0, 0.5 and
        // 1, giving 30°, 90° and 150° for squads other than BETA. The radius grows with size but
        // never drops below POCKET_MIN_RADIUS.
        int total  = Math.max(members.size(), 2);
        double radius = Math.max(ModConfig.POCKET_MIN_RADIUS, total * ModConfig.POCKET_RADIUS_PER_HEAD);
        double t  = (double) index / (total - 1);
        // BETA sweeps from −150° to −30°, every other type from 30° to 150°, measured from forward
        // through rotate.
        double a0 = this.type == SquadType.BETA ? -150 : 30;
        double a1 = this.type == SquadType.BETA ? -30  : 150;
        double angle = a0 + t * (a1 - a0);
        class_243 dir = rotate(getForward(), Math.toRadians(angle));
        return patrolTarget.method_1019(dir.method_1021(radius));
    }

    // Half crescent: shallow arc whose outer end is pulled forward
    private class_243 getHalfCrescentPosition(int index) {
        int total  = Math.max(members.size(), 1);
        // Width grows with headcount but never drops below 12.
        double width = Math.max(12, total * 2 * ModConfig.CRESCENT_SPACING);
        // t spans -0.5 to 0 for BETA, 0 to +0.5 otherwise
        double t0 = this.type == SquadType.BETA ? -0.5 : 0.0;
        double t1 = this.type == SquadType.BETA ? 0.0  : 0.5;
        // A single member sits at the middle of its half, t = −0.25 for BETA or 0.25 otherwise,
        // which also avoids dividing by zero.
        double t  = t0 + (t1 - t0) * (total == 1 ? 0.5 : (double) index / (total - 1));
        // Forward offset grows linearly toward the outer end
        double fwdOff = Math.abs(t) * 2.0 * ModConfig.CRESCENT_WING_FWD;
        class_243 fwd   = getForward();
        class_243 right = getRight(fwd);
        return patrolTarget
                .method_1019(fwd.method_1021(fwdOff))
                .method_1019(right.method_1021(t * width));
    }

    /**
     * The grid has ceil(sqrt(total)) columns, but never fewer than 3. 7 members give 3 columns and
     * 3 rows, and index 6, alone in the last row, is centred at offX 0, offZ 1.
     */
    private class_243 getSquarePosition(int index) {
        int total = Math.max(members.size(), 1);
        int cols = spreadColumns(total);
        int rows = (total + cols - 1) / cols;

        int row = index / cols;
        int col = index % cols;

        // Offset by width/depth to center the group on the patrol point
        double offX = col - (cols - 1) / 2.0;
        double offZ = row - (rows - 1) / 2.0;
        // Last (partial) row: center it separately
        if (row == rows - 1) {
            int lastRowCount = total - row * cols;
            offX = col - (lastRowCount - 1) / 2.0;
        }

        class_243 forward = getForward();
        class_243 right = getRight(forward);
        // Both DELTA squads use the cavalry spacing; all others use the garrison square spacing.
        double spacing = (type == SquadType.DELTA || type == SquadType.DELTA_2) ? ModConfig.GARRISON_CAVALRY_SPACING : ModConfig.GARRISON_SQUARE_SPACING;
        return patrolTarget
                .method_1019(forward.method_1021(offZ * spacing))
                .method_1019(right.method_1021(offX * spacing));
    }

    /**
     * Uses the member's stored angle, or an even split when the index has no member or no stored
     * angle. The radius grows by CIRCLE_RADIUS_GROWTH of the base for every three extra members,
     * so 4 members give base × (1 + CIRCLE_RADIUS_GROWTH).
     */
    private class_243 getCirclePosition(int index) {
        int total = members.size();
        if (total <= 0) total = 1;
        // An index past the end of the list gets no id and so falls back to the even-split angle.
        UUID id = index < total ? members.get(index) : null;
        Double fixed = id != null ? memberAngles.get(id) : null;
        double angle  = fixed != null ? fixed : (double) index * 2 * Math.PI / total;
        double baseRadius = (type == SquadType.ALPHA) ? ModConfig.CIRCLE_RADIUS_ALPHA : ModConfig.CIRCLE_RADIUS_BETA;
        double radius     = baseRadius * (1.0 + (total - 1) / 3.0 * ModConfig.CIRCLE_RADIUS_GROWTH);
        return patrolTarget.method_1031(
                Math.cos(angle) * radius, 0,
                Math.sin(angle) * radius);
    }

    /**
     * Rows of spreadColumns(total) members are centred sideways. Row 0 sits one SKIRMISH_SPACING
     * behind the anchor, row 1 on it, and later rows ahead of it.
     */
    private class_243 getSkirmishPosition(int index) {
        int total   = members.size();
        int cols   = spreadColumns(total);
        int row    = index / cols;
        double xOffset = (index % cols) - (cols - 1) / 2.0;

        class_243 forward = getForward();
        class_243 right = getRight(forward);
        return patrolTarget
                .method_1019(forward.method_1021((row - 1) * ModConfig.SKIRMISH_SPACING))
                .method_1019(right.method_1021(xOffset * ModConfig.SKIRMISH_SPACING));
    }

    /**
     * Index 0 is the tip; odd indices go right and even ones left, one row back per pair. Index 3
     * is row 2 on the right: 4 behind the tip and 3 to the side.
     */
    private class_243 getWedgePosition(int index) {
        class_243 forward = getForward();
        class_243 right = getRight(forward);

        if (index == 0) return patrolTarget;

        int row = (index + 1) / 2;
        int side = (index % 2 == 0) ? -1 : 1;
        double spread = row * 1.5;

        return patrolTarget
                .method_1019(forward.method_1021(-row * 2.0))
                .method_1019(right.method_1021(side * spread));
    }

    /**
     * A spiral: each index turns by 2.4 rad, and the radius grows as 2√(index + 1), so index 0
     * sits 2 from the anchor and index 3 sits 4 away.
     */
    private class_243 getLoosePosition(int index) {
        double angle  = (index * 2.4) % (2 * Math.PI);
        double radius = 2.0 * Math.sqrt(index + 1);
        return patrolTarget.method_1031(
                Math.cos(angle) * radius, 0,
                Math.sin(angle) * radius);
    }

    /**
     * ALPHA members stay tight around the anchor at radius 1 or 1.5, alternating by index; other
     * squads use the LOOSE spiral pushed out by 0.5.
     */
    private class_243 getDefaultPosition(int index) {
        if (this.type == SquadType.ALPHA) {
            double angle  = (index * 2.094) % (2 * Math.PI);
            double radius = 1.0 + (index % 2) * 0.5;
            return patrolTarget.method_1031(Math.cos(angle) * radius, 0, Math.sin(angle) * radius);
        } else {
            double angle  = (index * 2.4) % (2 * Math.PI);
            double radius = 2.0 * Math.sqrt(index + 1) + 0.5;
            return patrolTarget.method_1031(Math.cos(angle) * radius, 0, Math.sin(angle) * radius);
        }
    }

    private class_243 getForward() {
        return facing;
    }

    /**
     * Never fewer than 3 columns: 1 to 9 members give 3 columns and 10 give 4.
     */
    private static int spreadColumns(int total) {
        return Math.max(3, (int) Math.ceil(Math.sqrt(Math.max(total, 1))));
    }

    /**
     * Built from forward's field_1350 and field_1352 with a zero middle component, then
     * normalized. The positive direction is the side the _2 roles take.
     */
    private class_243 getRight(class_243 forward) {
        return new class_243(-forward.field_1350, 0, forward.field_1352).method_1029();
    }
}
