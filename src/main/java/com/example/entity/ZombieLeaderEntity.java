/*
 * Drives a mounted zombie commander that turns nearby ordinary zombies into army members, sorts
 * them into seven squads kept as UUID lists, and spawns reinforcements up to a size cap. Each
 * server tick, method_5773 runs these steps in order: ambient sounds, squad cleanup, remounting,
 * team repair and removal of friendly tridents. It then runs the combat enter/exit state machine,
 * idle head-turning or kiting, and recruiting, reinforcing and commanding on their own counters.
 * Combat data lives in shared fields: scanThreatTable fills engagedEnemies, and reportAggro sets
 * the revenge target. executeCommand, smoothUpdatePositions and broadcastCommands read these and
 * the chosen doctrine to set each member's formation slot, facing, mode, block flag and target.
 * Only entity types passed to reportAggro, plus the live revenge target, ever become targets.
 * Squads, timers and learned data are written to and read back from the entity's save tag.
 */
package com.example.entity;

import com.example.ModConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1657;

/**
 * All army state lives on the leader. Members are held only by UUID and looked up through the
 * server level at each use, so members that are not loaded stay listed but are skipped by every
 * loop that needs the entity.
 */
public class ZombieLeaderEntity extends class_1642 {

    /**
     * Alpha and the two Beta squads hold infantry, the two Gamma squads javelins, and the two
     * Delta squads cavalry, as placed by assignToSquad.
     */
    private final Squad squadAlpha = new Squad(Squad.SquadType.ALPHA);
    private final Squad squadBeta  = new Squad(Squad.SquadType.BETA);
    private final Squad squadGamma = new Squad(Squad.SquadType.GAMMA);
    private final Squad squadDelta = new Squad(Squad.SquadType.DELTA);
    private final Squad squadBeta2  = new Squad(Squad.SquadType.BETA_2);
    private final Squad squadGamma2 = new Squad(Squad.SquadType.GAMMA_2);
    private final Squad squadDelta2 = new Squad(Squad.SquadType.DELTA_2);

    /**
     * Nearest watchable entity the idle leader turns toward. It is rescanned every
     * WATCH_SCAN_INTERVAL ticks, or sooner when it dies, is removed or moves beyond WATCH_RANGE
     * blocks.
     */
    private class_1309 watchTarget = null;
    private int watchScanTimer = 0;
    static final double WATCH_RANGE = 12.0;
    static final int WATCH_SCAN_INTERVAL = 10;

    /**
     * Threat table rebuilt by scanThreatTable: at most ModConfig.MAX_ENGAGED entities sorted by
     * priority and then distance, so index 0 is the preferred target. shouldExitCombat prunes dead
     * entries between scans.
     */
    private final java.util.List<class_1309> engagedEnemies = new java.util.ArrayList<>();
    /**
     * Skips dead or removed entries and players for whom method_7337 or method_7325 holds. It
     * compares squared distances from the given entity and returns null when nothing qualifies,
     * including for an empty table.
     */
    public class_1309 getNearestEngagedEnemy(class_1309 from) {
        class_1309 best = null;
        double bestDist = Double.MAX_VALUE;
        for (class_1309 e : engagedEnemies) {
            if (!e.method_5805() || e.method_31481()) continue;
            if (e instanceof class_1657 p && (p.method_7337() || p.method_7325())) continue;
            double d = from.method_5858(e);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    /**
     * Registry id strings of entity types passed to reportAggro. isValidTarget accepts only these
     * types, so the army ignores every type until one is reported. The set is cleared only when
     * the entity is loaded from a tag.
     */
    private final Set<String> hostileTypes = new HashSet<>();
    /**
     * Per-type maximum of velocity length (method_37267) sampled by recordObservedSpeeds. Because
     * merge uses Math::max, a value only grows until the next load replaces the map.
     */
    private final java.util.Map<String, Double> learnedSpeeds = new java.util.HashMap<>();
    /**
     * Maps a cavalry member's UUID to the enemy that member charges in GROUP style.
     * rebuildCavalryGroups rebuilds it from scratch on every combat command pass.
     */
    private final java.util.Map<java.util.UUID, class_1309> cavalryGroupAssignment = new java.util.HashMap<>();
    /**
     * Ordered group targets, kept across rebuilds while they stay alive and in the pool, so riders
     * keep the same group when nothing changes. Capped at MAX_CAVALRY_GROUPS.
     */
    private final java.util.List<java.util.UUID> cavalryGroupTargetIds = new java.util.ArrayList<>();
    private static final int MAX_CAVALRY_GROUPS = 8;
    /**
     * Counts ticks out of combat between threat scans, up to ModConfig.THREAT_SCAN_INTERVAL.
     */
    private int threatScanTimer = 0;

    /**
     * Fixed iteration order Alpha, Beta, Beta2, Gamma, Gamma2, Delta, Delta2 for every squad-wide
     * loop. List.of builds a new immutable list on each call.
     */
    private java.util.List<Squad> allSquads() {
        return java.util.List.of(squadAlpha, squadBeta, squadBeta2, squadGamma, squadGamma2, squadDelta, squadDelta2);
    }

    /**
     * Sum of the max health of each distinct enemy entered into the threat table during the
     * current fight. combatEngagedIds keeps an enemy from being counted again on later rescans.
     * Both are reset when settleCombatRewards pays out a positive total.
     */
    private double combatMeritTotal = 0;
    private final Set<java.util.UUID> combatEngagedIds = new HashSet<>();

    /**
     * Scoreboard team name, built as "army_" plus the first eight characters of the leader's UUID
     * string. It is null until spawn setup or load, and every team step checks for null first.
     */
    private String teamName = null;

    /**
     * Tick counters that count up to ModConfig.COMMAND_COOLDOWN, RECRUIT_COOLDOWN and
     * REINFORCE_COOLDOWN in turn, then reset to zero. They are saved, so a reload does not restart
     * them.
     */
    private int commandCooldown = 0;
    private int recruitCooldown = 0;
    private int reinforceCooldown = 0;

    /**
     * Hysteresis for combat. Entering sets the lock to COMBAT_EXIT_LOCK, and each tick the fight
     * goes on resets it, so exit needs that many ticks in a row with no usable target. Leaving
     * sets COMBAT_ENTER_LOCK, which blocks re-entry for that many ticks.
     */
    private boolean inCombat = false;
    private int combatLockTimer = 0;
    private static final int COMBAT_ENTER_LOCK = 20;
    private static final int COMBAT_EXIT_LOCK  = 60;

    /**
     * Last attacker passed to reportAggro. getRevengeTarget ignores it once field_6012 reaches
     * revengeExpireTime, REVENGE_DURATION ticks after the latest report, or once it dies or is
     * removed.
     */
    private net.minecraft.class_1309 revengeTarget = null;
    private long revengeExpireTime = 0;
    private static final int REVENGE_DURATION = 200;

    /**
     * SEEKING while the army is below MAX_ARMY_SIZE × SEEK_ARMY_MAX_RATIO members, ENCAMPED once
     * it is large enough and not fighting. Outside combat the state picks patrol or garrison
     * formations.
     */
    public enum LeaderState { SEEKING, ENCAMPED }
    /**
     * formationEvalTimer counts combat ticks up to FORMATION_EVAL_INTERVAL.
     * lastFormationSwitchTick holds the tick of the last doctrine change, for the minimum hold
     * time. posUpdateTick halves the rate of smoothUpdatePositions.
     */
    private int formationEvalTimer = 0;
    private int lastFormationSwitchTick = 0;
    private LeaderState leaderState = LeaderState.SEEKING;
    private int leaderRemountCooldown = 0;
    private int posUpdateTick = 0;

    /**
     * Two hysteresis bands, in blocks. The leader falls back when nearer than 20 until it is at
     * least 30 away, and closes in when farther than 50 until it is within 40. Between 20 and 50 a
     * holding leader stays put.
     */
    private static final double KITE_FLEE_ENTER    = 20.0;
    private static final double KITE_FLEE_EXIT     = 30.0;
    private static final double KITE_APPROACH_ENTER = 50.0;
    private static final double KITE_APPROACH_EXIT  = 40.0;
    private static final double GUARD_BLOCKING_SPEED_MULT = 0.6;
    private int kiteMode = 0;
    /**
     * Last destination given to the navigator, so a new path is requested only when the goal moves
     * more than 2 blocks (squared distance 4.0) or the navigator is idle.
     */
    private net.minecraft.class_243 kiteDest = null;

    /**
     * Each squad has its own countdown. After firing it restarts at 800 plus a random 0 to 199
     * ticks, so the seven squads drift apart over time.
     */
    private static final int SQUAD_AMBIENT_INTERVAL  = 800;
    private static final int SQUAD_AMBIENT_VARIANCE  = 200;
    private final java.util.Map<Squad.SquadType, Integer> squadAmbientCooldowns = new java.util.HashMap<>();


    /**
     * The opening doctrine of each new fight rotates through DOCTRINE_CYCLE, indexed by
     * doctrineCycle modulo 4. evaluateDoctrine may change it later in the fight. doctrineCycle is
     * not saved, so the rotation restarts at FANGZHEN after a load.
     */
    private Squad.CombatDoctrine combatDoctrine = Squad.CombatDoctrine.FANGZHEN;
    private int doctrineCycle = 0;
    private static final Squad.CombatDoctrine[] DOCTRINE_CYCLE = {
        Squad.CombatDoctrine.FANGZHEN, Squad.CombatDoctrine.FENGSHI,
        Squad.CombatDoctrine.HEYI, Squad.CombatDoctrine.YANYUE
    };

    /**
     * Seeds each squad's ambient cooldown with a random 0 to 799 ticks, so the squads do not sound
     * together on their first pass.
     */
    public ZombieLeaderEntity(net.minecraft.class_1299<? extends net.minecraft.class_1642> entityType, net.minecraft.class_1937 level) {
        super(entityType, level);
        for (Squad s : allSquads()) {
            squadAmbientCooldowns.put(s.getType(), this.field_5974.method_43048(SQUAD_AMBIENT_INTERVAL));
        }
    }


    /**
     * Overrides the parent's distance-based check to return false for every distance.
     */
    @Override
    public boolean method_5974(double distance) {
        return false;
    }

    /**
     * Ignores army members, leaders, players with method_7337 or method_7325, and dead attackers.
     * Otherwise it marks the attacker's whole entity type as hostile and makes this attacker the
     * revenge target, restarting the REVENGE_DURATION window on each report. For example, one hit
     * from a skeleton makes every skeleton a valid target from then on.
     */
    public void reportAggro(net.minecraft.class_1309 attacker) {
        if (attacker instanceof ArmyZombieEntity || attacker instanceof ZombieLeaderEntity) return;
        if (attacker instanceof class_1657 p && (p.method_7337() || p.method_7325())) return;
        if (!attacker.method_5805()) return;
        // Keys by the type's registry id string, which is also the form written to the save tag.
        String id = net.minecraft.class_7923.field_41177.method_10221(attacker.method_5864()).toString();
        hostileTypes.add(id);
        revengeTarget = attacker;
        this.revengeExpireTime = this.field_6012 + REVENGE_DURATION;
    }

    /**
     * Rescans when the countdown runs out or the watch target is gone or out of range, then turns
     * the head toward it. The body turns too when the mount is slow or absent. Each turn moves at
     * most 6 degrees per call.
     */
    private void handlePatrolWatch() {
        // The pre-decrement is evaluated first on every call, so the countdown keeps running even
        // when another condition forces an early rescan. The range test compares squared distance
        // with WATCH_RANGE squared.
        if (--watchScanTimer <= 0 || watchTarget == null || !watchTarget.method_5805()
                || watchTarget.method_31481() || this.method_5858(watchTarget) > WATCH_RANGE * WATCH_RANGE) {
            watchScanTimer = WATCH_SCAN_INTERVAL;
            watchTarget = findNearestWatchTarget(this, WATCH_RANGE);
        }
        if (watchTarget == null) return;

        double dx = watchTarget.method_23317() - this.method_23317();
        double dz = watchTarget.method_23321() - this.method_23321();
        // Skips when the target is almost directly above or below (horizontal squared distance
        // under 1e-6), where atan2 gives no usable heading.
        if (dx * dx + dz * dz < 1.0e-6) return;
        // Turns the XZ offset into a yaw: atan2 in degrees, minus 90. For example, a target
        // straight along +Z (dx 0, dz 1) gives 90 − 90 = 0.
        float yaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;

        // While the mount is moving, only the head turns; the body follows the horse
        boolean mountMoving = this.method_5854() instanceof net.minecraft.class_1309 vehicle
                && vehicle.method_18798().method_37268() > ModConfig.RIDER_ALIGN_MIN_SPEED_SQ;
        // At 6 degrees per call, turning the head from 0 to 100 degrees takes 17 calls.
        this.method_5847(smoothTurn(this.method_5791(), yaw, 6.0f));
        if (!mountMoving) {
            // With a slow or absent mount, the yaw also turns, and method_5636 copies that yaw to
            // the body so body and facing stay aligned.
            this.method_36456(smoothTurn(this.method_36454(), yaw, 6.0f));
            this.method_5636(this.method_36454());
        }
    }

    /**
     * Queries entities inside the bounding box grown by range on every side, filtered by
     * isWatchable, and keeps the one with the smallest squared distance. Because the query is a
     * box, a candidate can lie up to range × √3 away.
     */
    static net.minecraft.class_1309 findNearestWatchTarget(net.minecraft.class_1309 from, double range) {
        net.minecraft.class_1309 best = null;
        double bestDist = Double.MAX_VALUE;
        for (net.minecraft.class_1309 e : from.method_37908().method_8390(net.minecraft.class_1309.class,
                from.method_5829().method_1014(range), candidate -> isWatchable(from, candidate))) {
            double d = from.method_5858(e);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    /**
     * Excludes itself, dead or removed entities, players for whom method_7325 holds, army members
     * and leaders, and class_1496 mounts whose rider is an army member or leader.
     */
    private static boolean isWatchable(net.minecraft.class_1309 from, net.minecraft.class_1309 e) {
        if (e == from || !e.method_5805() || e.method_31481()) return false;
        if (e instanceof net.minecraft.class_1657 p && p.method_7325()) return false;
        if (e instanceof ArmyZombieEntity || e instanceof ZombieLeaderEntity) return false;
        if (e instanceof net.minecraft.class_1496 h && h.method_31483() instanceof net.minecraft.class_1309 rider
                && (rider instanceof ArmyZombieEntity || rider instanceof ZombieLeaderEntity)) return false;
        return true;
    }

    public boolean isHostileType(net.minecraft.class_1299<?> type) {
        return hostileTypes.contains(net.minecraft.class_7923.field_41177.method_10221(type).toString());
    }

    /**
     * True for members of the current threat table or the live revenge target. A null argument is
     * never engaged.
     */
    public boolean isEngaged(net.minecraft.class_1309 e) {
        return e != null && (engagedEnemies.contains(e) || e == getRevengeTarget());
    }

    /**
     * Expiry is checked against the tick counter rather than by clearing the field, so a stale
     * reference stays stored but reads as null.
     */
    private net.minecraft.class_1309 getRevengeTarget() {
        if (revengeTarget != null && this.field_6012 < revengeExpireTime
                && revengeTarget.method_5805() && !revengeTarget.method_31481()) {
            return revengeTarget;
        }
        return null;
    }

    /**
     * Lower values sort first in scanThreatTable: 0 for the revenge target, 1 for any player, 2
     * for everything else.
     */
    private int targetPriority(net.minecraft.class_1309 e) {
        if (e == getRevengeTarget()) return 0;
        if (e instanceof net.minecraft.class_1657) return 1;
        return 2;
    }

    /**
     * Starts from class_1642's default attribute builder, and each method_26868 call replaces one
     * base value with the matching leader value from ModConfig.
     */
    public static net.minecraft.class_5132.class_5133 createLeaderAttributes() {
        return net.minecraft.class_1642.method_26940()
                .method_26868(net.minecraft.class_5134.field_23716, ModConfig.LEADER_MAX_HEALTH)
                .method_26868(net.minecraft.class_5134.field_23721, ModConfig.LEADER_ATTACK_DAMAGE)
                .method_26868(net.minecraft.class_5134.field_23719, ModConfig.LEADER_MOVEMENT_SPEED)
                .method_26868(net.minecraft.class_5134.field_23724, ModConfig.LEADER_ARMOR)
                .method_26868(net.minecraft.class_5134.field_23718, ModConfig.LEADER_KNOCKBACK_RESISTANCE)
                .method_26868(net.minecraft.class_5134.field_23717, ModConfig.LEADER_FOLLOW_RANGE);
    }


    /**
     * Runs the parent's spawn setup first, then overwrites five equipment slots with fixed items
     * and sets method_5946 to 0.0f for the same slots. On the server it then creates the army team
     * and the leader's horse. The parent's returned data is passed through unchanged.
     */
    @Override
    public net.minecraft.class_1315 method_5943(net.minecraft.class_5425 level,
                                             net.minecraft.class_1266 difficulty,
                                             net.minecraft.class_3730 reason,
                                             net.minecraft.class_1315 spawnData,
                                             net.minecraft.class_2487 dataTag) {
        net.minecraft.class_1315 data = super.method_5943(level, difficulty, reason,
                                                             spawnData, dataTag);
        this.method_7217(false);

        this.method_5673(net.minecraft.class_1304.field_6173, net.minecraft.class_1799.field_8037);
        this.method_5673(net.minecraft.class_1304.field_6169, new net.minecraft.class_1799(net.minecraft.class_1802.field_8805));
        this.method_5673(net.minecraft.class_1304.field_6174, new net.minecraft.class_1799(net.minecraft.class_1802.field_8058));
        this.method_5673(net.minecraft.class_1304.field_6172, new net.minecraft.class_1799(net.minecraft.class_1802.field_8348));
        this.method_5673(net.minecraft.class_1304.field_6166, new net.minecraft.class_1799(net.minecraft.class_1802.field_8285));
        this.method_5946(net.minecraft.class_1304.field_6173, 0.0f);
        this.method_5946(net.minecraft.class_1304.field_6169, 0.0f);
        this.method_5946(net.minecraft.class_1304.field_6174, 0.0f);
        this.method_5946(net.minecraft.class_1304.field_6172, 0.0f);
        this.method_5946(net.minecraft.class_1304.field_6166, 0.0f);

        // Team and horse creation need the server level, and the casts to class_3218 rely on this
        // check.
        if (!this.method_37908().field_9236) {
            net.minecraft.class_3218 sw = (net.minecraft.class_3218) this.method_37908();
            net.minecraft.class_269 scoreboard = sw.method_14170();
            // For example, a UUID whose string starts with 1a2b3c4d gives the team name
            // "army_1a2b3c4d".
            this.teamName = "army_" + this.method_5667().toString().substring(0, 8);
            net.minecraft.class_268 team = scoreboard.method_1171(this.teamName);
            team.method_1143(false);
            team.method_1135(false);
            team.method_1145(net.minecraft.class_270.class_271.field_1434);
            // Joins the leader to the team by its method_5820 name string.
            scoreboard.method_1172(this.method_5820(), team);

            // The horse is spawned after teamName is set, so spawnAndMountLeaderHorse can add it
            // to the same team.
            this.spawnAndMountLeaderHorse();
        }

        return data;
    }


    /**
     * Creates a LeaderHorseEntity at the leader's position and yaw, adds it to the world and
     * strips its goals. It sets the movement-speed base to LEADER_HORSE_SPEED, stores an item
     * through method_32318(401) and joins the team. It then replaces the look control and mounts
     * the leader. It returns silently if the entity type yields null.
     */
    private void spawnAndMountLeaderHorse() {
        LeaderHorseEntity horse = ModEntities.LEADER_HORSE.method_5883(this.method_37908());
        if (horse == null) return;
        horse.method_5808(this.method_23317(), this.method_23318(), this.method_23321(),
                this.method_36454(), 0.0f);
        horse.method_6766(true);
        this.method_37908().method_8649(horse);
        CavalryBehavior.clearMobGoals(horse);
        horse.method_5996(net.minecraft.class_5134.field_23719).method_6192(ModConfig.LEADER_HORSE_SPEED);
        horse.method_32318(401).method_32332(new net.minecraft.class_1799(net.minecraft.class_1802.field_8807));
        if (teamName != null) {
            net.minecraft.class_269 scoreboard = ((net.minecraft.class_3218) this.method_37908()).method_14170();
            net.minecraft.class_268 team = scoreboard.method_1153(teamName);
            if (team != null) scoreboard.method_1172(horse.method_5820(), team);
        }
        // The leader steers the horse, so the horse's own look control does nothing
        horse.field_6206 = new net.minecraft.class_1333(horse) {
            @Override public void method_6231() {}
        };
        // Mounting comes last, after the horse is in the world and fully set up.
        this.method_5804(horse);
    }

    /**
     * While the leader is riding, the cooldown keeps being reset to REMOUNT_COOLDOWN. Once the
     * leader is unmounted it counts down, and when it reaches zero a fresh horse is spawned and
     * the cooldown resets. For example, if REMOUNT_COOLDOWN were 100, a leader that loses its
     * horse gets a new one 100 ticks later.
     */
    private void handleLeaderMount() {
        if (this.method_5765()) {
            this.leaderRemountCooldown = ModConfig.REMOUNT_COOLDOWN;
            return;
        }
        if (--this.leaderRemountCooldown > 0) return;
        this.spawnAndMountLeaderHorse();
        this.leaderRemountCooldown = ModConfig.REMOUNT_COOLDOWN;
    }

    /**
     * After the parent's riding update, the leader's body yaw eases toward the mount's yaw by at
     * most 3 degrees per tick. This happens only while the mount's squared horizontal speed
     * exceeds RIDER_ALIGN_MIN_SPEED_SQ, the same test handlePatrolWatch uses to turn only the
     * head.
     */
    @Override
    public void method_5842() {
        super.method_5842();
        if (this.method_5854() instanceof net.minecraft.class_1309 vehicle
                && vehicle.method_18798().method_37268() > ModConfig.RIDER_ALIGN_MIN_SPEED_SQ) {
            float horseYaw = vehicle.method_36454();
            float currentBody = this.method_36454();
            float newBody = smoothTurn(currentBody, horseYaw, 3.0f);
            this.method_5636(newBody);
        }
    }

    /**
     * Reads the vehicle before calling the parent so the reference is still at hand afterwards.
     * The vehicle is then discarded for every removal reason except field_27002.
     */
    @Override
    public void method_5650(net.minecraft.class_1297.class_5529 reason) {
        net.minecraft.class_1297 vehicle = this.method_5854();
        super.method_5650(reason);
        if (vehicle != null && reason != net.minecraft.class_1297.class_5529.field_27002) {
            vehicle.method_31472();
        }
    }

    /**
     * Discards the mount. On the server it then removes the army team and discards every loaded
     * squad member, so the army dies with its leader. Members that are not loaded are not found by
     * the lookup and leave only through each squad's clear().
     */
    @Override
    public void method_6078(net.minecraft.class_1282 source) {
        net.minecraft.class_1297 vehicle = this.method_5854();
        super.method_6078(source);
        if (vehicle != null) vehicle.method_31472();
        if (!this.method_37908().field_9236) {
            net.minecraft.class_3218 sw = (net.minecraft.class_3218) this.method_37908();
            if (teamName != null) {
                net.minecraft.class_269 scoreboard = sw.method_14170();
                net.minecraft.class_268 team = scoreboard.method_1153(teamName);
                if (team != null) scoreboard.method_1191(team);
            }
            for (Squad squad : allSquads()) discardSquad(squad, sw);
        }
    }

    /**
     * Damage from a trident thrown by one of this leader's own army members is refused with false.
     * Any other living attacker is passed to reportAggro before the parent applies the damage.
     */
    @Override
    public boolean method_5643(net.minecraft.class_1282 source, float amount) {
        if (source.method_5526() instanceof net.minecraft.class_1685 trident) {
            net.minecraft.class_1297 owner = trident.method_24921();
            if (owner instanceof ArmyZombieEntity army
                    && army.commanderId != null && army.commanderId.equals(this.method_5667())) {
                return false;
            }
        }
        if (source.method_5529() instanceof net.minecraft.class_1309 attacker) {
            this.reportAggro(attacker);
        }
        return super.method_5643(source, amount);
    }


    @Override
    public void method_5773() {
        super.method_5773();
        // A dying leader, kept in the world for 20 ticks before removal, recruits and commands no more.
        if (this.method_37908().field_9236 || !this.method_5805()) return;

        // Every squad's cooldown is decremented each server tick, even for empty squads. Playing
        // has no effect unless the squad has loaded, living members.
        for (Squad squad : allSquads()) {
            Squad.SquadType squadType = squad.getType();
            int cd = squadAmbientCooldowns.getOrDefault(squadType, 0) - 1;
            if (cd <= 0) {
                playSquadAmbient(squad);
                cd = SQUAD_AMBIENT_INTERVAL + this.field_5974.method_43048(SQUAD_AMBIENT_VARIANCE);
            }
            squadAmbientCooldowns.put(squadType, cd);
        }

        // Cleanup runs before anything that reads squad sizes this tick, so dead loaded members no
        // longer count toward MAX_ARMY_SIZE or the role ratios.
        for (Squad squad : allSquads()) cleanupSquad(squad);

        handleLeaderMount();

        // Rejoins the leader and its class_1496 mount to the team each tick when they are not in
        // it. If the team itself is gone, nothing is recreated here; method_5749 recreates it on
        // load.
        if (teamName != null) {
            net.minecraft.class_269 scoreboard = ((net.minecraft.class_3218) this.method_37908()).method_14170();
            net.minecraft.class_268 team = scoreboard.method_1153(teamName);
            if (team != null) {
                if (this.method_5781() == null ||
                    !teamName.equals(this.method_5781().method_1197())) {
                    scoreboard.method_1172(this.method_5820(), team);
                }
                net.minecraft.class_1297 vehicle = this.method_5854();
                if (vehicle instanceof net.minecraft.class_1496 horse) {
                    if (horse.method_5781() == null ||
                        !teamName.equals(horse.method_5781().method_1197())) {
                        scoreboard.method_1172(horse.method_5820(), team);
                    }
                }
            }
        }

        // Remove friendly tridents that are flying towards the leader's horse
        net.minecraft.class_1297 vehicle = this.method_5854();
        if (vehicle != null) {
            for (net.minecraft.class_1685 trident : this.method_37908().method_18467(
                    net.minecraft.class_1685.class, vehicle.method_5829().method_1014(2.0))) {
                net.minecraft.class_1297 owner = trident.method_24921();
                // A leader's own tridents resolve to its own UUID and army members' tridents to
                // their commanderId, so tridents from another leader's army are kept.
                java.util.UUID ownerCommanderId = null;
                if (owner instanceof ArmyZombieEntity a) ownerCommanderId = a.commanderId;
                else if (owner instanceof ZombieLeaderEntity l) ownerCommanderId = l.method_5667();
                // Tridents from outsiders have a null ownerCommanderId, so equals fails and they are
                // left alone.
                if (!this.method_5667().equals(ownerCommanderId)) continue;
                // A trident is discarded only when its velocity has a positive dot product with
                // the vector to the horse. The search box is the horse's bounds grown by 2 blocks.
                net.minecraft.class_243 toHorse = vehicle.method_19538().method_1020(trident.method_19538());
                net.minecraft.class_243 vel = trident.method_18798();
                if (vel.method_1026(toHorse) > 0) {
                    trident.method_31472();
                }
            }
        }

        // The lock counts down every tick, in or out of combat.
        if (combatLockTimer > 0) combatLockTimer--;
        if (inCombat) {
            // shouldExitCombat is called on every combat tick and also retargets to the table's
            // first entry when the current target fails. Exit waits until the lock has also run
            // out.
            if (shouldExitCombat()) {
                if (combatLockTimer <= 0) {
                    inCombat = false;
                    this.method_5980(null);
                    // Starts the re-entry lock, then pays out the merit collected during the
                    // fight.
                    combatLockTimer = COMBAT_ENTER_LOCK;
                    settleCombatRewards();
                }
            } else {
                combatLockTimer = COMBAT_EXIT_LOCK;
                // Every THREAT_RESCAN_INTERVAL ticks the table is rebuilt within 96 blocks. If it
                // comes back empty the target is cleared, so shouldExitCombat returns true from
                // then on and the exit lock starts to run down.
                if (this.field_6012 % ModConfig.THREAT_RESCAN_INTERVAL == 0 && !scanThreatTable(96.0)) {
                    this.method_5980(null);
                }
            }
            // Samples enemy speeds on ticks where field_6012 % 10 is 5. The inCombat check is
            // needed because the branch above may have just left combat.
            if (inCombat && this.field_6012 % 10 == 5) recordObservedSpeeds();
            // The doctrine is re-evaluated every FORMATION_EVAL_INTERVAL combat ticks against the
            // weighted threat center.
            if (++formationEvalTimer >= ModConfig.FORMATION_EVAL_INTERVAL) {
                formationEvalTimer = 0;
                evaluateDoctrine(getThreatCenter());
            }
        } else {
            if (++threatScanTimer >= ModConfig.THREAT_SCAN_INTERVAL) {
                threatScanTimer = 0;
                // Looks for valid targets within 48 blocks of the leader, or within 16 of any
                // loaded cavalry member; the cavalry check runs only when the first scan finds
                // nothing. The 48-block scan already sets the target and fills the table even when
                // the lock then blocks entry. On entry, a 96-block rescan fills the full table.
                if ((scanThreatTable(48.0) || cavalrySpotCheck()) && combatLockTimer <= 0) {
                    scanThreatTable(96.0);
                    inCombat = true;
                    // For example, the third fight since the entity was created or loaded uses
                    // DOCTRINE_CYCLE[2], which is HEYI.
                    combatDoctrine = DOCTRINE_CYCLE[doctrineCycle++ % DOCTRINE_CYCLE.length];
                    // Counts the opening doctrine as a switch, so evaluateDoctrine must wait
                    // FORMATION_MIN_HOLD ticks before its first change.
                    lastFormationSwitchTick = this.field_6012;
                    combatLockTimer = COMBAT_EXIT_LOCK;
                    applyFormationSpeedBoost();
                    playWarHorn();
                    net.minecraft.class_1309 t = this.method_5968();
                    // Prints the opening target's registry id, distance and block position, plus
                    // the table size, to standard output.
                    System.out.println("[ZL诊断] 开战触发，主目标=" + (t == null ? "null" : net.minecraft.class_7923.field_41177.method_10221(t.method_5864()) + " 距离=" + String.format("%.1f", this.method_5739(t)) + " 位置=" + t.method_24515()) + " 威胁表大小=" + engagedEnemies.size());
                }
            }
        }

        // Head tracking runs only outside combat. Clearing the watch target on entering combat
        // forces a fresh scan in the next patrol.
        if (!inCombat) {
            handlePatrolWatch();
        } else {
            watchTarget = null;
        }

        // Kiting is evaluated every 5 ticks. With no usable target, or outside combat, any kite
        // mode resets to hold; executeCommand stops the navigator outside combat.
        if (this.field_6012 % 5 == 0) {
            net.minecraft.class_1309 kiteTarget = this.method_5968();
            if (!inCombat || kiteTarget == null || !kiteTarget.method_5805()
                    || (kiteTarget instanceof net.minecraft.class_1657 ktp
                    && (ktp.method_7337() || ktp.method_7325()))) {
                if (kiteMode != 0) { kiteMode = 0; kiteDest = null; }
            } else {
                handleCombatPositioning(kiteTarget);
            }
        }

        // The glow flag (method_5834) is set while any player for whom method_7325 is false is
        // inside the GLOW_RANGE box, or while in combat.
        boolean playerNearby = !this.method_37908().method_8390(
            net.minecraft.class_1657.class, this.method_5829().method_1014(ModConfig.GLOW_RANGE),
            p -> !p.method_7325()).isEmpty();
        this.method_5834(playerNearby || inCombat);

        // Recruiting wild zombies and taking back stray members share one counter, and both stop
        // at MAX_ARMY_SIZE.
        if (++recruitCooldown >= ModConfig.RECRUIT_COOLDOWN) {
            recruitCooldown = 0;
            recruitNearby();
            recoverStrays();
        }

        // Spawns at most one reinforcement per REINFORCE_COOLDOWN ticks, and only while below
        // MAX_ARMY_SIZE.
        if (++reinforceCooldown >= ModConfig.REINFORCE_COOLDOWN) {
            reinforceCooldown = 0;
            if (getTotalArmySize() < ModConfig.MAX_ARMY_SIZE) {
                spawnReinforcement();
            }
        }

        if (++commandCooldown >= ModConfig.COMMAND_COOLDOWN) {
            commandCooldown = 0;
            executeCommand();
        }

        // Between full commands, slots are recomputed every 2 ticks during combat or while
        // ENCAMPED. A SEEKING army out of combat is updated only by executeCommand.
        if (++posUpdateTick >= 2) {
            posUpdateTick = 0;
            if (inCombat || leaderState != LeaderState.SEEKING) {
                smoothUpdatePositions();
            }
        }
    }

    /**
     * Samples only live, present enemies for which method_24828 holds and field_6235 is zero, and
     * keeps the per-type maximum of the velocity's method_37267 length.
     */
    private void recordObservedSpeeds() {
        for (net.minecraft.class_1309 e : engagedEnemies) {
            if (!e.method_5805() || e.method_31481() || !e.method_24828() || e.field_6235 > 0) continue;
            double speed = e.method_18798().method_37267();
            String id = net.minecraft.class_7923.field_41177.method_10221(e.method_5864()).toString();
            learnedSpeeds.merge(id, speed, Math::max);
        }
    }


    /**
     * Last army heading, kept at unit length. It is saved as X and Z and starts as +Z.
     */
    private net.minecraft.class_243 armyDir = new net.minecraft.class_243(0, 0, 1);

    /**
     * In combat, points along the full 3D vector from the leader to the target. Otherwise it
     * follows the horizontal velocity of the mount, or of the leader on foot, once the squared
     * horizontal speed exceeds 0.0001, which is 0.01 blocks per tick. When neither case updates
     * it, the previous heading is kept, so the formation does not snap when the army stops.
     */
    private net.minecraft.class_243 resolveArmyDir(net.minecraft.class_1309 target,
                                                 boolean inCombatNow,
                                                 net.minecraft.class_243 leaderPos) {
        if (inCombatNow) {
            net.minecraft.class_243 diff = target.method_19538().method_1020(leaderPos);
            if (diff.method_1027() >= 1e-6) this.armyDir = diff.method_1029();
        } else {
            net.minecraft.class_1297 mover = this.method_5854() != null ? this.method_5854() : this;
            net.minecraft.class_243 v = mover.method_18798();
            if (v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350 > 0.0001) {
                this.armyDir = new net.minecraft.class_243(v.field_1352, 0, v.field_1350).method_1029();
            }
        }
        // Guards against a zero vector, for example one restored from a tag with both components
        // zero.
        if (this.armyDir.method_1027() < 1e-6) this.armyDir = new net.minecraft.class_243(0, 0, 1);
        return this.armyDir;
    }

    /**
     * A lighter repeat of executeCommand's position step. It recomputes slots from the current
     * heading and threat center and resends each member its slot and the squad facing, without
     * changing formations, modes or targets. Members are matched to slots by their index in the
     * squad list.
     */
    private void smoothUpdatePositions() {
        net.minecraft.class_243 leaderPos = this.method_19538();
        net.minecraft.class_1309 target = this.method_5968();
        boolean inCombatNow = inCombat && target != null && target.method_5805();
        net.minecraft.class_243 leaderDir = resolveArmyDir(target, inCombatNow, leaderPos);
        net.minecraft.class_243 targetPos = inCombatNow ? getThreatCenter() : null;
        for (Squad squad : allSquads()) {
            squad.calculatePositions(leaderPos, leaderDir, targetPos, this.leaderState);
        }
        net.minecraft.class_3218 sw = (net.minecraft.class_3218) this.method_37908();
        for (Squad squad : allSquads()) {
            java.util.List<java.util.UUID> members = squad.getMembers();
            for (int i = 0; i < members.size(); i++) {
                java.util.UUID id = members.get(i);
                net.minecraft.class_1297 e = sw.method_14190(id);
                if (!(e instanceof ArmyZombieEntity member) || !e.method_5805()) continue;
                net.minecraft.class_243 pos = squad.getPositionForMember(i);
                member.receiveCommand(pos, squad.getFacing());
            }
        }
        // Outside combat, a running path of the mount is stopped. If the leader is not on a
        // class_1308, or that mount's navigator is idle, the leader's own navigator is checked and
        // stopped instead.
        if (!inCombatNow) {
            net.minecraft.class_1297 vehicle = this.method_5854();
            if (vehicle instanceof net.minecraft.class_1308 mount
                    && !mount.method_5942().method_6357()) {
                mount.method_5942().method_6340();
            } else if (!this.method_5942().method_6357()) {
                this.method_5942().method_6340();
            }
        }
    }

    /**
     * Each loaded, living member plays its method_5966 sound at the same moment, so a squad sounds
     * together.
     */
    private void playSquadAmbient(Squad squad) {
        net.minecraft.class_3218 sw = (net.minecraft.class_3218) this.method_37908();
        for (java.util.UUID id : squad.getMembers()) {
            net.minecraft.class_1297 e = sw.method_14190(id);
            if (e instanceof ArmyZombieEntity m && m.method_5805() && !m.method_31481()) {
                m.method_5966();
            }
        }
    }

    /**
     * Gives every loaded, living member the class_1294.field_5904 effect for 100 ticks at
     * amplifier 1, and the same to its class_1309 mount. The last constructor flag is false for
     * members and true for mounts.
     */
    private void applyFormationSpeedBoost() {
        net.minecraft.class_3218 sw = (net.minecraft.class_3218) this.method_37908();
        for (Squad squad : allSquads()) {
            for (java.util.UUID id : squad.getMembers()) {
                net.minecraft.class_1297 e = sw.method_14190(id);
                if (!(e instanceof ArmyZombieEntity member) || !e.method_5805()) continue;
                member.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5904, 100, 1, false, false));
                if (member.method_5765() && member.method_5854() instanceof net.minecraft.class_1309 mount) {
                    mount.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5904, 100, 1, false, true));
                }
            }
        }
    }


    // kiteMode: 0 = hold, 1 = fall back from the target, 2 = close in on the target
    private void handleCombatPositioning(net.minecraft.class_1309 target) {
        // A mode is left only at its exit distance, and in the same call a new mode may start. For
        // example, at 55 blocks in mode 1, the mode drops to 0 and then switches straight to 2.
        double dist = this.method_5739(target);
        if (this.kiteMode == 1 && dist >= KITE_FLEE_EXIT) this.kiteMode = 0;
        else if (this.kiteMode == 2 && dist <= KITE_APPROACH_EXIT) this.kiteMode = 0;
        if (this.kiteMode == 0) {
            if (dist < KITE_FLEE_ENTER) this.kiteMode = 1;
            else if (dist > KITE_APPROACH_ENTER) this.kiteMode = 2;
        }

        // Paths go to the mount when riding a class_1308, otherwise to the leader.
        net.minecraft.class_1308 mover = this.method_5854() instanceof net.minecraft.class_1308 mount
            ? mount : this;
        // Hold clears the kite destination and stops the path only when a kite path was active,
        // leaving other navigation alone.
        if (this.kiteMode == 0) {
            if (this.kiteDest != null) {
                this.kiteDest = null;
                mover.method_5942().method_6340();
            }
            return;
        }

        net.minecraft.class_243 dest;
        if (this.kiteMode == 1) {
            // Fleeing aims at a point straight away from the enemy on the XZ plane, KITE_FLEE_EXIT
            // − dist + 4 blocks further out. For example, at 15 blocks the leader heads 19 blocks
            // further away, to about 34 blocks, past the exit distance.
            net.minecraft.class_243 away = new net.minecraft.class_243(
                this.method_23317() - target.method_23317(), 0,
                this.method_23321() - target.method_23321());
            // When the XZ positions coincide, the leader flees toward +Z.
            if (away.method_1027() < 1e-6) away = new net.minecraft.class_243(0, 0, 1);
            else away = away.method_1029();
            dest = this.method_19538().method_1019(away.method_1021(KITE_FLEE_EXIT - dist + 4.0));
        } else {
            dest = target.method_19538();
        }

        // Re-paths only when there is no previous goal, the goal has moved more than 2 blocks, or
        // the navigator is idle. Otherwise a new path would be requested every 5 ticks.
        if (this.kiteDest == null || this.kiteDest.method_1025(dest) > 4.0
                || mover.method_5942().method_6357()) {
            mover.method_5942().method_6337(dest.field_1352, dest.field_1351, dest.field_1350,
                leaderKiteSpeed());
            this.kiteDest = dest;
        }
    }

    private double leaderKiteSpeed() {
        return 0.528;
    }

    /**
     * Plays the goat-horn sound with index 0 at the leader's position for all players (null player
     * argument), at volume 16 and pitch 0.85.
     */
    private void playWarHorn() {
        net.minecraft.class_3414 horn = net.minecraft.class_7923.field_41172
            .method_10223(new net.minecraft.class_2960("minecraft", "item.goat_horn.sound.0"));
        this.method_37908().method_43128(null, this.method_23317(), this.method_23318(),
            this.method_23321(), horn, net.minecraft.class_3419.field_15251, 16.0f, 0.85f);
    }

    /**
     * Same as playWarHorn, but with sound index 3; evaluateDoctrine plays it when the doctrine
     * changes.
     */
    private void playChangeHorn() {
        net.minecraft.class_3414 horn = net.minecraft.class_7923.field_41172
            .method_10223(new net.minecraft.class_2960("minecraft", "item.goat_horn.sound.3"));
        this.method_37908().method_43128(null, this.method_23317(), this.method_23318(),
            this.method_23321(), horn, net.minecraft.class_3419.field_15251, 16.0f, 0.85f);
    }

    /**
     * Returns true as soon as any loaded, living member of Delta or Delta2 has a valid target
     * inside its bounding box grown by 16 blocks. The vertical limit in isValidTarget is still
     * measured from the leader's height, not the rider's.
     */
    private boolean cavalrySpotCheck() {
        net.minecraft.class_3218 sw = (net.minecraft.class_3218) this.method_37908();
        for (Squad squad : new Squad[]{squadDelta, squadDelta2}) {
            for (java.util.UUID id : squad.getMembers()) {
                net.minecraft.class_1297 e = sw.method_14190(id);
                if (!(e instanceof ArmyZombieEntity m) || !m.method_5805()) continue;
                if (!this.method_37908().method_8390(net.minecraft.class_1309.class,
                        m.method_5829().method_1014(16.0), this::isValidTarget).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects valid targets in the box grown by radius and adds the live revenge target even when
     * it is out of range or not a hostile type. It sorts them by targetPriority and then distance
     * to the leader, makes the first the leader's target and keeps the first MAX_ENGAGED. With no
     * candidates it empties the table and returns false without touching the target.
     */
    private boolean scanThreatTable(double radius) {
        java.util.List<net.minecraft.class_1309> candidates = new java.util.ArrayList<>(this.method_37908().method_8390(
            net.minecraft.class_1309.class,
            this.method_5829().method_1014(radius),
            this::isValidTarget));
        net.minecraft.class_1309 revenge = getRevengeTarget();
        if (revenge != null && !candidates.contains(revenge)) candidates.add(revenge);
        if (candidates.isEmpty()) {
            engagedEnemies.clear();
            return false;
        }
        // For example, a zombie at 5 blocks, a player at 30 and the revenge target at 60 sort as
        // revenge target, player, zombie.
        candidates.sort(java.util.Comparator
            .comparingInt(this::targetPriority)
            .thenComparingDouble(this::method_5739));
        this.method_5980(candidates.get(0));
        engagedEnemies.clear();
        for (int i = 0; i < candidates.size() && i < ModConfig.MAX_ENGAGED; i++) {
            net.minecraft.class_1309 e = candidates.get(i);
            engagedEnemies.add(e);
            // Only enemies that make the MAX_ENGAGED cut are credited, each once per fight by
            // UUID.
            if (combatEngagedIds.add(e.method_5667())) {
                combatMeritTotal += e.method_6063();
            }
        }
        return true;
    }

    /**
     * Turns a quarter of the fight's merit into healing. Wounded loaded members are sorted by
     * health fraction, lowest first, and each is healed toward full until the pool runs out; every
     * 20 points left over spawn one reinforcement, up to MAX_ARMY_SIZE. For example, merit 200
     * gives a pool of 50. Members missing 10 and 15 health take 25, and the remaining 25 yields
     * one recruit.
     */
    private void settleCombatRewards() {
        if (combatMeritTotal <= 0) return;
        double pool = combatMeritTotal / 4.0;
        combatMeritTotal = 0;
        combatEngagedIds.clear();

        net.minecraft.class_3218 sw = (net.minecraft.class_3218) this.method_37908();
        List<ArmyZombieEntity> wounded = new java.util.ArrayList<>();
        for (Squad squad : allSquads()) {
            for (java.util.UUID id : squad.getMembers()) {
                net.minecraft.class_1297 e = sw.method_14190(id);
                if (e instanceof ArmyZombieEntity m && m.method_5805()
                        && m.method_6032() < m.method_6063()) {
                    wounded.add(m);
                }
            }
        }
        wounded.sort(java.util.Comparator.comparingDouble(
            m -> m.method_6032() / m.method_6063()));

        for (ArmyZombieEntity m : wounded) {
            if (pool <= 0) break;
            float need = m.method_6063() - m.method_6032();
            float heal = (float) Math.min(need, pool);
            m.method_6033(m.method_6032() + heal);
            pool -= heal;
            // Shows 12 particles of class_2398.field_11240 one block above each healed member.
            sw.method_14199(net.minecraft.class_2398.field_11240,
                m.method_23317(), m.method_23318() + 1.0, m.method_23321(),
                12, 0.3, 0.5, 0.3, 0.01);
        }

        // The cast truncates, so any remainder below 20 is dropped.
        int recruits = (int) (pool / 20.0);
        for (int i = 0; i < recruits && getTotalArmySize() < ModConfig.MAX_ARMY_SIZE; i++) {
            spawnReinforcement();
        }
    }

    /**
     * Rejects self, army members, leaders, any other class_1642, and entities more than
     * TARGET_MAX_VERTICAL blocks above or below the leader. It also rejects players with
     * method_7337 or method_7325. Anything left must be of a type in hostileTypes.
     */
    private boolean isValidTarget(net.minecraft.class_1309 entity) {
        if (entity == this) return false;
        if (entity instanceof ArmyZombieEntity) return false;
        if (entity instanceof ZombieLeaderEntity) return false;
        if (entity instanceof net.minecraft.class_1642) return false;
        if (Math.abs(entity.method_23318() - this.method_23318()) > ModConfig.TARGET_MAX_VERTICAL) return false;
        if (entity instanceof net.minecraft.class_1657 p && (p.method_7337() || p.method_7325())) return false;
        return isHostileType(entity.method_5864());
    }

    /**
     * Counts listed UUIDs, including members that are not loaded, so absent members still take up
     * army capacity.
     */
    public int getTotalArmySize() {
        int total = 0;
        for (Squad squad : allSquads()) total += squad.getMembers().size();
        return total;
    }

    public String getTeamName() { return teamName; }
    public boolean isInCombat() { return inCombat; }


    // Members that are not currently loaded stay in the squad
    private void cleanupSquad(Squad squad) {
        net.minecraft.class_3218 sw = (net.minecraft.class_3218) this.method_37908();
        // Drops an id only when its entity is loaded and dead or removed.
        squad.removeIf(id -> {
            net.minecraft.class_1297 e = sw.method_14190(id);
            return e != null && (e.method_31481() || !e.method_5805());
        });
    }

    /**
     * Wraps the difference into −180 to 180 degrees with class_3532.method_15393, so turns take
     * the short way round. For example, from 350 to 10 the delta is 20, and with maxDelta 6 the
     * result is 356.
     */
    private float smoothTurn(float current, float target, float maxDelta) {
        float delta = net.minecraft.class_3532.method_15393(target - current);
        if (Math.abs(delta) <= maxDelta) return target;
        return current + (delta > 0 ? maxDelta : -maxDelta);
    }


    /**
     * Converts every other plain class_1642 in the RECRUIT_RANGE box. The cap is checked again
     * before each one, because each conversion adds a squad member, so recruiting stops exactly at
     * MAX_ARMY_SIZE.
     */
    private void recruitNearby() {
        if (getTotalArmySize() >= ModConfig.MAX_ARMY_SIZE) return;

        java.util.List<net.minecraft.class_1642> nearby = this.method_37908().method_8390(
            net.minecraft.class_1642.class,
            this.method_5829().method_1014(ModConfig.RECRUIT_RANGE),
            z -> z != this
                    && !(z instanceof ZombieLeaderEntity)
                    && !(z instanceof ArmyZombieEntity)
        );

        for (net.minecraft.class_1642 wild : nearby) {
            if (getTotalArmySize() >= ModConfig.MAX_ARMY_SIZE) break;
            convertToArmy(wild);
        }
    }

    /**
     * Takes back loaded, living army members within 48 blocks whose commanderId is this leader but
     * whose UUID is in no squad list. assignToSquad places them by the role they already have.
     */
    private void recoverStrays() {
        if (getTotalArmySize() >= ModConfig.MAX_ARMY_SIZE) return;

        java.util.List<ArmyZombieEntity> strays = this.method_37908().method_8390(
            ArmyZombieEntity.class,
            this.method_5829().method_1014(48.0),
            z -> z.method_5805()
                    && z.commanderId != null
                    && z.commanderId.equals(this.method_5667())
                    && allSquads().stream().noneMatch(s -> s.getMembers().contains(z.method_5667()))
        );

        for (ArmyZombieEntity stray : strays) {
            if (getTotalArmySize() >= ModConfig.MAX_ARMY_SIZE) break;
            assignToSquad(stray);
        }
    }

    /**
     * Spawns a new ArmyZombieEntity at the wild zombie's position and rotation, with this leader
     * as commander and a role chosen by the current ratios. It gives it the field_6169 item and
     * role gear: a horse for cavalry, a field_6173 item for javelins or infantry. It joins the
     * team and a squad before entering the world, and then the wild zombie is discarded.
     */
    private void convertToArmy(net.minecraft.class_1642 wild) {
        ArmyZombieEntity army = ModEntities.ARMY_ZOMBIE.method_5883(this.method_37908());
        if (army == null) return;

        army.method_5808(wild.method_23317(), wild.method_23318(), wild.method_23321(),
                      wild.method_36454(), wild.method_36455());
        army.setCommander(this.method_5667());
        // The role is chosen while the recruit is not yet in any squad, so it is not counted in
        // its own ratios.
        assignRole(army);

        army.method_5673(net.minecraft.class_1304.field_6169,
                          new net.minecraft.class_1799(net.minecraft.class_1802.field_8267));
        army.method_5946(net.minecraft.class_1304.field_6169, 0.0f);

        if (army.getRole() == ArmyZombieEntity.Role.CAVALRY) {
            // The horse is added to the world and the recruit mounted on it before the recruit
            // itself is added.
            spawnAndMountHorse(army);
        }
        if (army.getRole() == ArmyZombieEntity.Role.JAVELIN) {
            army.method_5673(net.minecraft.class_1304.field_6173,
                              new net.minecraft.class_1799(net.minecraft.class_1802.field_8547));
            army.method_5946(net.minecraft.class_1304.field_6173, 0.0f);
        }
        if (army.getRole() == ArmyZombieEntity.Role.INFANTRY) {
            army.method_5673(net.minecraft.class_1304.field_6173,
                              new net.minecraft.class_1799(net.minecraft.class_1802.field_8091));
            army.method_5946(net.minecraft.class_1304.field_6173, 0.0f);
        }

        if (teamName != null) {
            net.minecraft.class_269 scoreboard = ((net.minecraft.class_3218) this.method_37908()).method_14170();
            net.minecraft.class_268 team = scoreboard.method_1153(teamName);
            if (team != null) scoreboard.method_1172(army.method_5820(), team);
        }

        assignToSquad(army);
        this.method_37908().method_8649(army);

        playRecruitEffect(army);

        // The wild zombie is discarded only after its replacement is in the world.
        wild.method_31472();
    }


    /**
     * Same setup as convertToArmy, but at a random point 2 to 5 blocks from the leader on the XZ
     * plane, at the leader's height, with a random yaw and zero pitch; nothing is discarded. For
     * example, an angle of 0 with a random value of 0.5 places it 3.5 blocks toward +X.
     */
    private void spawnReinforcement() {
        ArmyZombieEntity army = ModEntities.ARMY_ZOMBIE.method_5883(this.method_37908());
        if (army == null) return;

        double angle = this.field_5974.method_43058() * Math.PI * 2;
        double dist  = 2.0 + this.field_5974.method_43058() * 3.0;
        army.method_5808(
            this.method_23317() + Math.cos(angle) * dist,
            this.method_23318(),
            this.method_23321() + Math.sin(angle) * dist,
            this.field_5974.method_43057() * 360,
            0
        );
        army.setCommander(this.method_5667());
        assignRole(army);
        army.method_5673(net.minecraft.class_1304.field_6169,
                          new net.minecraft.class_1799(net.minecraft.class_1802.field_8267));
        army.method_5946(net.minecraft.class_1304.field_6169, 0.0f);
        if (army.getRole() == ArmyZombieEntity.Role.CAVALRY) {
            spawnAndMountHorse(army);
        }
        if (army.getRole() == ArmyZombieEntity.Role.JAVELIN) {
            army.method_5673(net.minecraft.class_1304.field_6173,
                              new net.minecraft.class_1799(net.minecraft.class_1802.field_8547));
            army.method_5946(net.minecraft.class_1304.field_6173, 0.0f);
        }
        if (army.getRole() == ArmyZombieEntity.Role.INFANTRY) {
            army.method_5673(net.minecraft.class_1304.field_6173,
                              new net.minecraft.class_1799(net.minecraft.class_1802.field_8091));
            army.method_5946(net.minecraft.class_1304.field_6173, 0.0f);
        }

        if (teamName != null) {
            net.minecraft.class_269 scoreboard = ((net.minecraft.class_3218) this.method_37908()).method_14170();
            net.minecraft.class_268 team = scoreboard.method_1153(teamName);
            if (team != null) scoreboard.method_1172(army.method_5820(), team);
        }

        assignToSquad(army);
        this.method_37908().method_8649(army);

        playRecruitEffect(army);
    }

    /**
     * Shows 24 particles of class_2398.field_11237 one block above the member's feet and plays one
     * sound, with pitch randomized between 0.9 and 1.1.
     */
    private void playRecruitEffect(ArmyZombieEntity army) {
        net.minecraft.class_3218 sw = (net.minecraft.class_3218) this.method_37908();
        sw.method_14199(net.minecraft.class_2398.field_11237,
            army.method_23317(), army.method_23318() + 1.0, army.method_23321(),
            24,
            0.4,
            0.6,
            0.4,
            0.02
        );
        sw.method_43128(null, army.method_23317(), army.method_23318(), army.method_23321(),
            net.minecraft.class_3417.field_19198, net.minecraft.class_3419.field_15251,
            1.0f, 0.9f + this.field_5974.method_43057() * 0.2f);
    }


    /**
     * Fills cavalry first, then javelins, then infantry. A new member is cavalry while the cavalry
     * share is below CAVALRY_RATIO, else a javelin while that share is below JAVELIN_RATIO. The
     * first member is always infantry. Role counts include only loaded members while the total
     * includes all, so members that are not loaded lower the measured shares. For example, with
     * ratios 0.2 and 0.3, an army of 10 with 2 cavalry and 2 javelins gets a javelin next.
     */
    private void assignRole(ArmyZombieEntity army) {
        int total = getTotalArmySize();
        if (total == 0) {
            army.setRole(ArmyZombieEntity.Role.INFANTRY);
            return;
        }

        long cavalryCount = countRoleInSquad(ArmyZombieEntity.Role.CAVALRY);
        long javelinCount = countRoleInSquad(ArmyZombieEntity.Role.JAVELIN);
        double cavalryRatio = (double) cavalryCount / total;
        double javelinRatio = (double) javelinCount / total;

        if (cavalryRatio < ModConfig.CAVALRY_RATIO) {
            army.setRole(ArmyZombieEntity.Role.CAVALRY);
        } else if (javelinRatio < ModConfig.JAVELIN_RATIO) {
            army.setRole(ArmyZombieEntity.Role.JAVELIN);
        } else {
            army.setRole(ArmyZombieEntity.Role.INFANTRY);
        }
    }

    /**
     * Counts loaded members with the given role across all squads.
     */
    private long countRoleInSquad(ArmyZombieEntity.Role role) {
        net.minecraft.class_3218 sw = (net.minecraft.class_3218) this.method_37908();
        long count = 0;
        for (Squad squad : allSquads()) {
            for (java.util.UUID id : squad.getMembers()) {
                net.minecraft.class_1297 e = sw.method_14190(id);
                if (e instanceof ArmyZombieEntity m && m.getRole() == role) count++;
            }
        }
        return count;
    }

    /**
     * Infantry fill Alpha up to ALPHA_SIZE, then go to the smaller Beta squad. Javelins and
     * cavalry split between their pair the same way, so each pair grows in turn.
     */
    private void assignToSquad(ArmyZombieEntity army) {
        switch (army.getRole()) {
            case INFANTRY -> {
                if (squadAlpha.getMembers().size() < ModConfig.ALPHA_SIZE) {
                    squadAlpha.addMember(army.method_5667());
                } else {
                    smallerOf(squadBeta, squadBeta2).addMember(army.method_5667());
                }
            }
            case JAVELIN -> {
                smallerOf(squadGamma, squadGamma2).addMember(army.method_5667());
            }
            case CAVALRY -> {
                smallerOf(squadDelta, squadDelta2).addMember(army.method_5667());
            }
        }
    }

    /**
     * Returns a when the sizes are equal; for example, Beta 3 and Beta2 3 puts the next member in
     * Beta.
     */
    private Squad smallerOf(Squad a, Squad b) {
        return a.getMembers().size() <= b.getMembers().size() ? a : b;
    }

    /**
     * Spawns a class_1506 at the rider's position and yaw, strips its goals, sets its
     * movement-speed base to 0.25, adds it to the team and mounts the rider. Unlike the leader's
     * horse, its look control is left as it is.
     */
    private void spawnAndMountHorse(ArmyZombieEntity rider) {
        net.minecraft.class_1506 horse =
                net.minecraft.class_1299.field_6075.method_5883(this.method_37908());
        if (horse == null) return;
        horse.method_5808(rider.method_23317(), rider.method_23318(), rider.method_23321(),
                       rider.method_36454(), 0.0f);
        horse.method_6766(true);
        this.method_37908().method_8649(horse);
        CavalryBehavior.clearMobGoals(horse);
        horse.method_5996(net.minecraft.class_5134.field_23719).method_6192(0.25);
        if (teamName != null) {
            net.minecraft.class_269 scoreboard = ((net.minecraft.class_3218) this.method_37908()).method_14170();
            net.minecraft.class_268 team = scoreboard.method_1153(teamName);
            if (team != null) scoreboard.method_1172(horse.method_5820(), team);
        }
        rider.method_5804(horse);
    }


    /**
     * A full command pass in fixed order: update the leader state, resolve the heading, choose
     * formations, compute every squad's slots, then broadcast orders. Formations must be set
     * before calculatePositions, and cavalryGroupAssignment must be rebuilt before
     * broadcastCommands reads it.
     */
    private void executeCommand() {
        net.minecraft.class_1309 target = this.method_5968();
        net.minecraft.class_243 leaderPos = this.method_19538();
        boolean inCombatNow = inCombat && target != null && target.method_5805();

        updateLeaderState(leaderPos, inCombatNow);

        net.minecraft.class_243 leaderDir = resolveArmyDir(target, inCombatNow, leaderPos);

        // In combat, the weighted threat center rather than the leader's target anchors the slots.
        net.minecraft.class_243 targetPos = inCombatNow ? getThreatCenter() : null;
        if (inCombatNow) {
            assignCombatFormations(targetPos);
            rebuildCavalryGroups();
        } else {
            switch (leaderState) {
                case SEEKING  -> assignPatrolFormations();
                case ENCAMPED -> assignGarrisonFormations();
            }
        }

        for (Squad squad : allSquads()) {
            squad.calculatePositions(leaderPos, leaderDir, targetPos, this.leaderState);
        }

        for (Squad squad : allSquads()) {
            broadcastCommands(squad, inCombatNow);
        }

        // Outside combat, any running path of the mount, or of the leader on foot, is stopped on
        // every command pass.
        if (!inCombatNow) {
            net.minecraft.class_1297 vehicle = this.method_5854();
            if (vehicle instanceof net.minecraft.class_1308 mount
                    && !mount.method_5942().method_6357()) {
                mount.method_5942().method_6340();
            } else if (!this.method_5942().method_6357()) {
                this.method_5942().method_6340();
            }
        }
    }


    /**
     * Below MAX_ARMY_SIZE × SEEK_ARMY_MAX_RATIO members the state is forced to SEEKING, even in
     * combat. At or above it, the state turns ENCAMPED only outside combat and otherwise keeps its
     * value. For example, with a cap of 40 and a ratio of 0.5, 19 members seek and 20 can encamp.
     */
    private void updateLeaderState(net.minecraft.class_243 leaderPos, boolean inCombatNow) {

        boolean seekingPhase = getTotalArmySize() < ModConfig.MAX_ARMY_SIZE * ModConfig.SEEK_ARMY_MAX_RATIO;
        if (seekingPhase) {
            leaderState = LeaderState.SEEKING;
            return;
        }

        if (inCombatNow) return;

        if (leaderState != LeaderState.ENCAMPED) {
            leaderState = LeaderState.ENCAMPED;
        }
    }


    /**
     * Clearing both Delta charge styles means broadcastCommands orders no cavalry charge.
     */
    private void assignPatrolFormations() {
        squadAlpha.setFormation(SquadFormation.CIRCLE);
        squadBeta.setFormation(SquadFormation.FOLLOW);
        squadBeta2.setFormation(SquadFormation.FOLLOW);
        squadGamma.setFormation(SquadFormation.SKIRMISH);
        squadGamma2.setFormation(SquadFormation.SKIRMISH);
        squadDelta.setFormation(SquadFormation.LOOSE);
        squadDelta2.setFormation(SquadFormation.LOOSE);

        squadDelta.setChargeStyle(null);
        squadDelta2.setChargeStyle(null);
    }

    /**
     * Alpha keeps CIRCLE and every other squad goes to SQUARE; charge styles are cleared as in
     * patrol.
     */
    private void assignGarrisonFormations() {

        squadAlpha.setFormation(SquadFormation.CIRCLE);
        squadBeta.setFormation(SquadFormation.SQUARE);
        squadBeta2.setFormation(SquadFormation.SQUARE);
        squadGamma.setFormation(SquadFormation.SQUARE);
        squadGamma2.setFormation(SquadFormation.SQUARE);
        squadDelta.setFormation(SquadFormation.SQUARE);
        squadDelta2.setFormation(SquadFormation.SQUARE);
        squadDelta.setChargeStyle(null);
        squadDelta2.setChargeStyle(null);
    }


    /**
     * Copies the doctrine to every squad and sets Alpha to SHIELD_CIRCLE, which broadcastCommands
     * turns into outward facing. It picks the cavalry charge style and formation, sets javelins to
     * BAND, and maps the doctrine to the Beta infantry formation.
     */
    private void assignCombatFormations(net.minecraft.class_243 targetPos) {
        if (targetPos == null) return;

        for (Squad squad : allSquads()) squad.setDoctrine(combatDoctrine);


        squadAlpha.setFormation(SquadFormation.SHIELD_CIRCLE);

        Squad.ChargeStyle chargeStyle = assessCavalryChargeStyle();
        // A GROUP charge spreads out in SKIRMISH; a WEDGE charge uses the WEDGE formation.
        SquadFormation cavFormation = chargeStyle == Squad.ChargeStyle.GROUP
            ? SquadFormation.SKIRMISH : SquadFormation.WEDGE;
            squadDelta.setChargeStyle(chargeStyle);
            squadDelta2.setChargeStyle(chargeStyle);
        squadDelta.setFormation(cavFormation);
        squadDelta2.setFormation(cavFormation);

        squadGamma.setFormation(SquadFormation.BAND);
        squadGamma2.setFormation(SquadFormation.BAND);

        SquadFormation infFormation;
        switch (combatDoctrine) {
            case FANGZHEN  -> infFormation = SquadFormation.BLOCK;
            case FENGSHI  -> infFormation = SquadFormation.HALF_WEDGE;
            case HEYI     -> infFormation = SquadFormation.HALF_FAN;
            case YANYUE   -> infFormation = SquadFormation.HALF_CRESCENT;
            default       -> throw new IncompatibleClassChangeError();
        }
        squadBeta.setFormation(infFormation);
        squadBeta2.setFormation(infFormation);
    }

    // Split up against strong or few enemies, otherwise charge as one wedge
    private Squad.ChargeStyle assessCavalryChargeStyle() {
        // Counts live, present enemies other than players with method_7337 or method_7325, and
        // flags any whose combatPower reaches CHARGE_ELITE_POWER. For example, with
        // CHARGE_FOCUS_MAX_ENEMIES 5, six ordinary enemies give WEDGE, but five, or six including
        // one elite, give GROUP.
        int alive = 0;
        boolean hasElite = false;
        for (net.minecraft.class_1309 e : engagedEnemies) {
            if (!e.method_5805() || e.method_31481()) continue;
            if (e instanceof net.minecraft.class_1657 p && (p.method_7337() || p.method_7325())) continue;
            alive++;
            if (combatPower(e) >= ModConfig.CHARGE_ELITE_POWER) hasElite = true;
        }
        boolean few = alive <= ModConfig.CHARGE_FOCUS_MAX_ENEMIES;
        return !hasElite && !few ? Squad.ChargeStyle.WEDGE : Squad.ChargeStyle.GROUP;
    }

    /**
     * Counts live enemies and finds the farthest one's distance from targetPos. It then picks by
     * priority: YANYUE when the leader's health is below LEADER_LOW_HP of max, FENGSHI for at most
     * 10 enemies, HEYI when all are within 8 blocks, else FANGZHEN. For example, 14 enemies all
     * within 6 blocks and a healthy leader give HEYI.
     */
    private void evaluateDoctrine(net.minecraft.class_243 targetPos) {
        int alive = 0;
        double maxDistSqr = 0;
        for (net.minecraft.class_1309 e : engagedEnemies) {
            if (!e.method_5805() || e.method_31481()) continue;
            if (e instanceof net.minecraft.class_1657 p && (p.method_7337() || p.method_7325())) continue;
            alive++;
            double d = e.method_19538().method_1025(targetPos);
            if (d > maxDistSqr) maxDistSqr = d;
        }
        boolean few = alive <= 10;
        boolean clustered = Math.sqrt(maxDistSqr) <= 8.0;
        boolean lowHp = this.method_6032() < this.method_6063() * ModConfig.LEADER_LOW_HP;
        Squad.CombatDoctrine want;
        if (lowHp) {
            want = Squad.CombatDoctrine.YANYUE;
        } else if (few) {
            want = Squad.CombatDoctrine.FENGSHI;
        } else if (clustered) {
            want = Squad.CombatDoctrine.HEYI;
        } else {
            want = Squad.CombatDoctrine.FANGZHEN;
        }
        // Prints the counts, flags, current and wanted doctrine and hold time to standard output.
        System.out.println("[ZL诊断] 变阵评估: 敌数=" + alive + " 抱团=" + clustered + " 残血=" + lowHp + " 当前=" + combatDoctrine + " 判定=" + want + " 保持=" + (this.field_6012 - lastFormationSwitchTick) + "/400");
        // A doctrine is kept for at least 400 ticks before switching
        if (want != combatDoctrine && this.field_6012 - lastFormationSwitchTick >= ModConfig.FORMATION_MIN_HOLD) {
            combatDoctrine = want;
            lastFormationSwitchTick = this.field_6012;
            playChangeHorn();
        }
    }

    // Spreads all cavalry evenly over up to MAX_CAVALRY_GROUPS targets, preferring elite enemies
    private void rebuildCavalryGroups() {
        // Targets come from the elites when there are any, otherwise from every live enemy. Old
        // group targets that are dead, not loaded or no longer in the pool are dropped, and the
        // rest keep their position. New pool entries fill up to MAX_CAVALRY_GROUPS in table order.
        cavalryGroupAssignment.clear();
        java.util.List<net.minecraft.class_1309> elites = new java.util.ArrayList<>();
        java.util.List<net.minecraft.class_1309> alive = new java.util.ArrayList<>();
        for (net.minecraft.class_1309 e : engagedEnemies) {
            if (!e.method_5805() || e.method_31481()) continue;
            if (e instanceof net.minecraft.class_1657 p && (p.method_7337() || p.method_7325())) continue;
            alive.add(e);
            if (combatPower(e) >= ModConfig.CHARGE_ELITE_POWER) elites.add(e);
        }
        java.util.List<net.minecraft.class_1309> pool = !elites.isEmpty() ? elites : alive;
        if (pool.isEmpty()) {
            cavalryGroupTargetIds.clear();
            return;
        }
        net.minecraft.class_3218 sw = (net.minecraft.class_3218) this.method_37908();
        cavalryGroupTargetIds.removeIf(id -> {
            net.minecraft.class_1297 te = sw.method_14190(id);
            return !(te instanceof net.minecraft.class_1309 le) || !le.method_5805() || !pool.contains(le);
        });
        for (net.minecraft.class_1309 e : pool) {
            if (cavalryGroupTargetIds.size() >= MAX_CAVALRY_GROUPS) break;
            if (!cavalryGroupTargetIds.contains(e.method_5667())) cavalryGroupTargetIds.add(e.method_5667());
        }
        int groups = cavalryGroupTargetIds.size();
        if (groups == 0) return;
        java.util.List<java.util.UUID> allCavalry = new java.util.ArrayList<>(squadDelta.getMembers());
        allCavalry.addAll(squadDelta2.getMembers());
        int total = allCavalry.size();
        for (int idx = 0; idx < total; idx++) {
            // Splits the combined Delta lists into contiguous blocks using idx × groups / total,
            // with a long product to avoid overflow. For example, 7 riders and 3 targets give
            // groups 0,0,0,1,1,2,2.
            int groupIdx = (int) ((long) idx * groups / total);
            net.minecraft.class_1297 te = sw.method_14190(cavalryGroupTargetIds.get(groupIdx));
            // A rider whose target cannot be looked up gets no entry and so keeps the shared
            // target in broadcastCommands.
            if (te instanceof net.minecraft.class_1309 target) {
                cavalryGroupAssignment.put(allCavalry.get(idx), target);
            }
        }
    }

    /**
     * Max health plus four times the attack-damage attribute value, counting zero when the entity
     * lacks that attribute. For example, 20 health and 3 attack give 32.
     */
    private double combatPower(net.minecraft.class_1309 e) {
        double hp = e.method_6063();
        net.minecraft.class_1324 atk = e.method_5996(net.minecraft.class_5134.field_23721);
        return hp + (atk != null ? atk.method_6194() : 0.0) * 4.0;
    }

    private boolean isFastMover(net.minecraft.class_1309 e) {
        if (e.method_6059(net.minecraft.class_1294.field_5904)) return true;
        String id = net.minecraft.class_7923.field_41177.method_10221(e.method_5864()).toString();
        return learnedSpeeds.getOrDefault(id, 0.0) >= ModConfig.FAST_SPEED_THRESHOLD;
    }


    /**
     * Sends every loaded, living member its slot, facing, mode, block flag, charge orders and
     * target, and stores the squad's average member position as its center. The shared target is
     * the leader's target while in combat and usable. Cavalry in GROUP style are redirected to
     * their assigned group target.
     */
    private void broadcastCommands(Squad squad, boolean inCombatNow) {
        net.minecraft.class_3218 sw = (net.minecraft.class_3218) this.method_37908();
        java.util.List<java.util.UUID> members = squad.getMembers();
        SquadFormation formation = squad.getFormation();
        boolean squadShouldBlock = formation == SquadFormation.SHIELD_CIRCLE;


        // Players with method_7337 or method_7325 are never passed on as the shared target.
        net.minecraft.class_1309 syncTarget = inCombat && this.method_5968() != null
                && this.method_5968().method_5805()
                && !(this.method_5968() instanceof net.minecraft.class_1657 tp && (tp.method_7337() || tp.method_7325()))
                ? this.method_5968() : null;

        boolean isAlpha = (squad == squadAlpha);

        net.minecraft.class_243 centerSum = net.minecraft.class_243.field_1353;
        int centerCount = 0;

        for (int i = 0; i < members.size(); i++) {
            UUID id = members.get(i);
            net.minecraft.class_1297 e = sw.method_14190(id);
            // Index i still advances for skipped members, so slots stay tied to list positions.
            if (!(e instanceof ArmyZombieEntity member) || e.method_31481() || !e.method_5805()) continue;

            centerSum = centerSum.method_1019(member.method_19538());
            centerCount++;

            net.minecraft.class_1309 memberTarget = syncTarget;
            net.minecraft.class_243 pos = squad.getPositionForMember(i);
            net.minecraft.class_243 faceDir;

            // SHIELD_CIRCLE members face away from the squad center. When that center is within
            // 0.1 blocks of the world origin, the leader's position is used instead. For example,
            // a slot 3 blocks east of the center faces east.
            if (formation == SquadFormation.SHIELD_CIRCLE) {
                net.minecraft.class_243 center = squad.getCenterPos();
                if (center.method_1025(net.minecraft.class_243.field_1353) < 0.01) center = this.method_19538();
                net.minecraft.class_243 outward = pos.method_1020(center).method_1029();
                // A slot on the center gives a zero direction, which falls back to +Z.
                if (outward.method_1027() < 1e-6) outward = new net.minecraft.class_243(0, 0, 1);
                faceDir = outward;
            } else if (formation == SquadFormation.CIRCLE) {
                faceDir = squad.getFacing();
            } else {
                faceDir = squad.getFacing();
            }

            member.receiveCommand(pos, faceDir);


            // Alpha infantry hold a shield wall in any combat. Other infantry do so only under
            // FANGZHEN or YANYUE and fight offensively otherwise.
            if (member.getRole() == ArmyZombieEntity.Role.INFANTRY) {
                ArmyZombieEntity.InfantryMode mode;
                boolean shouldBlock;
                if (isAlpha) {
                    if (inCombatNow) {
                        mode = ArmyZombieEntity.InfantryMode.SHIELD_WALL;
                        shouldBlock = true;
                    } else {
                        mode = ArmyZombieEntity.InfantryMode.OFFENSIVE;
                        shouldBlock = false;
                    }
                } else {
                    boolean shieldOrder = inCombatNow && (combatDoctrine == Squad.CombatDoctrine.FANGZHEN
                                                         || combatDoctrine == Squad.CombatDoctrine.YANYUE);
                    if (shieldOrder) {
                        mode = ArmyZombieEntity.InfantryMode.SHIELD_WALL;
                        shouldBlock = true;
                    } else {
                        mode = ArmyZombieEntity.InfantryMode.OFFENSIVE;
                        shouldBlock = false;
                    }
                }
                member.setInfantryMode(mode);
                member.setShouldBlock(shouldBlock);
            } else if (member.getRole() == ArmyZombieEntity.Role.JAVELIN) {
                // Javelins block only when their squad's formation is SHIELD_CIRCLE.
                member.setShouldBlock(squadShouldBlock);
            } else {
                // Cavalry never block, and a charge is ordered only in combat with a charge style
                // set.
                member.setShouldBlock(false);
                Squad.ChargeStyle style = squad.getChargeStyle();
                boolean chargeOrdered = inCombatNow && style != null;
                member.setChargeOrdered(chargeOrdered);
                if (!chargeOrdered) {
                    member.setChargeLane(0.0);
                } else if (style == Squad.ChargeStyle.WEDGE) {
                    // WEDGE lanes are offset evenly around the middle of the list. For example, 5
                    // riders get −2, −1, 0, 1 and 2 times CHARGE_WEDGE_LANE.
                    member.setChargeLane((i - (members.size() - 1) / 2.0) * ModConfig.CHARGE_WEDGE_LANE);
                } else {
                    member.setChargeLane(0.0);
                    net.minecraft.class_1309 assigned = cavalryGroupAssignment.get(id);
                    if (assigned != null) memberTarget = assigned;
                }
            }

            // The target is set on every broadcast, including to null outside combat.
            member.method_5980(memberTarget);
            member.setAlphaGuard(isAlpha);
        }

        // Skipped when no member is loaded, so the previous center stays.
        if (centerCount > 0) {
            squad.setSquadCenter(centerSum.method_1021(1.0 / centerCount));
        }
    }

    private net.minecraft.class_1309 pickTargetFor(ArmyZombieEntity member, boolean isAlpha,
                                                   net.minecraft.class_1309 fallback) {
        if (engagedEnemies.isEmpty()) return fallback;

        switch (member.getRole()) {
            case INFANTRY -> {
                if (isAlpha) {
                    net.minecraft.class_1309 best = null; double bestDist = 8.0;
                    for (net.minecraft.class_1309 e : engagedEnemies) {
                        if (!e.method_5805()) continue;
                        double d = this.method_5739(e);
                        if (d < bestDist) { bestDist = d; best = e; }
                    }
                    return best;
                } else {
                    net.minecraft.class_1309 best = null; double bestDist = 12.0;
                    for (net.minecraft.class_1309 e : engagedEnemies) {
                        if (!e.method_5805()) continue;
                        double d = member.method_5739(e);
                        if (d < bestDist) { bestDist = d; best = e; }
                    }
                    return best != null ? best : fallback;
                }
            }
            case JAVELIN -> {
                net.minecraft.class_1309 best = null; int bestCrowd = -1;
                for (net.minecraft.class_1309 e : engagedEnemies) {
                    if (!e.method_5805()) continue;
                    int crowd = 0;
                    for (net.minecraft.class_1309 other : engagedEnemies) {
                        if (other.method_5805() && other.method_5739(e) < 6.0) crowd++;
                    }
                    if (crowd > bestCrowd) { bestCrowd = crowd; best = e; }
                }
                return best != null ? best : fallback;
            }
            case CAVALRY -> {
                net.minecraft.class_243 center = getThreatCenter();
                net.minecraft.class_1309 best = null;
                double bestDist = -1;
                for (net.minecraft.class_1309 e : engagedEnemies) {
                    if (!e.method_5805()) continue;
                    double d = e.method_5649(center.field_1352, center.field_1351, center.field_1350);
                    if (d > bestDist) { bestDist = d; best = e; }
                }
                return best != null ? best : fallback;
            }
            default -> { return fallback; }
        }
    }


    /**
     * Walks over a copy of the list, discards each loaded member, then clears the list, including
     * UUIDs of members that are not loaded.
     */
    private void discardSquad(Squad squad, net.minecraft.class_3218 sw) {
        for (java.util.UUID id : new java.util.ArrayList<>(squad.getMembers())) {
            net.minecraft.class_1297 e = sw.method_14190(id);
            if (e != null) e.method_31472();
        }
        squad.clear();
    }


    /**
     * Returns false while the current target is alive, present, not a player with method_7337 or
     * method_7325, and within 96 blocks. Otherwise it prunes dead, removed and excluded entries
     * from the table and retargets the first one left. It reports exit only when the table is
     * empty, after clearing the target.
     */
    private boolean shouldExitCombat() {
        net.minecraft.class_1309 t = this.method_5968();
        boolean targetInvalid = t == null || !t.method_5805() || t.method_31481()
            || (t instanceof net.minecraft.class_1657 p && (p.method_7337() || p.method_7325()))
            || this.method_5739(t) > 96.0;
        if (!targetInvalid) return false;
        engagedEnemies.removeIf(e -> !e.method_5805() || e.method_31481()
            || (e instanceof net.minecraft.class_1657 p && (p.method_7337() || p.method_7325())));
        if (!engagedEnemies.isEmpty()) {
            this.method_5980(engagedEnemies.get(0));
            return false;
        }
        this.method_5980(null);
        return true;
    }

    // Weighted center of the enemies: revenge target x3, players x2, others x1
    private net.minecraft.class_243 getThreatCenter() {
        // With no live enemies, it returns the target's position, or the leader's own position
        // when there is no target, so callers always get a point. For example, a revenge target at
        // x=0 and a zombie at x=8 give x = (0×3 + 8×1)/4 = 2.
        net.minecraft.class_243 sum = net.minecraft.class_243.field_1353;
        double weightSum = 0;
        for (net.minecraft.class_1309 e : engagedEnemies) {
            if (!e.method_5805() || e.method_31481()) continue;
            double w = (e == getRevengeTarget()) ? 3.0
                     : (e instanceof net.minecraft.class_1657) ? 2.0
                     : 1.0;
            sum = sum.method_1019(e.method_19538().method_1021(w));
            weightSum += w;
        }
        if (weightSum < 1e-6) {
            net.minecraft.class_1309 t = this.method_5968();
            return t != null ? t.method_19538() : this.method_19538();
        }
        return sum.method_1021(1.0 / weightSum);
    }


    /**
     * Writes the team name when set, the seven squad lists, the state, the combat flag, the
     * timers, the hostile types, the army heading and the learned speeds. The revenge target,
     * threat table, doctrine, kite state and merit are not written, so they start fresh after a
     * load.
     */
    @Override
    public void method_5652(net.minecraft.class_2487 tag) {
        super.method_5652(tag);
        if (teamName != null) tag.method_10582("TeamName", teamName);
        tag.method_10566("SquadAlpha", saveSquad(squadAlpha));
        tag.method_10566("SquadBeta", saveSquad(squadBeta));
        tag.method_10566("SquadGamma", saveSquad(squadGamma));
        tag.method_10566("SquadDelta", saveSquad(squadDelta));
        tag.method_10566("SquadBeta2",  saveSquad(squadBeta2));
        tag.method_10566("SquadGamma2", saveSquad(squadGamma2));
        tag.method_10566("SquadDelta2", saveSquad(squadDelta2));
        tag.method_10582("LeaderState", leaderState.name());
        tag.method_10556("InCombat", inCombat);
        tag.method_10569("CommandCooldown", commandCooldown);
        tag.method_10569("PosUpdateTick", posUpdateTick);
        tag.method_10569("RecruitCooldown", recruitCooldown);
        tag.method_10569("ReinforceCooldown", reinforceCooldown);
        tag.method_10569("CombatLockTimer", combatLockTimer);
        tag.method_10569("LeaderRemountCd", leaderRemountCooldown);
        net.minecraft.class_2499 hostile = new net.minecraft.class_2499();
        for (String s : hostileTypes) hostile.add(net.minecraft.class_2519.method_23256(s));
        tag.method_10566("HostileTypes", hostile);
        tag.method_10549("ArmyDirX", armyDir.field_1352);
        tag.method_10549("ArmyDirZ", armyDir.field_1350);
        net.minecraft.class_2487 speeds = new net.minecraft.class_2487();
        // Each learned speed is stored as a double under its registry id key.
        learnedSpeeds.forEach(speeds::method_10549);
        tag.method_10566("LearnedSpeeds", speeds);
    }

    /**
     * Reads back what method_5652 wrote. Keys that are missing take the tag getters' defaults, and
     * a missing or unknown LeaderState becomes ENCAMPED.
     */
    @Override
    public void method_5749(net.minecraft.class_2487 tag) {
        super.method_5749(tag);
        if (tag.method_10545("TeamName")) {
            this.teamName = tag.method_10558("TeamName");
        }
        loadSquad(squadAlpha, tag, "SquadAlpha");
        loadSquad(squadBeta, tag, "SquadBeta");
        loadSquad(squadGamma, tag, "SquadGamma");
        loadSquad(squadDelta, tag, "SquadDelta");
        loadSquad(squadBeta2,  tag, "SquadBeta2");
        loadSquad(squadGamma2, tag, "SquadGamma2");
        loadSquad(squadDelta2, tag, "SquadDelta2");
        try { this.leaderState = LeaderState.valueOf(tag.method_10558("LeaderState")); }
        catch (Exception e) { this.leaderState = LeaderState.ENCAMPED; }
        this.inCombat = tag.method_10577("InCombat");
        this.commandCooldown = tag.method_10550("CommandCooldown");
        this.posUpdateTick = tag.method_10550("PosUpdateTick");
        this.recruitCooldown = tag.method_10550("RecruitCooldown");
        this.reinforceCooldown = tag.method_10550("ReinforceCooldown");
        this.combatLockTimer = tag.method_10550("CombatLockTimer");
        this.leaderRemountCooldown = tag.method_10550("LeaderRemountCd");
        // If the scoreboard lacks the team, it is recreated with the same settings as spawn setup,
        // and only the leader joins here. The leader's mount is rejoined by the per-tick check in
        // method_5773.
        if (this.teamName != null && !this.method_37908().field_9236) {
            net.minecraft.class_3218 sw = (net.minecraft.class_3218) this.method_37908();
            net.minecraft.class_269 scoreboard = sw.method_14170();
            if (scoreboard.method_1153(this.teamName) == null) {
                net.minecraft.class_268 team = scoreboard.method_1171(this.teamName);
                team.method_1143(false);
                team.method_1135(false);
                team.method_1145(net.minecraft.class_270.class_271.field_1434);
                scoreboard.method_1172(this.method_5820(), team);
            }
        }
        this.hostileTypes.clear();
        // Reads the hostile types as a list of string tags (type 8).
        for (int i = 0; i < tag.method_10554("HostileTypes", 8).size(); i++) {
            this.hostileTypes.add(tag.method_10554("HostileTypes", 8).method_10608(i));
        }
        learnedSpeeds.clear();
        net.minecraft.class_2487 speeds = tag.method_10562("LearnedSpeeds");
        for (String key : speeds.method_10541()) learnedSpeeds.put(key, speeds.method_10574(key));
        // Ambient cooldowns are randomized again rather than restored.
        squadAmbientCooldowns.clear();
        for (Squad s : allSquads()) {
            squadAmbientCooldowns.put(s.getType(), this.field_5974.method_43048(SQUAD_AMBIENT_INTERVAL));
        }
        // armyDir is restored only when it was saved; its Y part is zero.
        if (tag.method_10545("ArmyDirX")) {
            this.armyDir = new net.minecraft.class_243(
                    tag.method_10574("ArmyDirX"), 0, tag.method_10574("ArmyDirZ"));
        }
    }

    @Override
    public int method_5970() { return 800; }

    /**
     * Stores each member UUID in its string form, in list order.
     */
    private net.minecraft.class_2499 saveSquad(Squad squad) {
        net.minecraft.class_2499 list = new net.minecraft.class_2499();
        for (java.util.UUID id : squad.getMembers()) {
            list.add(net.minecraft.class_2519.method_23256(id.toString()));
        }
        return list;
    }

    // Tag type 9 is a list, 8 a string
    private void loadSquad(Squad squad, net.minecraft.class_2487 tag, String key) {
        if (tag.method_10573(key, 9)) {
            squad.loadMembersFromNbt(tag.method_10554(key, 8));
        }
    }


    /**
     * Adds class_1347 at priority 0 and SeekWildZombieGoal at priority 1 to field_6201, and
     * class_1399 at priority 1 to field_6185; lower numbers take precedence. The parent's goal
     * setup is not called.
     */
    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new net.minecraft.class_1347(this));
        this.field_6201.method_6277(1, new SeekWildZombieGoal(this));
        this.field_6185.method_6277(1, new net.minecraft.class_1399(this));
    }


    /**
     * Counts listed Gamma and Gamma2 UUIDs, loaded or not; assignToSquad puts javelins only in
     * these two squads.
     */
    public int getJavelinCount() {
        return squadGamma.getMembers().size() + squadGamma2.getMembers().size();
    }
}
