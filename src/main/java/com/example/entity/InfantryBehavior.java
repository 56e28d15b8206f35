/*
 * Runs each infantry soldier's combat turn in two modes, offensive and shield wall, chosen fresh
 * from the soldier's infantry mode on every call. onTickStart only writes flags and cooldowns onto
 * the soldier for its own code to read. onTickEnd then turns the soldier toward a nearby foe,
 * counts down the counter window and either swings in offensive mode or, for tier 4 and above in
 * shield wall, fires a pending counter. onBlockSuccess is called from outside when a block
 * succeeds: it arms that counter, or for lower tiers debuffs the attacker. Facing and watch
 * targets are cached in this instance's fields and rescanned on a timer.
 */
package com.example.entity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3532;

/**
 * 步兵行为.
 *
 * 攻势模式: 不格挡, 近战攻击附加缓慢I(3s).
 * 朝向修正: 攻击前朝向目标.
 *
 * 盾牆模式: 强制举盾; Tier 1-3 不主动攻击.
 * 格挡成功 (Tier 1-3): 给攻击方施加虚弱(3s)+缓慢II(3s).
 * 反击 (Tier 4): 格挡成功后3s内反击一次, 附加失明(3s)+击退.
 * 反击后: 攻击冷却10tick.
 */
public class InfantryBehavior implements CombatBehavior {
    /**
     * resolveMode maps every soldier infantry mode except SHIELD_WALL to OFFENSIVE, so any new
     * mode value behaves as offensive here.
     */
    private enum Mode {
        OFFENSIVE,
        SHIELD_WALL
    }

    // ── 冷却常量 ──
    private static final int OFFENSIVE_ATTACK_CD = 30;   // 1.5s (攻势)
    private static final int COUNTER_BLOCK_CD = 30;      // 1.5s (Tier 4 盾牆)
    private static final int SHIELD_WALL_BLOCK_CD = 15;  // 0.75s (Tier 1-3 盾牆)

    // ── 效果持续时间 (ticks) ──
    private static final int SLOW_I_DURATION = 60;       // 3s 缓慢I
    private static final int BLINDNESS_DURATION = 60;    // 3s 失明
    private static final int WEAKNESS_DURATION = 60;     // 3s 虚弱
    private static final int SLOW_II_DURATION = 60;      // 3s 缓慢II
    /**
     * Set by onBlockSuccess and lowered by one on each onTickEnd; when it reaches zero,
     * infantryCounterReady is cleared, so a counter must fire within 60 calls.
     */
    private static final int COUNTER_WINDOW_TICKS = 60;  // 3s 反击窗口

    /**
     * Compared against squared distances, so the check at the scan uses 3.0 * 3.0 = 9.0.
     */
    private static final double FACE_SCAN_RANGE = 3.0;
    private static final int FACE_SCAN_INTERVAL = 5;

    /**
     * Cached between scans; getFaceTarget returns null when no candidate was found in range.
     */
    private class_1309 faceTarget = null;
    private int faceScanTimer = 0;

    public class_1309 getFaceTarget() {
        return faceTarget;
    }

    // ── applyEquipment ─────────────────────────────────────────────────────────

    @Override
    public void applyEquipment(ArmyZombieEntity soldier, int tier) {
        // 护甲不掉落
        soldier.method_5946(class_1304.field_6169, 0.0f);
        // Drop chances for the four armor slots are zeroed for every tier, including tiers that
        // fall into the default case and receive no items.
        soldier.method_5946(class_1304.field_6174, 0.0f);
        soldier.method_5946(class_1304.field_6172, 0.0f);
        soldier.method_5946(class_1304.field_6166, 0.0f);

        switch (tier) {
            case 1:
                // 铁套 + 铁剑 + 盾牌
                soldier.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8743));
                soldier.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8523));
                soldier.method_5673(class_1304.field_6172, new class_1799(class_1802.field_8396));
                soldier.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8660));
                soldier.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
                // Every equipped tier puts the same item, class_1802.field_8255, in slot
                // field_6171; handleCounterAttack checks for this item before its second swing.
                soldier.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
                // The two hand slots get their zero drop chance only after their items are set,
                // and only for tiers 1 to 3.
                soldier.method_5946(class_1304.field_6173, 0.0f);
                soldier.method_5946(class_1304.field_6171, 0.0f);
                break;

            case 2:
                // 钻石套 + 钻石剑 + 盾牌
                soldier.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8805));
                soldier.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8058));
                soldier.method_5673(class_1304.field_6172, new class_1799(class_1802.field_8348));
                soldier.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8285));
                soldier.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8802));
                soldier.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
                soldier.method_5946(class_1304.field_6173, 0.0f);
                soldier.method_5946(class_1304.field_6171, 0.0f);
                break;

            case 3:
                // 下界合金套 + 下界合金剑 + 盾牌
                soldier.method_5673(class_1304.field_6169, new class_1799(class_1802.field_22027));
                soldier.method_5673(class_1304.field_6174, new class_1799(class_1802.field_22028));
                soldier.method_5673(class_1304.field_6172, new class_1799(class_1802.field_22029));
                soldier.method_5673(class_1304.field_6166, new class_1799(class_1802.field_22030));
                soldier.method_5673(class_1304.field_6173, new class_1799(class_1802.field_22022));
                soldier.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
                soldier.method_5946(class_1304.field_6173, 0.0f);
                soldier.method_5946(class_1304.field_6171, 0.0f);
                break;

            // Tier 4 and above, and any value below 1, get no items here, so their gear must come
            // from elsewhere.
            default:
                break;
        }
    }

    // ── onTickStart ───────────────────────────────────────────────────────────

    @Override
    public void onTickStart(ArmyZombieEntity soldier) {
        Mode mode = resolveMode(soldier);
        // Tier 4 or higher counts as elite; the same cut-off is used in onTickEnd and
        // onBlockSuccess.
        boolean isEliteTier = soldier.getEquipmentTier() >= 4;

        // 攻势: 移速×1.1
        soldier.infantrySpeedMult = (mode == Mode.OFFENSIVE) ? 1.1 : 1.0;

        // 攻势模式: 禁止格挡
        soldier.infantrySuppressBlock = (mode == Mode.OFFENSIVE);

        // 盾牆模式: 强制格挡; Tier 1-3 禁用攻击
        soldier.infantryForceShield = (mode == Mode.SHIELD_WALL);
        // Only non-elite soldiers lose their attack in shield wall; elite ones keep it so the
        // counter in handleCounterAttack can land.
        soldier.infantrySuppressAttack = (mode == Mode.SHIELD_WALL) && !isEliteTier;

        // 盾牆模式: 格挡后攻击冷却 (Tier 4: 1.5s, Tier 1-3: 0.75s)
        if (mode == Mode.SHIELD_WALL) {
            // Rewritten every tick, so a mode switch changes the cooldown on the next tick with no
            // leftover value.
            soldier.infantryBlockCooldown = isEliteTier ? COUNTER_BLOCK_CD : SHIELD_WALL_BLOCK_CD;
        } else {
            // -1 marks the cooldown as unused while in offensive mode.
            soldier.infantryBlockCooldown = -1; // 攻势不使用
        }
    }

    // ── onTickEnd ─────────────────────────────────────────────────────────────

    @Override
    public void onTickEnd(ArmyZombieEntity soldier) {
        // 朝向修正: 面向最近敌军 (3格内) / including commander melee targets
        faceNearestEnemy(soldier);

        // The window counts down before the mode check, so it also runs out while the soldier is
        // in offensive mode.
        if (soldier.infantryCounterWindow > 0) {
            soldier.infantryCounterWindow--;
            if (soldier.infantryCounterWindow <= 0) {
                soldier.infantryCounterReady = false;
            }
        }

        // Mode is resolved again rather than carried over from onTickStart, so a change between
        // the two calls is honoured.
        Mode mode = resolveMode(soldier);

        if (mode == Mode.SHIELD_WALL) {
            // Tier 4: 处理反击
            if (soldier.getEquipmentTier() >= 4) {
                // Below tier 4 the method returns with no attack at all in shield wall.
                handleCounterAttack(soldier);
            }
            // 盾牆模式不主动攻击
            return;
        }

        // 攻势模式: 近战攻击
        handleOffensiveAttack(soldier);
    }

    /**
     * 朝向修正: 每5tick扫描3格内敌军, 朝向最近的.
     * 哨卫举盾时扫描12格并平滑转向; 普通步兵瞬间转向.
     */
    private void faceNearestEnemy(ArmyZombieEntity soldier) {
        // Guards only face enemies while method_6039 is true; otherwise they track a patrol watch
        // target and never reach the enemy scan below.
        if (soldier.alphaGuard) {
            if (!soldier.method_6039()) {
                handleGuardPatrolWatch(soldier);
                return; // 否则朝向巡逻观察目标
            }
            // 哨卫: 扩大扫描范围, 朝向最近敌军
            final double ALPHA_SCAN_RANGE = 12.0;
            // The timer is decremented on every call, and an early rescan also happens when the
            // cached target dies, is removed or leaves the 12-block range; guard and normal scans
            // share faceScanTimer and faceTarget.
            if (--faceScanTimer <= 0 || faceTarget == null || !faceTarget.method_5805()
                    || faceTarget.method_31481() || soldier.method_5858(faceTarget) > ALPHA_SCAN_RANGE * ALPHA_SCAN_RANGE) {
                faceScanTimer = FACE_SCAN_INTERVAL;
                faceTarget = pickFaceTarget(soldier, ALPHA_SCAN_RANGE);
            }
            if (faceTarget == null) return;
            double dx = faceTarget.method_23317() - soldier.method_23317();
            double dz = faceTarget.method_23321() - soldier.method_23321();
            // Skips turning when the two are almost on top of each other, where atan2 would give
            // no useful heading.
            if (dx * dx + dz * dz < 1e-6) return;
            // atan2(dz, dx) measures from +X, and subtracting 90 makes yaw 0 face +Z: a target due
            // +Z gives 90 - 90 = 0, one due +X gives 0 - 90 = -90.
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
            // Guards turn gradually through smoothTurn with 6.0f, unlike normal infantry, which
            // snap to the heading below.
            float newYaw = ArmyZombieEntity.smoothTurn(soldier.method_36454(), yaw, 6.0f);
            soldier.method_36456(newYaw);
            soldier.method_5847(newYaw);
            soldier.method_5636(newYaw);
            return;
        }
        if (--faceScanTimer <= 0 || faceTarget == null || !faceTarget.method_5805()
                || faceTarget.method_31481() || soldier.method_5858(faceTarget) > FACE_SCAN_RANGE * FACE_SCAN_RANGE) {
            faceScanTimer = FACE_SCAN_INTERVAL;
            faceTarget = pickFaceTarget(soldier, FACE_SCAN_RANGE);
        }
        if (faceTarget == null) return;
        double dx = faceTarget.method_23317() - soldier.method_23317();
        double dz = faceTarget.method_23321() - soldier.method_23321();
        if (dx * dx + dz * dz < 1e-6) return;
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        // The same yaw goes to all three setters so body, head and facing stay in line.
        soldier.method_36456(yaw);
        soldier.method_5847(yaw);
        soldier.method_5636(yaw);
    }

    /**
     * 寻找范围内最近的有效目标或近期攻击者.
     */
    private class_1309 pickFaceTarget(ArmyZombieEntity soldier, double range) {
        class_1309 best = null;
        double bestDist = Double.MAX_VALUE;
        // A candidate passes if it is a valid melee target or a recent attacker, so a recent
        // attacker is faced even when the commander check would reject it.
        for (class_1309 e : soldier.method_37908().method_8390(class_1309.class,
                soldier.method_5829().method_1014(range),
                candidate -> isValidMeleeTarget(soldier, candidate) || isRecentAttacker(soldier, candidate))) {
            double d = soldier.method_5858(e);
            // Strict less-than keeps the first of two equally distant candidates.
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    // ── MODE LOGIC ────────────────────────────────────────────────────────────

    private Mode resolveMode(ArmyZombieEntity soldier) {
        return switch (soldier.getInfantryMode()) {
            case SHIELD_WALL -> Mode.SHIELD_WALL;
            default -> Mode.OFFENSIVE;
        };
    }

    // ── 攻势攻击 ──────────────────────────────────────────────────────────────

    private void handleOffensiveAttack(ArmyZombieEntity soldier) {
        // Any positive attackCooldown skips the turn; it is reset to 30 after every attempt, hit
        // or miss.
        if (soldier.attackCooldown > 0) return;

        class_1309 victim = pickMeleeVictim(soldier);
        if (victim == null) return;

        // 攻击前朝向目标
        soldier.method_5988().method_6226(victim, 30.0f, 30.0f);

        // 摆臂动画 + 攻击
        soldier.method_6104(class_1268.field_5808);
        boolean hit = soldier.performAttack(victim);

        // Slowness, amplifier 0, is applied only when performAttack returned true; the cooldown
        // below is set either way.
        if (hit) {
            victim.method_6092(new class_1293(class_1294.field_5909, SLOW_I_DURATION, 0));
        }

        // 攻击冷却
        soldier.attackCooldown = OFFENSIVE_ATTACK_CD;
    }

    // ── 反击攻击 (仅Tier 4, 在onTickEnd中调用) ──────────────────────────────

    private void handleCounterAttack(ArmyZombieEntity soldier) {
        // Only a block success recorded by onBlockSuccess inside the window allows a counter.
        if (!soldier.infantryCounterReady) return;

        class_1309 victim = pickMeleeVictim(soldier);
        // With no victim in reach the ready flag stays set, so the counter can still fire on a
        // later tick until the window expires.
        if (victim == null) return;

        // 清除格挡状态
        soldier.method_6021();

        // 朝向目标
        soldier.method_5988().method_6226(victim, 30.0f, 30.0f);

        // 攻击动画 + 攻击
        soldier.method_6104(class_1268.field_5808);
        boolean hit = soldier.performAttack(victim);

        if (hit) {
            // 失明
            victim.method_6092(new class_1293(class_1294.field_5919, BLINDNESS_DURATION, 0));
            // 击退
            double dx = soldier.method_23317() - victim.method_23317();
            double dz = soldier.method_23321() - victim.method_23321();
            double len = Math.sqrt(dx * dx + dz * dz);
            // Knockback uses the vector from victim to soldier. When they overlap, the reverse of
            // the soldier's facing is used instead, so the victim is still pushed forward.
            if (len > 0.001) { dx /= len; dz /= len; }
            else { dx = class_3532.method_15374(soldier.method_36454() * (float) (Math.PI / 180.0)); dz = -class_3532.method_15362(soldier.method_36454() * (float) (Math.PI / 180.0)); }
            // The direction has unit length, so strength is always 1.5: soldier 3 blocks east of
            // the victim gives dx = 3, len = 3, direction (1, 0).
            victim.method_6005(1.5, dx, dz);
        }

        // 反击后攻击冷却
        soldier.attackCooldown = 10;

        // 副手为盾牌时挥动副手
        class_1799 offhand = soldier.method_6118(class_1304.field_6171);
        // The offhand swing plays after the main attack only when that slot holds the same item
        // applyEquipment places there.
        if (offhand.method_31574(class_1802.field_8255)) {
            soldier.method_6104(class_1268.field_5810);
        }

        // 本次反击消耗
        soldier.infantryCounterReady = false;
        // One block success pays for exactly one counter; clearing both fields stops a second
        // strike in the same window.
        soldier.infantryCounterWindow = 0;
    }

    // ── 格挡成功回调 ──────────────────────────────────────────────────────────

    /**
     * 格挡成功时调用. attacker = 被格挡的攻击者.
     */
    public boolean onBlockSuccess(ArmyZombieEntity soldier, class_1309 attacker) {
        // Returns false outside shield wall, so the caller can tell the block produced no effect.
        if (resolveMode(soldier) != Mode.SHIELD_WALL) return false;

        if (soldier.getEquipmentTier() >= 4) {
            // Tier 4: 反击准备
            soldier.infantryCounterReady = true;
            // A further block success resets the window to 60 rather than adding to it.
            soldier.infantryCounterWindow = COUNTER_WINDOW_TICKS;
        } else {
            // Tier 1-3: 虚弱3s + 缓慢II 3s
            attacker.method_6092(new class_1293(class_1294.field_5911, WEAKNESS_DURATION, 0));
            // Amplifier 1 gives level II slowness; weakness uses amplifier 0, level I.
            attacker.method_6092(new class_1293(class_1294.field_5909, SLOW_II_DURATION, 1));
        }
        return true;
    }

    // ── 近战目标选择 ──────────────────────────────────────────────────────────

    private class_1309 pickMeleeVictim(ArmyZombieEntity soldier) {
        // 近战3格 — 优先攻击当前目标
        class_1309 cur = soldier.method_5968();
        // The current target skips isValidMeleeTarget, so the commander's hostility check only
        // limits the fallback scan below.
        if (cur != null && cur.method_5805() && !(cur instanceof class_1657 p && (p.method_7337() || p.method_7325())) && soldier.method_5739(cur) < 3.0) {
            return cur;
        }

        // 否则找近战3格内的敌对目标
        List<class_1309> inReach = soldier.method_37908().method_8390(class_1309.class, soldier.method_5829().method_1014(3.0), e ->
                (isValidMeleeTarget(soldier, e) || isRecentAttacker(soldier, e)) && soldier.method_5739(e) < 3.0);

        // No candidate in reach yields null, and both callers then skip the attack.
        if (inReach.isEmpty()) return null;

        // 按复仇优先级排序: 近期攻击者 > 其他, 再按距离
        inReach.sort(Comparator.comparingInt((class_1309 e) -> retaliationPriority(soldier, e))
                .thenComparingDouble(e -> soldier.method_5739(e)));
        return inReach.get(0);
    }

    private boolean isValidMeleeTarget(ArmyZombieEntity soldier, class_1309 e) {
        if (e == soldier) return false;
        if (!e.method_5805()) return false;
        // Fellow soldiers and leaders are never targets, whatever their hostility type.
        if (e instanceof ArmyZombieEntity || e instanceof ZombieLeaderEntity) return false;
        if (e instanceof class_1657 p && (p.method_7337() || p.method_7325())) return false;

        // 只攻击commander敌对类型的实体
        if (soldier.commanderId == null) return false;
        // The world is cast to class_3218 to look up the commander by id; if the lookup returns no
        // ZombieLeaderEntity, nothing counts as a valid target and only recent attackers remain.
        class_1297 cmd = ((class_3218) soldier.method_37908()).method_14190(soldier.commanderId);
        if (cmd instanceof ZombieLeaderEntity leader) {
            return leader.isHostileType(e.method_5864());
        }
        return false;
    }

    /**
     * 哨卫: commander非战时朝向附近的观察目标.
     */
    private void handleGuardPatrolWatch(ArmyZombieEntity soldier) {
        if (soldier.commanderId == null) return;
        class_1297 cmd = ((class_3218) soldier.method_37908()).method_14190(soldier.commanderId);
        // Guards watch only while a commander is found and is not in combat.
        if (!(cmd instanceof ZombieLeaderEntity leader) || leader.isInCombat()) return;

        // Same rescan pattern as the face scan, but with the leader's watch range and interval.
        if (--watchScanTimer <= 0 || watchTarget == null || !watchTarget.method_5805()
                || watchTarget.method_31481() || soldier.method_5858(watchTarget) > ZombieLeaderEntity.WATCH_RANGE * ZombieLeaderEntity.WATCH_RANGE) {
            watchScanTimer = ZombieLeaderEntity.WATCH_SCAN_INTERVAL;
            watchTarget = ZombieLeaderEntity.findNearestWatchTarget(soldier, ZombieLeaderEntity.WATCH_RANGE);
        }
        if (watchTarget == null) return;

        double dx = watchTarget.method_23317() - soldier.method_23317();
        double dz = watchTarget.method_23321() - soldier.method_23321();
        if (dx * dx + dz * dz < 1e-6) return;
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        float newYaw = ArmyZombieEntity.smoothTurn(soldier.method_36454(), yaw, 6.0f);
        soldier.method_36456(newYaw);
        soldier.method_5847(newYaw);
        soldier.method_5636(newYaw);
    }

    // 哨卫非战时观察目标.
    private class_1309 watchTarget = null;
    /**
     * A separate timer from faceScanTimer, so watch and enemy scans keep their own schedules.
     */
    private int watchScanTimer = 0;

    private boolean isRecentAttacker(ArmyZombieEntity soldier, class_1309 e) {
        // A recent attacker is the entity from method_6065 whose hit falls within 200 ticks of
        // field_6012, about 10 s at 20 ticks per second, and which is alive and not an ally.
        return e == soldier.method_6065()
                && soldier.field_6012 - soldier.method_6117() < 200
                && e.method_5805()
                && !(e instanceof ArmyZombieEntity)
                && !(e instanceof ZombieLeaderEntity);
    }

    /** 复仇优先级排序: attacker 优先级 0 (更高) */
    private int retaliationPriority(ArmyZombieEntity soldier, class_1309 e) {
        // Repeats only the identity and 200-tick test, since candidates here have already passed
        // the alive and type filters.
        if (e == soldier.method_6065() && soldier.field_6012 - soldier.method_6117() < 200) return 0;
        return 1;
    }
}
