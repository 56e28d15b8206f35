package com.example.entity;

import com.example.ModConfig;

import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1333;
import net.minecraft.class_1347;
import net.minecraft.class_1506;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1685;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_270;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

public class ArmyZombieEntity extends class_1642 {
    public enum Role { INFANTRY, JAVELIN, CAVALRY }

    UUID commanderId = null;
    private class_243 commandPos = null;
    private Role role = Role.INFANTRY;

    private int equipmentTier = 0;

    int attackCooldown = 0;
    boolean shouldBlock = false;
    boolean defending = false;
    int blockCooldownUntil = 30;   // tick number before next block is allowed
    int remountCooldown = 0;
    boolean alphaGuard = false;
    private class_243 faceDir = null;
    private int commanderMissingTicks = 0;
    private static final int COMMANDER_MISSING_THRESHOLD = 200; // 10 seconds without finding commander
    private static final float MAX_RIDER_TURN_PER_TICK = 2.0f;   // capped rotation so riders never whip around
    private int lastCommandTick = 0;
    private CombatBehavior behavior;
    private static final float MAX_FACING_TURN_PER_TICK = 6.0f;

    private class_243 lastMoveTarget = null;

    public ArmyZombieEntity(class_1299<? extends class_1642> type, class_1937 world) {
        super(type, world);
    }

    public enum InfantryMode { OFFENSIVE, SHIELD_WALL }

    // ── Infantry behavior fields (package-private so InfantryBehavior can access them) ─
    /** Movement speed multiplier. Default 1.0. */
    double    infantrySpeedMult           = 1.0;
    /** Override for block-to-block cooldown (ticks). -1 = use default (40/20). */
    int       infantryBlockCooldown       = -1;
    /**
     * When true, shield stays continuously up whenever blockCooldownUntil <= now.
     * The cooldown governs the re-raise gap after a block.
     */
    boolean   infantryForceShield         = false;
    /** When true, this guard never initiates normal combat. */
    boolean   infantrySuppressAttack      = false;
    /** When true, this guard never blocks. */
    boolean   infantrySuppressBlock       = false;
    /** Countdown until the shield can counter-attack after blocking. */
    int       infantryCounterWindow       = 0;
    /** True while the counter-window has expired — unlocks one counter swing. */
    boolean   infantryCounterReady        = false;

    private InfantryMode   infantryMode = InfantryMode.OFFENSIVE;

    // ── Cavalry charge state ───────────────────────────────
    private boolean chargeOrdered = false;

    public boolean isChargeOrdered() { return chargeOrdered; }
    public void setChargeOrdered(boolean ordered) { this.chargeOrdered = ordered; }

    private double  chargeLane    = 0.0;

    public double getChargeLane() { return chargeLane; }
    public void setChargeLane(double lane) { this.chargeLane = lane; }

    public void setInfantryMode(InfantryMode mode) { this.infantryMode = mode; }
    public InfantryMode getInfantryMode() { return infantryMode; }


    /**
     * Always returns false for every distance.
     */
    public boolean method_5974(double distanceSquared) { return false; }

    public static class_5132.class_5133 createArmyAttributes() {
        return class_1642.method_26940()
                .method_26868(class_5134.field_23716, ModConfig.ARMY_MAX_HEALTH)
                .method_26868(class_5134.field_23721, ModConfig.ARMY_ATTACK_DAMAGE)
                .method_26868(class_5134.field_23719, ModConfig.ARMY_MOVEMENT_SPEED)
                .method_26868(class_5134.field_23717, ModConfig.ARMY_FOLLOW_RANGE);
    }

    private static final class_2940<Boolean> DATA_CHARGING =
            class_2945.method_12791(ArmyZombieEntity.class, class_2943.field_13323);

    /**
     * A very large return value for this override.
     */
    public int method_5970() { return 1000000; }

    @Override
    protected void method_5693() {
        super.method_5693();
        this.field_6011.method_12784(DATA_CHARGING, false);
    }

    public boolean isCharging() { return this.field_6011.method_12789(DATA_CHARGING); }
    public void setCharging(boolean v) { this.field_6011.method_12778(DATA_CHARGING, v); }

    public void setCommander(UUID id) { this.commanderId = id; }

    public void setRole(Role role) {
        this.role = role;
        if (role == Role.CAVALRY) {
            // Base cavalry stats
            this.method_5996(class_5134.field_23724).method_6192(8.0);                  // armor
            this.method_5996(class_5134.field_23719).method_6192(0.35);                  // base speed (fallback when dismounted)
            behavior = new CavalryBehavior();
            disableLookControl();
        } else if (role == Role.JAVELIN) {
            behavior = new JavelinBehavior();
        } else {
            behavior = new InfantryBehavior();
        }
    }

    public Role getRole() { return role; }

    public int getEquipmentTier() { return equipmentTier; }

    public class_243 getCommandPos() { return commandPos; }

    public void setAlphaGuard(boolean v) { this.alphaGuard = v; }

    public void receiveCommand(class_243 pos, class_243 faceDir) {
        // The first command is taken as is. After that, positions are blended, and a reload
        // restores the stored position, so blending continues from it.
        if (this.commandPos == null) {
            this.commandPos = pos;
        } else {
            // Smoothly lerp toward the new command position.
            // Cavalry keep a faster factor (0.7) for tighter formation cohesion;
            // infantry use a gentler 0.25 so they don't over-steer or overshoot corners.
            double blend = (role == Role.CAVALRY) ? 0.7 : 0.25;
            this.commandPos = new class_243(
                    this.commandPos.field_1352 + (pos.field_1352 - this.commandPos.field_1352) * blend,
                    this.commandPos.field_1351 + (pos.field_1351 - this.commandPos.field_1351) * blend,
                    this.commandPos.field_1350 + (pos.field_1350 - this.commandPos.field_1350) * blend
            );
        }
        this.faceDir = faceDir;
        this.lastCommandTick = this.field_6012;
        // Do NOT repath here — the tick handles it based on
        // how far commandPos has actually moved.
    }

    public void setShouldBlock(boolean block) { this.shouldBlock = block; }

    public boolean performAttack(class_1309 target) {
        return this.method_6121(target);
    }

    /** Clamped smooth step toward target angle; prevents violent snapping for riders. */
    public static float smoothTurn(float current, float target, float maxDelta) {
        float delta = class_3532.method_15393(target - current);
        // The wrapped difference takes the short way round, so turning from 170° toward -170°
        // moves +20°, not -340°. The result lands exactly on target once within maxDelta.
        if (Math.abs(delta) <= maxDelta) return target;
        return current + (delta > 0 ? maxDelta : -maxDelta);
    }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        if (commanderId != null) tag.method_25927("CommanderId", commanderId);
        tag.method_10569("EquipmentTier", equipmentTier);
        tag.method_10582("Role", role.name());

        // Save command position so it isn't lost after unload
        if (commandPos != null) {
            tag.method_10549("CmdX", commandPos.field_1352);
            tag.method_10549("CmdY", commandPos.field_1351);
            tag.method_10549("CmdZ", commandPos.field_1350);
        }

        if (faceDir != null) {
            tag.method_10549("FaceX", faceDir.field_1352);
            tag.method_10549("FaceY", faceDir.field_1351);
            tag.method_10549("FaceZ", faceDir.field_1350);
        }
        tag.method_10556("AlphaGuard", alphaGuard);
        tag.method_10556("ShouldBlock", shouldBlock);
        tag.method_10569("RemountCd", remountCooldown);

        // Persist timing state that would otherwise reset on reload
        tag.method_10569("AtkCd", attackCooldown);
        // Stores the time left rather than the absolute tick. For example, with blockCooldownUntil
        // 530 at age 500, 30 is saved.
        tag.method_10569("BlockCdRemaining", Math.max(0, blockCooldownUntil - field_6012));

        if (lastMoveTarget != null) {
            tag.method_10549("LastMoveX", lastMoveTarget.field_1352);
            tag.method_10549("LastMoveY", lastMoveTarget.field_1351);
            tag.method_10549("LastMoveZ", lastMoveTarget.field_1350);
        }
        tag.method_10569("TicksSinceCommand", field_6012 - lastCommandTick);
        tag.method_10569("CmdMissingTicks", commanderMissingTicks);
        tag.method_10582("InfantryMode", infantryMode.name());
        // The game does not save an entity's age; tier upgrades count it, so it is kept here.
        tag.method_10569("Age", field_6012);
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        this.field_6012 = tag.method_10550("Age");

        if (tag.method_25928("CommanderId")) {
            this.commanderId = tag.method_25926("CommanderId");

        }
        this.equipmentTier = tag.method_10550("EquipmentTier");
        // An unknown role name falls back to infantry. setRole then rebuilds the behavior and, for
        // cavalry, the stats, which are not saved in the tag.
        try { this.role = Role.valueOf(tag.method_10558("Role")); }
        catch (IllegalArgumentException ignored) { this.role = Role.INFANTRY; }
        setRole(this.role);

        // Restore command position
        if (tag.method_10545("CmdX")) {
            this.commandPos = new class_243(tag.method_10574("CmdX"), tag.method_10574("CmdY"), tag.method_10574("CmdZ"));

        }

        // Restore face direction
        if (tag.method_10545("FaceX")) {
            this.faceDir = new class_243(tag.method_10574("FaceX"), tag.method_10574("FaceY"), tag.method_10574("FaceZ"));
        }

        this.alphaGuard = tag.method_10577("AlphaGuard");
        this.shouldBlock = tag.method_10577("ShouldBlock");
        this.remountCooldown = tag.method_10550("RemountCd");

        // Restore timing state
        this.attackCooldown = tag.method_10550("AtkCd");
        // Rebuilds an absolute deadline from the saved remainder. If the age is 500 on load and 30
        // was saved, the shield stays down until tick 530.
        this.blockCooldownUntil = this.field_6012 + tag.method_10550("BlockCdRemaining");

        if (tag.method_10545("LastMoveX")) {
            this.lastMoveTarget = new class_243(
                    tag.method_10574("LastMoveX"), tag.method_10574("LastMoveY"), tag.method_10574("LastMoveZ")
            );
        }
        // Offset lastCommandTick so the 60-tick block timeout resumes correctly
        this.lastCommandTick = this.field_6012 - tag.method_10550("TicksSinceCommand");
        this.commanderMissingTicks = tag.method_10550("CmdMissingTicks");
        // Restore infantry mode
        try { this.infantryMode = InfantryMode.valueOf(tag.method_10558("InfantryMode")); }
        catch (IllegalArgumentException ignored) { this.infantryMode = InfantryMode.OFFENSIVE; }

    }

    @Override
    public void method_5773() {
        super.method_5773();
        // A dying soldier, kept in the world for 20 ticks before removal, acts no more.
        if (this.method_37908().field_9236 || !this.method_5805()) return;

        // Block timeout — if no command received for 60 ticks, lower shield
        if (this.field_6012 - lastCommandTick > 60) {
            this.shouldBlock = false;
        }

        // ── Alpha-guard speed enforcement ─────────────────────────────
        // Continuously keep the base speed 10% above the leader's base speed
        // (or its mount's, when mounted).
        if (alphaGuard && this.commanderId != null) {
            class_1297 cmd = ((class_3218) this.method_37908()).method_14190(this.commanderId);
            if (cmd instanceof ZombieLeaderEntity leader) {
                double leaderBaseSpeed;
                if (leader.method_5765() && leader.method_5854() instanceof class_1309 mount) {
                    leaderBaseSpeed = mount.method_5996(class_5134.field_23719).method_6201();
                } else {
                    leaderBaseSpeed = leader.method_5996(class_5134.field_23719).method_6201();
                }
                double desired = leaderBaseSpeed * 1.10;
                // Only writes the base value when it differs. The desired value is 10% above the
                // leader's speed, or above the mount's while the leader rides; for example 0.25
                // becomes 0.275.
                if (this.method_5996(class_5134.field_23719).method_6201() != desired) {
                    this.method_5996(class_5134.field_23719).method_6192(desired);
                }
            }
        } else if (!alphaGuard && getRole() == Role.INFANTRY
                && this.method_5996(class_5134.field_23719).method_6201() != ModConfig.ARMY_MOVEMENT_SPEED) {
            // Restore base infantry speed if alpha-guard bonus was removed
            this.method_5996(class_5134.field_23719).method_6192(ModConfig.ARMY_MOVEMENT_SPEED);
        }

        // Despawn if our commander has died or been removed.
        // Use a grace period: the commander may be temporarily unloaded (chunk loading).
        if (this.commanderId != null) {
            class_1297 cmd = ((class_3218) this.method_37908()).method_14190(this.commanderId);
            // After 200 consecutive ticks without finding the commander the soldier is discarded.
            // Any tick on which the commander is found resets the count.
            if (cmd == null) {
                // Not found — could be in an unloaded chunk.  Use a grace timer
                // instead of immediately removing every soldier managed by that commander.
                commanderMissingTicks++;
                if (commanderMissingTicks > COMMANDER_MISSING_THRESHOLD) {
                    this.method_31472();
                    return;
                }
            } else {
                // A commander that is found but removed or dead discards the soldier at once, with
                // no grace period.
                if (cmd.method_31481() || !cmd.method_5805()) {
                    // Assigned leader has died — soldiers despawn
                    this.method_31472();
                    return;
                }
                commanderMissingTicks = 0; // Commander found, reset counter
            }
        }

        // If the commander is too far away, move the command position onto it and drop charge and target.
        if (this.commanderId != null) {
            class_1297 cmd = ((class_3218) this.method_37908()).method_14190(this.commanderId);
            if (cmd != null && cmd.method_5805()) {
                double distSq = this.method_5858(cmd);
                // 13271.04 is 115.2 squared. Past 115.2 blocks the soldier is pulled back onto the
                // commander's current position, and any charge or target is cleared.
                if (distSq > 13271.04) {
                    this.commandPos = cmd.method_19538();
                    this.setChargeOrdered(false);
                    this.method_5980(null);
                }
            }
        }

        // Upfront: tick-based tier upgrade BEFORE combat decisions (auto-unlock).
        upgradeEquipment();

        if (behavior != null) behavior.onTickStart(this);

        class_1309 target = this.method_5968();
        if (target != null && !target.method_5805()) {
            this.method_5980(null);
            target = null;
        }
        if (target instanceof class_1657 p && (p.method_7337() || p.method_7325())) {
            this.method_5980(null);
            target = null;
        }

        // ── commandPos safety net ─────────────────────────────────────────────
        // If commandPos is missing but we still have a commanderId, set a
        // fallback position near the commander so the guard doesn't stay stuck.
        if (commandPos == null && commanderId != null) {
            class_1297 cmd = ((class_3218) this.method_37908()).method_14190(commanderId);
            if (cmd != null && cmd.method_5805()) {
                class_243 cmdPos = cmd.method_19538();
                // Pick a spot within 2-6 blocks of the commander until a real command arrives
                double angle = Math.random() * Math.PI * 2;
                double dist  = 2.0 + Math.random() * 4.0;
                commandPos = cmdPos.method_1031(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
            }
        }

        boolean isCavalryMounted = this.role == Role.CAVALRY && this.method_5765();
        // Creative and spectator players are excluded again, matching the target clearing above.
        boolean inCombat = target != null && target.method_5805() && !(target instanceof class_1657 p2 && (p2.method_7337() || p2.method_7325()));

        if (!this.defending && commandPos != null) {
            // ── Controlled movement — pathfinder or direct horse drive ─────────
            // When charge is ordered, override commandPos with the behavior's computed
            // target so this block drives the horse there.
            class_243 moveTarget = commandPos;
            if (role == Role.CAVALRY && behavior instanceof CavalryBehavior cb) {
                class_243 chargeOverride = cb.chargeMoveTarget(this);
                if (chargeOverride != null) moveTarget = chargeOverride;
            }
            // Distance is measured to the charge target when one is set, so the stop and repath
            // thresholds apply to it too.
            double distSq = this.method_19538().method_1025(moveTarget);
            double dist   = Math.sqrt(distSq);

            // Only repath when the move target has meaningfully changed (>2.5 blocks).
            boolean targetChanged = lastMoveTarget == null || lastMoveTarget.method_1025(moveTarget) > 6.25;

            double speed;
            if (inCombat) {
                speed = (role == Role.CAVALRY) ? ModConfig.SPEED_CAVALRY : ModConfig.SPEED_INFANTRY;
            } else {
                speed = alphaGuard ? 1.0 : (role == Role.CAVALRY) ? ModConfig.SPEED_CAVALRY : ModConfig.SPEED_INFANTRY;
            }
            // Infantry speed is scaled by infantrySpeedMult.
            if (role == Role.INFANTRY) speed *= infantrySpeedMult;

            if (!isCavalryMounted) {
                // ── Alpha-guard faceTarget override ──────────────────────────
                // A shielded alpha guard with a face target moves toward commandPos
                // directly while keeping its current facing.
                class_1309 guardTarget = (alphaGuard && method_6039() && behavior instanceof InfantryBehavior ib)
                        ? ib.getFaceTarget() : null;

                if (guardTarget != null && distSq > 1.0) {
                    // Strafe toward the destination relative to the current yaw.
                    double moveYawDeg = Math.atan2(moveTarget.field_1350 - this.method_23321(),
                                               moveTarget.field_1352 - this.method_23317()) * (180.0 / Math.PI) - 90.0;
                    double diffRad = Math.toRadians(class_3532.method_15393((float)moveYawDeg - this.method_36454()));
                    // The strafe call after the move call makes the controller walk sideways or
                    // backward relative to the current yaw, so the guard keeps facing its target.
                    this.method_5962().method_6239(moveTarget.field_1352, moveTarget.field_1351, moveTarget.field_1350, speed);
                    this.method_5962().method_6243((float)Math.cos(diffRad), (float)-Math.sin(diffRad));
                    lastMoveTarget = moveTarget;
                } else if (guardTarget != null) {
                    // Close enough to formation — stop walking and let look() face the target
                    this.method_5942().method_6340();
                    lastMoveTarget = null;
                } else {
                    // ── Normal (non-faceTarget) navigation path ──────────────
                    // Repath only when navigation is idle or the target moved,
                    // and stop once within 2 blocks.
                    boolean needsRepath = this.method_5942().method_6357() || targetChanged;
                    // Inside 2 blocks the navigation is stopped, and lastMoveTarget is cleared so
                    // the next move always repaths.
                    if (needsRepath && dist > 2.0) {
                        this.method_5942().method_6337(moveTarget.field_1352, moveTarget.field_1351, moveTarget.field_1350, speed);
                        lastMoveTarget = moveTarget;
                    } else if (dist <= 2.0) {
                        // Close enough to the command position — stop the controller
                        this.method_5942().method_6340();
                        lastMoveTarget = null;
                    }
                }

            } else {
                // Rider-specific controlled driving: keep them on the horse, just drive it
                class_1297 vehicle = this.method_5854();
                if (vehicle instanceof class_1506 horse) {
                    // Stop driving once within 1 block.
                    double stopThresholdSq = 1.0;
                    // Mounted cavalry steer the horse's move controller directly instead of
                    // pathing. Inside 1 block no new move is issued.
                    if (distSq > stopThresholdSq) {
                        horse.method_5962().method_6239(moveTarget.field_1352, moveTarget.field_1351, moveTarget.field_1350, speed);
                    }
                }
            }

            // ── Rotation ──────────
            if (!isCavalryMounted && distSq <= 6.25) {
                // Close enough to destination: face the command direction instead of
                // letting the pathfinder spin the guard toward the commander.
                if (shouldBlock && faceDir != null) {
                    double yaw = Math.atan2(faceDir.field_1350, faceDir.field_1352) * (180.0 / Math.PI) - 90.0;
                    float newYaw = smoothTurn(this.method_36454(), (float)yaw, MAX_FACING_TURN_PER_TICK);
                    this.method_36456(newYaw);
                    this.method_5847(newYaw);
                    this.method_5636(newYaw);
                } else if (inCombat && this.method_5968() != null) {
                    this.method_5988().method_6226(this.method_5968(), 30.0f, 30.0f);
                } else if (faceDir != null) {
                    double yaw = Math.atan2(faceDir.field_1350, faceDir.field_1352) * (180.0 / Math.PI) - 90.0;
                    float newYaw = smoothTurn(this.method_36454(), (float)yaw, MAX_FACING_TURN_PER_TICK);
                    this.method_36456(newYaw);
                    this.method_5847(newYaw);
                    this.method_5636(newYaw);
                }
            }
        } else {
            // Defending or no position defined — stop moving
            this.method_5942().method_6340();
            lastMoveTarget = null;
            if (isCavalryMounted) {
                class_1297 vehicle = this.method_5854();
                if (vehicle instanceof class_1506 horse) {
                    horse.method_5942().method_6340();
                }
            }
        }

        handleBlocking();
        if (!this.method_37908().field_9236) applyShieldWallCollision();
        if (attackCooldown > 0) attackCooldown--;
        if (behavior != null) behavior.onTickEnd(this);

        // When idle or near the command position, turn the body toward the head yaw
        // so body and facing stay in sync.
        if (!this.method_37908().field_9236 && !this.method_5765()
                && commandPos != null && !shouldBlock) {
            // Turns the body toward the head yaw at up to 6 degrees per tick when navigation is
            // idle or within 2 blocks of the command position.
            boolean shouldTurnBody = this.method_5942().method_6357()
                    || this.method_19538().method_1025(commandPos) <= 4.0;
            if (shouldTurnBody) {
                float newBody = smoothTurn(this.field_6283, this.method_36454(), 6.0f);
                this.method_5636(newBody);
            }
        }
    }

    @Override
    public void method_5842() {
        super.method_5842();
        // After the vanilla ride tick, delegate to the behavior's onRideTick.
        if (behavior != null) behavior.onRideTick(this);
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // The vehicle is read before super runs, because removal dismounts the passenger. The
        // mount is discarded too, except for the one removal reason excluded here.
        class_1297 vehicle = this.method_5854();
        super.method_5650(reason);
        if (vehicle != null && reason != class_1297.class_5529.field_27002) {
            vehicle.method_31472();
        }
    }

    @Override
    public void method_6078(class_1282 source) {
        // The vehicle is captured before death handling dismounts the rider, so the mount is
        // discarded along with it.
        class_1297 vehicle = this.method_5854();
        super.method_6078(source);
        if (vehicle != null) vehicle.method_31472();
    }

    // ── handleBlocking ────────────────────────────────────────────────────────────

    private void handleBlocking() {
        class_1799 offhand = method_6118(class_1304.field_6171);
        boolean offCooldown = field_6012 >= blockCooldownUntil;

        boolean wantBlock;
        // Order of precedence is suppression first, then forced shield, then shouldBlock or
        // defending. Both of the last two still wait for the cooldown to clear.
        if (infantrySuppressBlock) {
            wantBlock = false;                       // blocking suppressed — never block
        } else if (infantryForceShield && offCooldown) {
            wantBlock = true;                        // forced shield — always up when cooldown clear
        } else if (infantryForceShield) {
            wantBlock = false;                       // On cooldown between blocks — wait
        } else {
            wantBlock = offCooldown && (shouldBlock || defending);
        }

        // Blocking only happens with a shield in the off hand. Without one, any off-hand use is
        // stopped.
        if (wantBlock && offhand.method_31574(class_1802.field_8255)) {
            // Restarts use only when the off hand is not already in use, so a raised shield is not
            // restarted every tick.
            if (!this.method_6115() || this.method_6058() != class_1268.field_5810) {
                this.method_6021();
                this.method_6019(class_1268.field_5810);
            }
        } else {
            if (this.method_6115() && this.method_6058() == class_1268.field_5810) {
                this.method_6021();
            }
        }
    }

    // ── Damage & Blocking ─────────────────────────────────────────────────────

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Tridents thrown by our own army should never damage a guard.
        if (source.method_5526() instanceof class_1685 trident) {
            class_1297 owner = trident.method_24921();
            UUID ownerCommanderId = null;
            if (owner instanceof ArmyZombieEntity army) ownerCommanderId = army.commanderId;
            else if (owner instanceof ZombieLeaderEntity leader) ownerCommanderId = leader.method_5667();
            // A trident is ignored only when its thrower shares this soldier's commander, or is
            // that commander. A soldier with no commander never gets this immunity.
            if (commanderId != null && commanderId.equals(ownerCommanderId)) return false;
        }
        // Shield covers the FRONT arc while blocking, defending or force-shielded, unless blocking
        // is suppressed.
        if (!infantrySuppressBlock && (defending || shouldBlock || infantryForceShield)
                && method_6118(class_1304.field_6171).method_31574(class_1802.field_8255)
                && field_6012 >= blockCooldownUntil
                && !source.method_48789(class_8103.field_43116)) {
            // Only block if the attacker is in front of the guard
            class_1297 attacker = source.method_5529();
            // When the source has no attacker entity, the shield check is skipped and the damage
            // goes through.
            if (attacker != null) {
                double dx = attacker.method_23317() - method_23317();
                double dz = attacker.method_23321() - method_23321();
                float attackerYaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90f;
                float yawDiff = class_3532.method_15393(attackerYaw - this.method_36454());
                // The front arc is ±90° of the body yaw. The atan2 angle minus 90 converts the
                // world angle into the same yaw convention as method_36454.
                if (Math.abs(yawDiff) < 90f) {
                    // A positive override wins. Zero or -1 falls back to 20 ticks for an alpha
                    // guard and 40 for the rest.
                    int blockCooldownTicks = infantryBlockCooldown > 0 ? infantryBlockCooldown
                                                                        : (alphaGuard ? 20 : 40);
                    blockCooldownUntil = field_6012 + blockCooldownTicks;
                    method_37908().method_43128(null, method_23317(), method_23318(), method_23321(),
                        class_3417.field_15150, method_5634(), 1.0f, 0.8f + field_5974.method_43057() * 0.4f);
                    if (behavior instanceof InfantryBehavior ib && attacker instanceof class_1309 livingAttacker) {
                        ib.onBlockSuccess(this, livingAttacker);
                    }
                    return false; // blocked — no health lost
                }
                // Hit from the rear/flank — shield does not cover it
            }
        }

        // Proactive Alerts: If hurt by a hostile, tell the commander.
        // Friendly fire (ArmyZombie or ZombieLeader) must NOT trigger an aggro alert.
        if (source.method_5529() instanceof class_1309 attacker
                && !(attacker instanceof ArmyZombieEntity)
                && !(attacker instanceof ZombieLeaderEntity)
                && commanderId != null) {
            class_1297 cmd = ((class_3218) this.method_37908()).method_14190(this.commanderId);
            if (cmd instanceof ZombieLeaderEntity leader) {
                leader.reportAggro(attacker);
            }
        }
        return super.method_5643(source, amount);
    }

    // ── Shield wall collision ─────────────────────────────────────────────────

    private void applyShieldWallCollision() {
        if (!method_6039()) return;  // shield must be raised
        // The box is grown by 0.35 horizontally only, so only entities nearly touching the raised
        // shield are pushed.
        class_238 wall = method_5829().method_1009(0.35, 0, 0.35);
        for (class_1309 e : method_37908().method_8390(class_1309.class, wall, this::isWallTarget)) {
            double dx = e.method_23317() - method_23317();
            double dz = e.method_23321() - method_23321();
            double len = Math.sqrt(dx * dx + dz * dz);
            // When two entities are almost at the same spot, they are pushed along this soldier's
            // facing to avoid dividing by zero.
            if (len < 0.0001) {
                float rad = method_36454() * ((float)Math.PI / 180f);
                dx = -class_3532.method_15374(rad);
                dz = class_3532.method_15362(rad);
                len = 1.0;
            }
            // Pushes at 0.6 horizontal speed with a small lift. Marking the velocity as changed
            // makes the push reach the client.
            e.method_5762(dx / len * 0.6, 0.05, dz / len * 0.6);
            e.field_6007 = true;
        }
    }

    private boolean isWallTarget(class_1309 e) {
        if (!e.method_5805()) return false;
        if (e instanceof class_1657 p && (p.method_7337() || p.method_7325())) return false;
        class_270 team = method_5781();
        // Teammates, dead entities, creative or spectator players, this soldier itself and its own
        // rider or mount are never pushed.
        if (team != null && team.method_1206(e.method_5781())) return false;
        if (e == this || e.method_5854() == this || (method_5854() == e)) return false;
        return true;
    }

    // ── Equipment ─────────────────────────────────────────────────────────────

    /** Upgrades equipment based on how long this guard has been alive. */
    private void upgradeEquipment() {
        // The tier is capped at 4. For example, with an interval of 1200 and age 3000, the target
        // tier is 2. Each skipped tier is applied in order, one at a time.
        int targetTier = Math.min(4, field_6012 / ModConfig.TIER_UPGRADE_INTERVAL);
        // while loop so multiple tiers apply on the very first tick if loaded late
        while (equipmentTier < targetTier) {
            equipmentTier++;
            if (behavior != null) behavior.applyEquipment(this, equipmentTier);
        }
        // Mending restoration for god-tier every 100 ticks
        if (equipmentTier >= 4 && field_6012 % 100 == 0) {
            for (class_1304 slot : class_1304.values()) {
                class_1799 stack = method_6118(slot);
                if (!stack.method_7960() && stack.method_7963()) {
                    stack.method_7974(0);
                }
            }
            // If the head or main-hand slot is empty, reapply equipment.
            if ((method_6118(class_1304.field_6169).method_7960()
                 || method_6118(class_1304.field_6173).method_7960())
                && behavior != null) {
                behavior.applyEquipment(this, Math.min(equipmentTier, 3));
            }
        }
    }

    /**
     * Every look method is a no-op, so the look controller never turns a mounted cavalry soldier's
     * head.
     */
    private void disableLookControl() {
        // Replace our look control with one that never turns the head.
        this.field_6206 = new class_1333(this) {
            public void method_6231() {}

            public void method_19615(class_243 targetPos) {}
            public void method_20248(double x, double y, double z) {}
            public void method_6230(double x, double y, double z, float maxYaw, float maxPitch) {}

            public void method_35111(class_1297 entity) {}

            @Override public void method_6226(class_1297 entity, float maxYaw, float maxPitch) {}
        };
    }

    /**
     * Registers only a swim goal. All movement and combat come from the tick method.
     */
    protected void method_5959() {
        // Only a swim goal; movement and combat are driven from the tick.
        this.field_6201.method_6277(0, new class_1347(this));
    }
}
