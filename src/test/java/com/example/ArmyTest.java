/*
 * Drives a simulated world through Host commands (summon, tick, kill, reload, data, list) and
 * checks how a zombie leader gathers and keeps an army. The tests cover recruiting nearby wild
 * zombies, timed reinforcements capped by ModConfig.MAX_ARMY_SIZE, roles assigned by the
 * configured ratios, squad lists saved in the leader's NBT, equipment tiers that grow with a
 * soldier's age, and state that must survive a reload. Each test builds a fresh Host and sets the
 * static ModConfig fields its timings depend on. Some later raise REINFORCE_COOLDOWN to 100000 so
 * that no more soldiers arrive while the rest is checked. Commands address entities by the numbers
 * Host gives them, written as #n.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ArmyZombieEntity.Role;
import com.example.entity.ZombieLeaderEntity;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1506;
import net.minecraft.class_1642;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2487;

import org.junit.jupiter.api.Test;

class ArmyTest {

    /**
     * Returns the item in the given slot, read through method_6118; the tests compare it with
     * class_1802 constants.
     */
    private static class_1792 held(ArmyZombieEntity soldier, class_1304 slot) {
        return soldier.method_6118(slot).getItem();
    }

    /**
     * Size of the list stored under the given squad key in NBT the leader has written. The reload
     * test passes the same 8 when it compares whole squads.
     */
    private static int squadSize(class_2487 leaderData, String squad) {
        return leaderData.method_10554(squad, 8).size();
    }

    /**
     * Computes sqrt(dx² + dz²) from differences in method_23317 and method_23321 and leaves out
     * the third axis; offsets of 3 and 4 give 5.
     */
    private static double horizontalDistance(class_1297 a, class_1297 b) {
        double dx = a.method_23317() - b.method_23317(), dz = a.method_23321() - b.method_23321();
        return Math.sqrt(dx * dx + dz * dz);
    }

    @Test
    void wildZombiesNearTheLeaderBecomeSoldiersOfTheirRoles() {
        Host host = new Host();
        // Three wild zombies within about six blocks of the leader; 40 ticks is all the time they
        // get to be recruited.
        host.run("summon zombie-leader:zombie_leader 0 64 0", "summon minecraft:zombie 5 64 0",
                "summon minecraft:zombie -5 64 3", "summon minecraft:zombie 3 64 -6", "tick 40");
        ZombieLeaderEntity leader = host.entity(2);
        // The filter skips soldiers and the leader, so an empty result means no unconverted zombie
        // is left in the grown box around the leader.
        assertTrue(host.game.world().method_8390(class_1642.class, leader.method_5829().method_1014(30),
                z -> !(z instanceof ArmyZombieEntity) && !(z instanceof ZombieLeaderEntity)).isEmpty());
        List<ArmyZombieEntity> army = host.soldiers();
        // Recruits take roles in arrival order, infantry, cavalry, javelin, the same opening as
        // the ratio-driven order tested further down.
        assertEquals(List.of(Role.INFANTRY, Role.CAVALRY, Role.JAVELIN), army.stream().map(ArmyZombieEntity::getRole).toList());
        assertEquals(class_1802.field_8091, held(army.get(0), class_1304.field_6173));
        // Cavalry are identified by method_5854 returning a class_1506, not by a held item.
        assertInstanceOf(class_1506.class, army.get(1).method_5854());
        assertEquals(class_1802.field_8547, held(army.get(2), class_1304.field_6173));
        for (ArmyZombieEntity soldier : army) {
            // Whatever its role, every soldier gets the same head item and the leader's team name.
            assertEquals(class_1802.field_8267, held(soldier, class_1304.field_6169));
            assertEquals(leader.getTeamName(), soldier.method_5781().method_1197());
        }
        // Squad membership is read from the leader's saved form; each of the three recruits lands
        // in a different squad.
        class_2487 leaderData = leader.writeNbt(new class_2487());
        assertEquals(1, squadSize(leaderData, "SquadAlpha"));
        assertEquals(1, squadSize(leaderData, "SquadDelta"));
        assertEquals(1, squadSize(leaderData, "SquadGamma"));
        // The data dump for the cavalry soldier must name its role as text and carry a CommanderId
        // link.
        String soldierData = host.run("data #" + host.game.number(army.get(1)));
        assertTrue(soldierData.contains("Role:\"CAVALRY\"") && soldierData.contains("CommanderId:"), soldierData);
    }

    @Test
    void leaderRidesToAFarWildZombieAndRecruitsIt() {
        Host host = new Host();
        // The only wild zombie is 60 blocks away, so the leader has to travel to it within 300
        // ticks.
        host.run("summon zombie-leader:zombie_leader 0 64 0", "summon minecraft:zombie 60 64 0", "tick 300");
        ZombieLeaderEntity leader = host.entity(2);
        // A position past x 20 shows that the leader moved toward the zombie rather than waiting
        // for it.
        assertTrue(leader.method_23317() > 20, "leader at x " + leader.method_23317());
        assertEquals(1, host.soldiers().size());
        // The listing must include the army zombie type, so the wild zombie has been replaced by a
        // soldier.
        assertTrue(host.run("list").contains("zombie-leader:army_zombie"));
    }

    @Test
    void reinforcementsArriveEachCooldownNearTheLeaderUpToTheMaximumAndReplaceTheSlain() {
        Host host = new Host();
        // Caps the army at 3 and brings one reinforcement every 20 ticks.
        ModConfig.MAX_ARMY_SIZE = 3;
        ModConfig.REINFORCE_COOLDOWN = 20;
        // After 19 ticks nothing has come; the 20th tick brings the first soldier, so the cooldown
        // counts from the leader's summon.
        host.run("summon zombie-leader:zombie_leader 0 64 0", "tick 19");
        assertEquals(0, host.soldiers().size());
        host.run("tick 1");
        ArmyZombieEntity first = host.soldiers().get(0);
        double distance = horizontalDistance(first, host.entity(2));
        // Reinforcements appear between 2 and 5 blocks from the leader in the plane.
        assertTrue(distance >= 2 && distance <= 5, "at " + distance);
        // Ticks 40 and 60 bring soldiers two and three; 100 more ticks must not push past the cap
        // of 3.
        host.run("tick 40");
        assertEquals(3, host.soldiers().size());
        host.run("tick 100");
        assertEquals(3, host.soldiers().size());
        ArmyZombieEntity slain = host.soldiers().get(1);
        // Killing one soldier and waiting a single 20-tick cooldown must bring the count back to
        // 3.
        host.run("kill #" + host.game.number(slain), "tick 20");
        assertTrue(slain.method_31481());
        assertEquals(3, host.soldiers().size(), "the slain soldier was not replaced");
    }

    @Test
    void recruitingStopsAtTheMaximumArmySize() {
        Host host = new Host();
        ModConfig.MAX_ARMY_SIZE = 2;
        host.run("summon zombie-leader:zombie_leader 0 64 0");
        // Four candidates stand 3 to 6 blocks away, but the cap of 2 lets only two be taken.
        for (int i = 0; i < 4; i++) host.run("summon minecraft:zombie " + (3 + i) + " 64 3");
        host.run("tick 200");
        assertEquals(2, host.soldiers().size());
        // The exact class match leaves out any subclass, so soldiers are not counted; two plain
        // zombies must remain.
        assertEquals(2, host.game.world().getEntities().stream()
                .filter(e -> e.getClass() == class_1642.class && !e.method_31481()).count());
    }

    @Test
    void armyPatrolsBelowHalfItsMaximumAndEncampsAroundTheLeaderFromHalf() {
        Host host = new Host();
        ModConfig.MAX_ARMY_SIZE = 6;
        ModConfig.REINFORCE_COOLDOWN = 20;
        // Zero ratios make every recruit infantry, so they all belong to the guard squad that is
        // checked below.
        ModConfig.CAVALRY_RATIO = 0;
        ModConfig.JAVELIN_RATIO = 0;
        // Half of the maximum of 6 is 3. After 40 ticks only two soldiers have come and the leader
        // is still SEEKING; the third at tick 60 reaches half and switches it to ENCAMPED.
        host.run("summon zombie-leader:zombie_leader 0 64 0", "tick 40");
        assertTrue(host.run("data #2").contains("LeaderState:\"SEEKING\""));
        host.run("tick 20");
        assertTrue(host.run("data #2").contains("LeaderState:\"ENCAMPED\""));
        // After 100 ticks in camp, each guard must have closed to within 4.5 blocks of the leader.
        host.run("tick 100");
        for (ArmyZombieEntity guard : host.soldiers()) {
            assertTrue(horizontalDistance(guard, host.entity(2)) < 4.5, "alpha guard away from the leader");
        }
    }

    @Test
    void soldiersFollowTheLeaderAsItMoves() {
        Host host = new Host();
        ModConfig.REINFORCE_COOLDOWN = 20;
        ModConfig.CAVALRY_RATIO = 0;
        ModConfig.JAVELIN_RATIO = 0;
        // Two infantry arrive by tick 40. The huge cooldown then stops further arrivals, so
        // subList(0, 2) holds just those two, and a wild zombie 80 blocks along z draws the leader
        // away.
        host.run("summon zombie-leader:zombie_leader 0 64 0", "tick 40");
        ModConfig.REINFORCE_COOLDOWN = 100000;
        host.run("summon minecraft:zombie 0 64 80", "tick 200");
        ZombieLeaderEntity leader = host.entity(2);
        assertTrue(leader.method_23321() > 30, "leader at z " + leader.method_23321());
        for (ArmyZombieEntity guard : host.soldiers().subList(0, 2)) {
            assertTrue(guard.method_23321() > 20, "guard left behind at z " + guard.method_23321());
        }
    }

    @Test
    void soldiersUpgradeTheirRoleKitEachIntervalUpToTierFour() {
        Host host = new Host();
        // With reinforcements and upgrades both every 20 ticks, soldiers join at ticks 20, 40 and
        // 60. At tick 60 they are 40, 20 and 0 ticks old, so the infantry is tier 2 and the
        // cavalry tier 1.
        ModConfig.REINFORCE_COOLDOWN = 20;
        ModConfig.TIER_UPGRADE_INTERVAL = 20;
        host.run("summon zombie-leader:zombie_leader 0 64 0", "tick 60");
        ModConfig.REINFORCE_COOLDOWN = 100000;
        // toMap throws on a duplicate key, so this also asserts that the three soldiers hold three
        // distinct roles.
        Map<Role, ArmyZombieEntity> byRole = host.soldiers().stream().collect(Collectors.toMap(ArmyZombieEntity::getRole, s -> s));
        ArmyZombieEntity infantry = byRole.get(Role.INFANTRY);
        assertEquals(2, infantry.getEquipmentTier(), "joined at tick 20, aged 40");
        assertEquals(class_1802.field_8802, held(infantry, class_1304.field_6173));
        assertEquals(class_1802.field_8255, held(infantry, class_1304.field_6171));
        assertEquals(class_1802.field_8805, held(infantry, class_1304.field_6169));
        assertEquals(1, byRole.get(Role.CAVALRY).getEquipmentTier());
        assertEquals(ModItems.IRON_SPEAR, held(byRole.get(Role.CAVALRY), class_1304.field_6173));

        // 200 more ticks give every soldier at least ten intervals of age, yet the tier stops at
        // 4.
        host.run("tick 200");
        for (ArmyZombieEntity soldier : host.soldiers()) {
            assertEquals(4, soldier.getEquipmentTier());
            assertEquals(class_1802.field_22027, held(soldier, class_1304.field_6169));
        }
        assertEquals(class_1802.field_22022, held(infantry, class_1304.field_6173));
        assertEquals(ModItems.NETHERITE_SPEAR, held(byRole.get(Role.CAVALRY), class_1304.field_6173));
        assertEquals(class_1802.field_8255, held(byRole.get(Role.JAVELIN), class_1304.field_6171));
        // The reached tier is also saved as EquipmentTier.
        assertTrue(host.run("data #" + host.game.number(infantry)).contains("EquipmentTier:4"));
    }

    @Test
    void tiersFollowTheSoldiersAgeInWholeIntervals() {
        Host host = new Host();
        ModConfig.REINFORCE_COOLDOWN = 20;
        // Interval 30 with a single soldier joining at tick 20; after 29 more ticks it is 29 ticks
        // old and still tier 0.
        ModConfig.TIER_UPGRADE_INTERVAL = 30;
        host.run("summon zombie-leader:zombie_leader 0 64 0", "tick 20");
        ModConfig.REINFORCE_COOLDOWN = 100000;
        host.run("tick 29");
        assertEquals(0, host.soldiers().get(0).getEquipmentTier());
        // The age counts on across a reload.
        host.run("reload", "tick 1");
        // The soldier is looked up again after the reload. At age 30 it becomes tier 1, at 59 it
        // stays tier 1, and the tick after that gives tier 2.
        ArmyZombieEntity soldier = host.soldiers().get(0);
        assertEquals(1, soldier.getEquipmentTier());
        host.run("tick 29");
        assertEquals(1, soldier.getEquipmentTier());
        host.run("tick 1");
        assertEquals(2, soldier.getEquipmentTier());
    }

    @Test
    void rolesFollowTheConfiguredRatiosCavalryFirst() {
        Host host = new Host();
        ModConfig.REINFORCE_COOLDOWN = 20;
        // With cavalry at 50% and javelin at 25%, 160 ticks bring eight recruits. Each run of four
        // is infantry, cavalry, javelin, cavalry, which gives 4 cavalry, 2 javelin and 2 infantry.
        ModConfig.CAVALRY_RATIO = 0.5;
        ModConfig.JAVELIN_RATIO = 0.25;
        host.run("summon zombie-leader:zombie_leader 0 64 0", "tick 160");
        assertEquals(List.of(Role.INFANTRY, Role.CAVALRY, Role.JAVELIN, Role.CAVALRY,
                        Role.INFANTRY, Role.CAVALRY, Role.JAVELIN, Role.CAVALRY),
                host.soldiers().stream().map(ArmyZombieEntity::getRole).toList());
    }

    @Test
    void theFirstTenInfantryGuardTheLeaderAndLaterOnesFillTheSmallerVanguard() {
        Host host = new Host();
        ModConfig.REINFORCE_COOLDOWN = 20;
        ModConfig.CAVALRY_RATIO = 0;
        ModConfig.JAVELIN_RATIO = 0;
        // 260 ticks at one every 20 brings 13 infantry. The first ten fill SquadAlpha and the
        // other three split two to SquadBeta and one to SquadBeta2.
        host.run("summon zombie-leader:zombie_leader 0 64 0", "tick 260");
        class_2487 data = ((ZombieLeaderEntity) host.entity(2)).writeNbt(new class_2487());
        assertEquals(10, squadSize(data, "SquadAlpha"));
        assertEquals(2, squadSize(data, "SquadBeta"));
        assertEquals(1, squadSize(data, "SquadBeta2"));
    }

    @Test
    void reloadKeepsRolesTiersSquadsTimersTeamCommanderAndRiding() {
        Host host = new Host();
        ModConfig.REINFORCE_COOLDOWN = 20;
        ModConfig.TIER_UPGRADE_INTERVAL = 20;
        // 85 is not a multiple of 20, so the timers are saved part-way through a cycle and must
        // come back with the same counts.
        host.run("summon zombie-leader:zombie_leader 0 64 0", "tick 85");
        ModConfig.REINFORCE_COOLDOWN = 100000;
        String before = host.run("list");
        class_2487 squadsBefore = ((ZombieLeaderEntity) host.entity(2)).writeNbt(new class_2487());
        // Soldiers are keyed by method_5667 UUID so each one after the reload can be paired with
        // its earlier self.
        Map<java.util.UUID, ArmyZombieEntity> old = host.soldiers().stream()
                .collect(Collectors.toMap(class_1297::method_5667, s -> s));

        host.run("reload");
        // The entity listing must match line for line, so no entity is lost or duplicated.
        assertEquals(before, host.run("list"));
        ZombieLeaderEntity leader = host.entity(2);
        class_2487 squadsAfter = leader.writeNbt(new class_2487());
        for (String squad : new String[]{"SquadAlpha", "SquadBeta", "SquadGamma", "SquadDelta"}) {
            assertEquals(squadsBefore.method_10554(squad, 8), squadsAfter.method_10554(squad, 8), squad);
        }
        // Each of the four named counters must read the same through method_10550 before and after
        // the reload.
        for (String timer : new String[]{"CommandCooldown", "PosUpdateTick", "RecruitCooldown", "ReinforceCooldown"}) {
            assertEquals(squadsBefore.method_10550(timer), squadsAfter.method_10550(timer), timer);
        }
        assertInstanceOf(com.example.entity.LeaderHorseEntity.class, leader.method_5854());
        for (ArmyZombieEntity soldier : host.soldiers()) {
            ArmyZombieEntity was = old.get(soldier.method_5667());
            assertEquals(was.getRole(), soldier.getRole());
            assertEquals(was.getEquipmentTier(), soldier.getEquipmentTier());
            assertEquals(was.method_5854() != null, soldier.method_5854() != null);
            // Each soldier's saved CommanderId must equal the leader's UUID after the reload.
            assertEquals(leader.method_5667(), soldier.writeNbt(new class_2487()).method_25926("CommanderId"));
        }
        // The positions must change over 60 ticks, so the restored soldiers are still moving.
        double[] x = host.soldiers().stream().mapToDouble(class_1297::method_23317).toArray();
        host.run("tick 60");
        double[] after = host.soldiers().stream().mapToDouble(class_1297::method_23317).toArray();
        assertFalse(java.util.Arrays.equals(x, after), "the army stands still after the reload");
    }

    @Test
    void killingTheLeaderDisbandsItsArmyHorsesAndTeam() {
        Host host = new Host();
        ModConfig.REINFORCE_COOLDOWN = 20;
        // After 60 ticks the leader has three soldiers and its team name is noted before the kill.
        host.run("summon zombie-leader:zombie_leader 0 64 0", "tick 60");
        String team = ((ZombieLeaderEntity) host.entity(2)).getTeamName();
        host.run("kill #2", "tick 20");
        // Once the command echo is stripped the listing is empty, so soldiers, horses and the
        // leader are all gone.
        assertEquals("", host.run("list").replace("> list\n", ""));
        // method_1153 must find no team under the leader's old name.
        assertNull(host.game.world().method_14170().method_1153(team));
    }

    @Test
    void soldiersOutliveAMissingCommanderFor200Ticks() {
        Host host = new Host();
        ModConfig.REINFORCE_COOLDOWN = 20;
        ModConfig.CAVALRY_RATIO = 0;
        host.run("summon zombie-leader:zombie_leader 0 64 0", "tick 20");
        // One soldier joins at tick 20; method_31472 is then called on the leader on the next
        // line.
        ArmyZombieEntity soldier = host.soldiers().get(0);
        ((ZombieLeaderEntity) host.entity(2)).method_31472();
        // The orphaned soldier is alive after 200 ticks and gone on the 201st.
        host.run("tick 200");
        assertTrue(soldier.method_5805());
        host.run("tick 1");
        assertFalse(soldier.method_5805());
    }
}
