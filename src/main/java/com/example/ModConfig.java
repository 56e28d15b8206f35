/*
 * Holds every tuning constant for the leader, its soldiers, formations, charges and javelins as
 * public statics, and keeps five of them in a JSON file in the Fabric config directory. Most
 * fields are final. MAX_ARMY_SIZE, CAVALRY_RATIO, JAVELIN_RATIO, REINFORCE_COOLDOWN,
 * TIER_UPGRADE_INTERVAL and FAST_SPEED_THRESHOLD are mutable, and other code reads whatever value
 * they hold when it accesses them. load() fills the file-backed ones through a ConfigData snapshot
 * and clamps each one. save() writes a fresh snapshot of their current values, so load must run
 * before those fields are read if the file's values are to count.
 */
package com.example;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

/**
 * 僵尸军团全量平衡参数。散落各处的魔法数字在此集中定义，
 * 规模扩大时只需调这里。可变参数由 config/zombie-leader.json 覆盖
 * （见 load()），运行期可由 ConfigScreen 修改并写回。数值单位：米、tick。
 */
public class ModConfig {

    /**
     * Serves as the config file name, the namespace of every item id registered here and in
     * ZombieLeader, the logger name and the prefix of error messages. Changing it renames the file
     * and all of those ids at once.
     */
    public static final String MOD_ID = "zombie-leader";

    // ===== 领主 (ZombieLeaderEntity) 基础属性 =====
    public static final double LEADER_MAX_HEALTH = 60.0;
    public static final double LEADER_ATTACK_DAMAGE = 8.0;
    public static final double LEADER_MOVEMENT_SPEED = 0.30;
    public static final double LEADER_ARMOR = 10.0;
    public static final double LEADER_KNOCKBACK_RESISTANCE = 0.5;
    public static final double LEADER_FOLLOW_RANGE = 48.0;
    public static final float LEADER_WIDTH = 0.6f;
    public static final float LEADER_HEIGHT = 1.95f;

    // ===== 普通士兵 (ArmyZombieEntity) 基础属性 =====
    public static final double ARMY_MAX_HEALTH = 20.0;
    public static final double ARMY_ATTACK_DAMAGE = 3.0;
    public static final double ARMY_MOVEMENT_SPEED = 0.25;
    public static final double ARMY_FOLLOW_RANGE = 32.0;
    public static final float ARMY_WIDTH = 0.6f;
    public static final float ARMY_HEIGHT = 1.95f;

    // ===== 扩军&编制（可在 config 文件调整）=====
    public static final double RECRUIT_RANGE = 24.0;   // 招募范围
    public static final double COMMAND_RANGE = 96.0;    // 召回范围上限
    public static final double DESPAWN_RANGE = 128.0;   // 失联距离→消失
    public static final double GLOW_RANGE = 64.0;                      // 领主周围64格内才显示发光
    public static final double TARGET_MAX_VERTICAL = 16.0;             // 目标垂直距离上限(防追下怪物坑)
    public static final int ALPHA_SIZE = 10;
    /**
     * Non-final like the other file-backed values below. load() may overwrite it but never sets it
     * below 1, and a runtime change reaches disk only when save() runs.
     */
    public static int MAX_ARMY_SIZE = 256;             // 僵尸兵上限（在 config 文件调整）
    public static double CAVALRY_RATIO = 0.3;          // 骑兵占比（在 config 文件调整）
    public static double JAVELIN_RATIO = 0.2;          // 标枪兵占比（在 config 文件调整）
    public static final int RECRUIT_COOLDOWN = 40;
    public static final int COMMAND_COOLDOWN = 20;
    public static final int REMOUNT_COOLDOWN = 200;
    public static int REINFORCE_COOLDOWN = 600;        // 补员间隔（tick，在 config 文件调整）
    public static int TIER_UPGRADE_INTERVAL = 120;     // 换装间隔（在 config 文件调整）

    // ===== 标枪/战斧爆炸（少量概率）=====
    public static final double JAVELIN_EXPLOSIVE_CHANCE = 0.05;
    public static final double JAVELIN_EXPLOSION_RADIUS = 6.0;
    public static final float JAVELIN_EXPLOSION_DAMAGE = 48.0f;

    // ===== 移动速度 =====
    public static final double SPEED_INFANTRY = 0.8;
    public static final double SPEED_CAVALRY = 1.5;
    public static final double SPEED_CHARGE = 1.8;
    public static final double PATROL_SPEED = 0.8;     // 巡逻移动速度

    // ===== 巡战：骑兵绕大圈机动 =====
    public static final double CAVALRY_PATROL_RADIUS = 72.0;   // 骑兵绕领主巡航的圆半径
    /**
     * At 0.08 rad per step, a full lap takes 2π / 0.08 ≈ 78.5 steps. On the 72 m circle each step
     * covers 72 × 0.08 = 5.76 m of arc.
     */
    public static final double CAVALRY_CIRCLE_STEP = 0.08;     // 巡战圆周角随tick的推进步长(弧度)，决定骑兵绕圈转速
    public static final double INFANTRY_PATROL_MIN = 24.0;             // 步兵直线巡逻点随机距离下限
    public static final double INFANTRY_PATROL_MAX = 48.0;  // 步兵直线巡逻点随机距离上限
    public static final double JAVELIN_PATROL_RADIUS = 36.0;   // 标枪兵绕点半径
    public static final int PATROL_POINT_INTERVAL_MIN = 6;    // 随机路点更换间隔下限(秒)
    public static final int PATROL_POINT_INTERVAL_MAX = 10;    // 随机路点更换间隔上限(秒)
    public static final int SEEK_SCAN_INTERVAL = 20;        // 普通目标扫描间隔(tick)
    public static final double SEEK_ARRIVE_DIST = 19.0;        // 追击/主动索敌接敌距离
    public static final double SEEK_SPEED = 1.0;               // 主动索敌移动速度
    public static final int SEEK_REPATH_INTERVAL = 10;  // 主动索敌重规划路径间隔(tick)
    /**
     * The leader seeks wild zombies while its army is below this share of MAX_ARMY_SIZE; with
     * 256, until it has 128 soldiers.
     */
    public static final double SEEK_ARMY_MAX_RATIO = 0.5;     // 同时主动出击不超过军团总数的该比例

    // ===== 队形半径 =====
    public static final double CIRCLE_RADIUS_ALPHA = 2.0;
    public static final double CIRCLE_RADIUS_BETA = 3.0;
    public static final double SKIRMISH_SPACING = 3.0;

    // ===== 战斗队形（步兵）=====
    public static final double LINE_SPACING = 1.5;             // 步兵横列间距
    public static final double JAVELIN_FLANK_OFFSET = 9.0;       // 标枪兵两翼对称展开距(于领主左右两翼)
    public static final double FORMATION_FRONT_DIST = 8.0;     // 整队推进距领主距离
    public static final double FORMATION_ARC_DIST = 6.0;       // 弧形队列距领主距离
    // 楔形
    public static final int BLOCK_RANKS = 4;                   // 密集方形：四排
    public static final double BLOCK_SPACING = 1.3;
    public static final double WEDGE_TIP_DIST = 10.0;          // 楔形锥尖距领主距离
    public static final double HALF_WEDGE_DEPTH = 1.8;
    public static final double HALF_WEDGE_SPREAD = 1.2;
    // 口袋
    public static final double POCKET_MIN_RADIUS = 5.0;        // 半开圆口袋的最小半径(随兵力增大)
    public static final double POCKET_RADIUS_PER_HEAD = 0.3;
    // 交叉火力
    public static final double CRESCENT_SPACING = 0.8;
    public static final double CRESCENT_WING_FWD = 3.0;        // 两翼前伸距离

    // ===== 队形评估节奏 =====
    public static final int FORMATION_EVAL_INTERVAL = 100;        // 队形评估间隔(tick)
    public static final int FORMATION_MIN_HOLD = 400;             // 同一队形最短驻留(tick)

    // ===== 围守（无敌意时：菱形护领主）=====
    public static final double GARRISON_SQUARE_SPACING = 2.5;
    public static final double GARRISON_CAVALRY_SPACING = 3.5;
    public static final double GARRISON_FRONT_FWD = 26.0;      // 重型：前排前移
    public static final double GARRISON_FRONT_SIDE = 15.0;     // 重型：侧展
    public static final double GARRISON_MID_FWD = 8.0;       // 标枪
    public static final double GARRISON_MID_SIDE = 9.0;
    public static final double GARRISON_REAR_FWD = -12.0;      // 轻骑：领主后卫
    public static final double GARRISON_REAR_SIDE = 16.0;

    // ===== 标枪射程 =====
    public static final int MAX_TRIDENTS = 512;
    public static final double JAVELIN_MIN_RANGE = 8.0;
    public static final double JAVELIN_MAX_RANGE = 64.0;
    public static final double JAVELIN_DIRECT_RANGE = 12.0;
    public static final double JAVELIN_LEAD_FACTOR = 0.8;      // 提前量系数
    public static final double JAVELIN_LOB_SWITCH_DIST = 40.0;  // 近距/远距投掷切换距离
    public static final double JAVELIN_LOB_NEAR_VELOCITY = 1.5;  // 近距投掷力度
    public static final double JAVELIN_LOB_FAR_VELOCITY = 2.4;   // 远距投掷力度
    // ===== 突击/冲锋 =====
    public static final double CHARGE_OVERSHOOT = 40.0;        // 冲锋越过目标点的距离
    public static final int CAVALRY_ACCEL_TIME = 40;
    public static final int CAVALRY_DECEL_TIME = 40;
    public static final double CAVALRY_TURN_RADIUS = 6.0;
    public static final double HORSE_PIVOT_RATE = 5.0;
    public static final double HORSE_BRAKE_DIST = 6.0;

    // ===== 冲锋节奏 =====
    public static final double CHARGE_ENTER_RATIO = 0.85;
    public static final double CHARGE_EXIT_RATIO = 0.45;
    public static final int CHARGE_REARM_DELAY = 40;

    // ===== 冲杀：持矛核心与近战近卫共用 =====
    public static final double LANCE_REACH = 3.0;
    public static final double LANCE_SPEED_DAMAGE = 12.0;
    public static final double LANCE_KNOCKBACK = 1.0;
    public static final int LANCE_HIT_COOLDOWN = 20;
    public static final int CAVALRY_MELEE_COOLDOWN = 30;          // 轻骑追击斩击CD
    public static final double CAVALRY_MELEE_DAMAGE_MULT = 0.5;    // 轻骑追击斩击伤害倍率
    public static final double CAVALRY_MELEE_KNOCKBACK = 1.6;     // 轻骑追击斩击击退
    public static final double RIDER_ALIGN_MIN_SPEED_SQ = 0.0025;
    public static final int CHARGE_FOCUS_MAX_ENEMIES = 10;
    public static final double CHARGE_CLUSTER_RADIUS = 8.0;
    public static final double CHARGE_WEDGE_LANE = 2.0;
    /**
     * Set.of builds an immutable set and rejects duplicate elements, so listing an id twice throws
     * when ModConfig is first initialized.
     */
    public static final Set<String> CHARGE_FAST_TYPES = Set.of(
            "minecraft:warden", "minecraft:villager", "minecraft:vindicator",
            "minecraft:piglin_brute", "minecraft:hoglin", "minecraft:ravager");
    public static final double CHARGE_ELITE_POWER = 60.0;

    // ===== 轻骑兵 =====
    public static final double CAVALRY_IDLE_SPEED = 0.3;
    public static final double CAVALRY_CHARGE_SPEED = 1.5;
    public static final double CAVALRY_PASS_DISTANCE = 10.0;   // 冲刺停止距离
    public static final double CAVALRY_TURN_SPEED = 0.4;
    public static final int CAVALRY_COOLDOWN = 60;     // 换目标间隔(tick)

    // ===== 战术阈值 =====
    public static final double TACTIC_STANDARD_MIN = 24.0;
    public static final double TACTIC_STANDARD_MAX = 96.0;
    public static final double TACTIC_CLOSE_MAX = 24.0;

    // ===== 领主AI =====
    public static final double LEADER_LOW_HP = 0.3;

    public static final double COMBAT_TRIGGER_RANGE = 16.0;

    // ===== 战争迷雾:威胁逐只报告 =====
    public static final int THREAT_SCAN_INTERVAL = 10;      // 扫描间隔(tick)
    public static final int THREAT_RESCAN_INTERVAL = 100;    // 重扫周期(tick)
    public static final int MAX_ENGAGED = 256;                  // 全军最大同时接敌只数
    // ===== 领主坐骑 =====
    public static final double LEADER_HORSE_SPEED = 0.25;
    // ===== 标枪散布 =====
    public static final double JAVELIN_SCATTER = 1.0;
    // 快速目标速度阈值
    public static double FAST_SPEED_THRESHOLD = 0.25;
    public static final double CIRCLE_RADIUS_GROWTH = 0.1;

    // ===== 配置文件 =====

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Resolved on every call rather than cached, so load and save both target MOD_ID + ".json" in
     * whatever config directory FabricLoader reports at that moment.
     */
    private static File configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve(MOD_ID + ".json").toFile();
    }

    /**
     * A file that exists but cannot be read or parsed is only logged to stderr, and the static
     * fields keep whatever they held before.
     */
    public static void load() {
        File file = configFile();
        // On first launch save() writes the current defaults, so the file appears and nothing is
        // read back.
        if (!file.exists()) { save(); return; }
        try (Reader reader = new FileReader(file)) {
            // Gson returns null for an empty file, so the check below skips apply. Keys absent
            // from the JSON keep the values that ConfigData's field initializers copied from the
            // current statics, because Gson builds ConfigData through its no-argument constructor.
            ConfigData data = GSON.fromJson(reader, ConfigData.class);
            if (data != null) data.apply();
        } catch (Exception e) {
            System.err.println("[" + MOD_ID + "] 配置读取失败，使用默认值: " + e.getMessage());
        }
    }

    public static void save() {
        try (Writer writer = new FileWriter(configFile())) {
            // new ConfigData() snapshots the statics as they are now, so runtime changes are what
            // get written, pretty-printed by GSON. A write failure is only reported to stderr.
            GSON.toJson(new ConfigData(), writer);
        } catch (Exception e) {
            System.err.println("[" + MOD_ID + "] 配置保存失败: " + e.getMessage());
        }
    }

    /** 可配置项集合：字段名即 JSON 键，值取当前静态字段（load 后生效）。 */
    private static class ConfigData {
        /**
         * The field names are the JSON keys, so renaming one makes existing files' values for it
         * be ignored. FAST_SPEED_THRESHOLD has no entry here, so it is neither written nor read.
         */
        int maxArmySize = MAX_ARMY_SIZE;
        double cavalryRatio = CAVALRY_RATIO;
        double javelinRatio = JAVELIN_RATIO;
        int tierUpgradeInterval = TIER_UPGRADE_INTERVAL;
        int reinforceCooldown = REINFORCE_COOLDOWN;

        /**
         * Out-of-range values from the file are clamped rather than rejected. For example,
         * cavalryRatio 1.4 becomes 1.0, -0.2 becomes 0.0, maxArmySize 0 becomes 1 and
         * reinforceCooldown 5 becomes 20. The clamped values are not written back, so the file
         * keeps the original text until the next save().
         */
        void apply() {
            MAX_ARMY_SIZE = Math.max(1, maxArmySize);
            CAVALRY_RATIO = Math.max(0.0, Math.min(1.0, cavalryRatio));
            JAVELIN_RATIO = Math.max(0.0, Math.min(1.0, javelinRatio));
            TIER_UPGRADE_INTERVAL = Math.max(20, tierUpgradeInterval);
            REINFORCE_COOLDOWN = Math.max(20, reinforceCooldown);
        }
    }
}
