/*
 * Goal that sends an idle leader toward the nearest zombie that is not an army member or leader,
 * within a 96-block box. The search is throttled by scanCooldown and paused during combat or once
 * the army nears its size limit. It keeps running until the leader is within SEEK_ARRIVE_DIST of
 * the chosen zombie. While running, it re-paths on an interval, moving the mount instead of the
 * leader when mounted. On stop it clears the target and halts both.
 */
package com.example.entity;

public class SeekWildZombieGoal extends net.minecraft.class_1352 {
    private final ZombieLeaderEntity leader;
    private net.minecraft.class_1642 target;
    private int scanCooldown = 0;
    private int repathCooldown = 0;

    public SeekWildZombieGoal(ZombieLeaderEntity leader) {
        this.leader = leader;
        this.method_6265(java.util.EnumSet.of(net.minecraft.class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        if (leader.isInCombat() || leader.method_5968() != null) return false;
        // Compared against a product. If MAX_ARMY_SIZE were 50 and SEEK_ARMY_MAX_RATIO 0.8,
        // seeking would stop at 40.
        if (leader.getTotalArmySize() >= com.example.ModConfig.MAX_ARMY_SIZE * com.example.ModConfig.SEEK_ARMY_MAX_RATIO) return false;
        
        // The countdown advances only on calls that pass the checks above. It starts at 0, so the
        // first eligible call scans at once.
        if (--scanCooldown > 0) return false;
        scanCooldown = com.example.ModConfig.SEEK_SCAN_INTERVAL;

        target = findNearestWildZombie();
        return target != null;
    }

    @Override
    public boolean method_6266() {
        if (leader.isInCombat() || leader.method_5968() != null) return false;
        if (leader.getTotalArmySize() >= com.example.ModConfig.MAX_ARMY_SIZE * com.example.ModConfig.SEEK_ARMY_MAX_RATIO) return false;
        if (target == null || !target.method_5805() || !isRecruitable(target)) return false;
        // The same three checks run each tick, so combat, a full army, or a target that dies or
        // stops qualifying ends the goal early.
        return leader.method_5739(target) > com.example.ModConfig.SEEK_ARRIVE_DIST;
    }

    @Override
    public void method_6269() {
        // A zero cooldown makes the first tick path immediately.
        repathCooldown = 0;
    }

    @Override
    public void method_6268() {
        if (target == null) return;

        // Paths are issued at most once per SEEK_REPATH_INTERVAL, unless method_6357 on the
        // leader's navigation reports true.
        if (--repathCooldown <= 0 || leader.method_5942().method_6357()) {
            repathCooldown = com.example.ModConfig.SEEK_REPATH_INTERVAL;
            net.minecraft.class_1297 mount = leader.method_5854();
            if (mount instanceof net.minecraft.class_1308 horse) {
                horse.method_5942().method_6335(target, com.example.ModConfig.SEEK_SPEED);
            } else {
                leader.method_5942().method_6335(target, com.example.ModConfig.SEEK_SPEED);
            }
        }
    }

    @Override
    public void method_6270() {
        target = null;
        leader.method_5942().method_6340();
        net.minecraft.class_1297 mount = leader.method_5854();
        if (mount instanceof net.minecraft.class_1308 horse) horse.method_5942().method_6340();
    }

    private net.minecraft.class_1642 findNearestWildZombie() {
        java.util.List<net.minecraft.class_1642> nearby = leader.method_37908().method_8390(
                net.minecraft.class_1642.class,
                leader.method_5829().method_1014(96.0),
                this::isRecruitable
        );
        net.minecraft.class_1642 nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (net.minecraft.class_1642 zombie : nearby) {
            double distance = leader.method_5739(zombie);
            // Zombies already within RECRUIT_RANGE are skipped, so only farther ones are chosen.
            if (distance <= com.example.ModConfig.RECRUIT_RANGE) continue;
            if (distance < nearestDistance) {
                nearest = zombie;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    private boolean isRecruitable(net.minecraft.class_1642 zombie) {
        return zombie != leader && !(zombie instanceof ZombieLeaderEntity) && !(zombie instanceof ArmyZombieEntity);
    }
}
