/*
 * Checks the army's fighting rules in a Host-driven world. The tests cover what starts and ends
 * combat, the doctrine the leader logs and holds, infantry shield and strike modes, javelin
 * throws, blast damage and friendly fire, cavalry charges and horse steering, remounting, and the
 * merit spent after a won fight. The army helper builds an army of a fixed size by letting one
 * reinforcement arrive every 20 ticks. lone and rider set up a single soldier with no leader so
 * that one behaviour can be timed on its own. Commands name entities by Host's numbers, so the
 * order of summons decides which #n each test addresses.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.entity.ArmyTridentEntity;
import com.example.entity.ArmyZombieEntity;
import com.example.entity.ArmyZombieEntity.InfantryMode;
import com.example.entity.ArmyZombieEntity.Role;
import com.example.entity.HorseMoveControl;
import com.example.entity.ZombieLeaderEntity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1506;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_3486;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

class CombatTest {

    /** A leader at the origin with an army of the given size built by reinforcements, then no more. */
    private static Host army(int size, double cavalryRatio, double javelinRatio, String... before) {
        // The commands in before run first, so their entities take the lowest numbers.
        Host host = new Host();
        ModConfig.REINFORCE_COOLDOWN = 20;
        ModConfig.MAX_ARMY_SIZE = size;
        ModConfig.CAVALRY_RATIO = cavalryRatio;
        ModConfig.JAVELIN_RATIO = javelinRatio;
        host.run(before);
        // 20 * size ticks at a 20-tick cooldown brings exactly size soldiers, and the cap equal to
        // size stops any more; size 2 means 40 ticks, with soldiers arriving at ticks 20 and 40.
        host.run("summon zombie-leader:zombie_leader 0 64 0", "tick " + 20 * size);
        return host;
    }

    private static ArmyZombieEntity soldier(Host host, Role role) {
        // Returns the first soldier of that role in list order and throws if the army has none.
        return host.soldiers().stream().filter(s -> s.getRole() == role).findFirst().orElseThrow();
    }

    private static List<ArmyTridentEntity> javelins(Host host) {
        return host.game.world().getEntities().stream().filter(e -> e instanceof ArmyTridentEntity)
                .map(e -> (ArmyTridentEntity) e).toList();
    }

    /** A javelin of the leader's army (an outsider's with no leader) thrown from {@code from} toward {@code at}, one block a tick. */
    private static ArmyTridentEntity throwJavelin(Host host, class_1309 owner, ZombieLeaderEntity leader,
                                                  double x, double y, double z, double dx, double dy, double dz) {
        // Built and spawned directly rather than thrown by a soldier, so its start point and
        // velocity are exact.
        ArmyTridentEntity javelin = new ArmyTridentEntity(host.game.world(), owner, new class_1799(class_1802.field_8547));
        // The commander id is what ties the javelin to the leader's army; with a null leader it
        // stays an outsider's.
        if (leader != null) javelin.setCommanderId(leader.method_5667());
        javelin.method_5814(x, y, z);
        javelin.method_18800(dx, dy, dz);
        host.game.world().method_8649(javelin);
        return javelin;
    }

    private static void moveTo(class_1297 e, double x, double z) {
        // Keeps the entity's own method_23318 value and moves it only in the plane.
        e.method_5814(x, e.method_23318(), z);
    }

    // ── Aggro and combat ─────────────────────────────────────────────────

    @Test
    void aSurvivalHitStartsCombatAgainstPlayersUntilNoValidTargetIsLeft() {
        Host host = new Host();
        // Player #1 in creative hits leader #3; this must neither mark the player type hostile nor
        // start combat.
        host.run("summon minecraft:player 10 64 0", "summon zombie-leader:zombie_leader 0 64 0",
                "gamemode #1 creative", "hit #1 #3", "tick 20");
        class_1657 player = host.entity(1);
        ZombieLeaderEntity leader = host.entity(3);
        assertFalse(leader.isHostileType(player.method_5864()));
        assertFalse(leader.isInCombat());

        // In survival the same hit starts combat within 10 ticks, sounds goat horn 0 and makes the
        // player the leader's method_5968.
        host.run("gamemode #1 survival", "hit #1 #3");
        String fight = host.run("tick 10");
        assertTrue(fight.contains("sound minecraft:item.goat_horn.sound.0"), fight);
        assertTrue(leader.isInCombat());
        assertSame(player, leader.method_5968());

        // As a spectator the player is no longer a valid target, but combat runs on for between 55
        // and 65 ticks before it ends and the target is cleared.
        host.run("gamemode #1 spectator", "tick 55");
        assertTrue(leader.isInCombat(), "combat holds for its exit lock");
        host.run("tick 10");
        assertFalse(leader.isInCombat());
        assertNull(leader.method_5968());
    }

    @Test
    void hittingASoldierMarksTheAttackersTypeButNotTheArmyOrSpectators() {
        // Players #1 and #2, then the leader as #4; #2 is switched to spectator below.
        Host host = army(1, 0, 0, "summon minecraft:player 5 64 5", "summon minecraft:player -5 64 5");
        class_1657 spectator = host.entity(2);
        ZombieLeaderEntity leader = host.entity(4);
        ArmyZombieEntity soldier = host.soldiers().get(0);
        host.run("gamemode #2 spectator");
        // Aggro reported from a spectator or from one of the army's own soldiers is ignored.
        leader.reportAggro(spectator);
        leader.reportAggro(soldier);
        assertFalse(leader.isHostileType(spectator.method_5864()));
        assertFalse(leader.isHostileType(soldier.method_5864()));
        // A real hit by player #1 marks the player type, which is checked through the spectator
        // because both are players.
        host.run("hit #1 #" + host.game.number(soldier));
        assertTrue(leader.isHostileType(spectator.method_5864()));
    }

    @Test
    void aFightOpensWithTheNextDoctrineAndHoldsItFor400Ticks() {
        // Standard output is captured so the leader's diagnostic lines can be read. It is restored
        // in finally so that a failure does not leave later tests printing into this buffer.
        PrintStream console = System.out;
        ByteArrayOutputStream diagnostics = new ByteArrayOutputStream();
        System.setOut(new PrintStream(diagnostics, true, StandardCharsets.UTF_8));
        try {
            Host host = new Host();
            // Player #1 stands 40 blocks from leader #3; by tick 110 the log must show the first
            // doctrine line.
            host.run("summon minecraft:player 40 64 0", "summon zombie-leader:zombie_leader 0 64 0", "hit #1 #3", "tick 110");
            assertTrue(diagnostics.toString(StandardCharsets.UTF_8).contains("当前=FANGZHEN 判定=FENGSHI"), diagnostics::toString);
            // Counting from tick 110, 280 more ticks make 390 and must not sound horn 3; 25 more
            // make 415, and the switch must have come by then, which brackets the 400-tick hold.
            assertFalse(host.run("tick 280").contains("goat_horn.sound.3"), "switched inside the hold");
            assertTrue(host.run("tick 25").contains("goat_horn.sound.3"), "no switch after the hold");
            ZombieLeaderEntity leader = host.entity(3);
            // Dropping the leader's health to 10 must bring a different decision line in the log
            // within 100 ticks.
            leader.method_6033(10);
            host.run("tick 100");
            assertTrue(diagnostics.toString(StandardCharsets.UTF_8).contains("当前=FENGSHI 判定=YANYUE"), diagnostics::toString);
        } finally {
            System.setOut(console);
        }
    }

    // ── Infantry ─────────────────────────────────────────────────────────

    @Test
    void guardsRaiseShieldsThatBlockFromTheFrontOnly() {
        Host host = army(1, 0, 0, "summon minecraft:player 0 64 20");
        ModConfig.TIER_UPGRADE_INTERVAL = 5;
        ArmyZombieEntity guard = host.soldiers().get(0);
        // Player #1 is 20 blocks away and hits leader #3; 40 ticks later the one guard must be
        // holding its shield up according to method_6039.
        host.run("hit #1 #3", "tick 40");
        assertTrue(guard.method_6039(), "shield not raised");
        class_1657 player = host.entity(1);
        // Takes method_36454 in radians and steps two blocks along (-sin a, cos a); a = 0 gives +2
        // on z. The negated offset is the point behind the guard.
        double rad = Math.toRadians(guard.method_36454());
        double fx = -Math.sin(rad) * 2, fz = Math.cos(rad) * 2;
        moveTo(player, guard.method_23317() + fx, guard.method_23321() + fz);
        String front = host.run("hit #1 #" + host.game.number(guard));
        assertTrue(front.contains("sound minecraft:item.shield.block"), front);
        // A hit blocked from the front costs no health.
        assertEquals(20, guard.method_6032());
        moveTo(player, guard.method_23317() - fx, guard.method_23321() - fz);
        host.run("hit #1 #" + host.game.number(guard));
        assertTrue(guard.method_6032() < 20, "a hit from behind lands");
    }

    /** A lone soldier (#2) of the role, facing the player (#1) {@code playerZ} blocks in front of it as its target. */
    private static ArmyZombieEntity lone(Host host, Role role, int playerZ) {
        host.run("summon minecraft:player 0 64 " + playerZ, "summon zombie-leader:army_zombie 0 64 0");
        ArmyZombieEntity soldier = host.entity(2);
        soldier.setRole(role);
        soldier.method_5980(host.entity(1));
        soldier.method_36456(0);
        return soldier;
    }

    private static ArmyZombieEntity infantry(Host host, InfantryMode mode) {
        // The player stands 2 blocks in front, within reach.
        ArmyZombieEntity soldier = lone(host, Role.INFANTRY, 2);
        soldier.setInfantryMode(mode);
        return soldier;
    }

    @Test
    void offensiveInfantryStrikeEvery30TicksAndSlowTheirTarget() {
        Host host = new Host();
        ArmyZombieEntity soldier = infantry(host, InfantryMode.OFFENSIVE);
        // Even with a shield and setShouldBlock(true), an offensive soldier takes the hit.
        soldier.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
        soldier.setShouldBlock(true);
        host.run("tick 30", "hit #1 #2");
        assertTrue(soldier.method_6032() < 20, "an offensive soldier blocked a hit");
        class_1657 player = host.entity(1);
        int[] strikes = new int[2];
        // Records the loop index of the first two ticks in which the player loses health, and
        // gives up after 100; hits at 4 and 34 differ by 30.
        for (int t = 0, n = 0; n < 2 && t < 100; t++) {
            float health = player.method_6032();
            host.run("tick");
            if (player.method_6032() < health) strikes[n++] = t;
        }
        assertEquals(30, strikes[1] - strikes[0]);
        // Each strike also leaves class_1294.field_5909 on the player.
        assertTrue(player.method_6059(class_1294.field_5909));
        float health = player.method_6032();
        // The loop stops right after the second strike. The kill comes 25 ticks later, before the
        // next strike at 30, and the 20 ticks after it must do no damage.
        host.run("tick 25", "kill #2", "tick 20");
        assertEquals(health, player.method_6032(), "a dying soldier struck");
    }

    @Test
    void aShieldWallWeakensWhoItBlocksAndAtTierFourCountersInstead() {
        Host host = new Host();
        // A huge interval keeps the soldier below tier 4.
        ModConfig.TIER_UPGRADE_INTERVAL = 100000;
        ArmyZombieEntity soldier = infantry(host, InfantryMode.SHIELD_WALL);
        soldier.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
        host.run("tick 30", "hit #1 #2", "tick");
        // After the hit the wall soldier is still at z 0, and the attacker gets two effects but
        // loses no health.
        assertEquals(0, soldier.method_23321(), "its own raised shield pushed a soldier with no team");
        class_1657 player = host.entity(1);
        assertTrue(player.method_6059(class_1294.field_5911) && player.method_6059(class_1294.field_5909));
        assertEquals(20, player.method_6032(), "tier 1 to 3 never strike from a shield wall");

        Host elite = new Host();
        // With an interval of 1 the soldier is tier 4 well before tick 30, and the attacker is
        // struck back with both an effect and damage.
        ModConfig.TIER_UPGRADE_INTERVAL = 1;
        infantry(elite, InfantryMode.SHIELD_WALL);
        elite.run("tick 30", "hit #1 #2", "tick");
        class_1657 attacker = elite.entity(1);
        assertTrue(attacker.method_6059(class_1294.field_5919), "no counter-attack");
        assertTrue(attacker.method_6032() < 20);
    }

    // ── Javelins ─────────────────────────────────────────────────────────

    @Test
    void javelinThrowersHitTheTargetWithTheirTiersEffect() {
        // The player is 24 blocks off. The thrower joins at tick 40, the last tick of army(), so
        // it is 0 ticks old when the interval becomes 100.
        Host host = army(2, 0, 1, "summon minecraft:player 24 64 0");
        ModConfig.TIER_UPGRADE_INTERVAL = 100;
        ArmyZombieEntity thrower = soldier(host, Role.JAVELIN);
        class_1657 player = host.entity(1);
        // After 200 ticks the thrower is aged 200, tier 2, and it stays tier 2 until it reaches
        // age 300.
        host.run("tick 200", "hit #1 #3");
        // Ticks for up to 200 more, until the player's method_6065 is the thrower.
        for (int t = 0; t < 200 && player.method_6065() != thrower; t++) host.run("tick");
        assertSame(thrower, player.method_6065());
        assertFalse(javelins(host).isEmpty());
        assertEquals(2, thrower.getEquipmentTier());
        assertTrue(player.method_6059(class_1294.field_5909), "tier 2 javelins slow");
    }

    @Test
    void aThrowerBacksOffFromAThreatInsideEightBlocksInsteadOfThrowing() {
        Host host = new Host();
        // The player is 5 blocks off along +z, inside eight; within 20 ticks the thrower must
        // retreat past z -1 and throw nothing.
        ArmyZombieEntity thrower = lone(host, Role.JAVELIN, 5);
        host.run("hit #1 #2", "tick 20");
        assertTrue(thrower.method_23321() < -1, "stayed at z " + thrower.method_23321());
        assertTrue(javelins(host).isEmpty());
    }

    @Test
    void anExplosiveJavelinsDamageFallsOffOverItsRadiusAndSparesItsOwnSide() {
        // Players #1 at x 24 and #2 at x 25.5, both on z 20, with the leader as #4; a cap of 0
        // stops further arrivals.
        Host host = army(1, 0, 0, "summon minecraft:player 24 64 20", "summon minecraft:player 25.5 64 20");
        ZombieLeaderEntity leader = host.entity(4);
        ArmyZombieEntity soldier = host.soldiers().get(0);
        ModConfig.MAX_ARMY_SIZE = 0;
        moveTo(soldier, 21, 20);
        // The javelin starts half a block up at x 20 and falls one block a tick, so a single tick
        // brings the blast.
        ArmyTridentEntity javelin = throwJavelin(host, leader, leader, 20, 64.5, 20, 0, -1, 0);
        javelin.setExplosive(true);
        String blast = host.run("tick");
        assertTrue(blast.contains("sound minecraft:entity.generic.explode"), blast);
        // Player #1, 4 blocks from the blast, loses about 16 health; player #2 at 5.5 blocks loses
        // about 4, and the soldier 1 block away loses none.
        assertEquals(4, ((class_1657) host.entity(1)).method_6032(), 0.5);
        assertEquals(16, ((class_1657) host.entity(2)).method_6032(), 0.5);
        assertEquals(20, soldier.method_6032());
        assertTrue(javelin.method_31481());
    }

    @Test
    void theArmysOwnJavelinsNeverHurtItsLeaderSoldiersOrHorses() {
        // A cavalry ratio of 1 gives an infantry soldier and a mounted rider, with the leader as
        // #3.
        Host host = army(2, 1, 0, "summon minecraft:player 10 64 10");
        ZombieLeaderEntity leader = host.entity(3);
        ArmyZombieEntity infantry = soldier(host, Role.INFANTRY), rider = soldier(host, Role.CAVALRY);
        class_1309 horse = (class_1309) rider.method_5854();
        for (class_1309 friend : List.of(leader, infantry, horse)) {
            // Each javelin starts 3 blocks short of a friend and 1 block up, moving 1.5 a tick
            // toward it, so it passes the friend within two ticks.
            throwJavelin(host, infantry, leader, friend.method_23317() - 3, friend.method_23318() + 1, friend.method_23321(), 1.5, 0, 0);
        }
        host.run("tick 5");
        // All three are still at full health, which for the leader is 60.
        assertEquals(60, leader.method_6032());
        assertEquals(20, infantry.method_6032());
        assertEquals(horse.method_6063(), horse.method_6032());

        // The friends are moved away so that only the leader's horse #2 is left in the path. A
        // javelin with no commander id, owned by player #1, must now hurt it.
        moveTo(infantry, -20, 20);
        moveTo(horse, 20, 20);
        host.run("tick");
        class_1309 leaderHorse = host.entity(2);
        throwJavelin(host, host.entity(1), null, leaderHorse.method_23317() - 1.2, leaderHorse.method_23318() + 0.5, leaderHorse.method_23321() + 0.5, 1.5, 0, 0);
        host.run("tick 5");
        assertTrue(leaderHorse.method_6032() < leaderHorse.method_6063(), "an enemy's javelin passed through the leader's horse");
    }

    // ── Cavalry ──────────────────────────────────────────────────────────

    @Test
    void cavalryChargeTheTargetAndLanceItAtSpeed() {
        // The player is 40 blocks off and hits the leader #3.
        Host host = army(2, 1, 0, "summon minecraft:player 40 64 0");
        ModConfig.TIER_UPGRADE_INTERVAL = 20;
        ArmyZombieEntity rider = soldier(host, Role.CAVALRY);
        class_1657 player = host.entity(1);
        host.run("hit #1 #3");
        boolean charged = false;
        // Ticks for up to 300, until the player's method_6065 is the rider, and notes whether
        // isCharging was ever true on the way.
        for (int t = 0; t < 300 && player.method_6065() != rider; t++) {
            host.run("tick");
            charged |= rider.isCharging();
        }
        assertTrue(rider.isChargeOrdered());
        assertTrue(charged, "never reached charge speed");
        assertSame(rider, player.method_6065());
    }

    /** A lone cavalry soldier on a skeleton horse (#3). */
    private static ArmyZombieEntity rider(Host host, int playerZ) {
        ArmyZombieEntity rider = lone(host, Role.CAVALRY, playerZ);
        host.run("summon minecraft:skeleton_horse 0 64 0");
        rider.method_5804(host.entity(3));
        return rider;
    }

    @Test
    void aRiderNotChargingSlashesWithHalfItsWeaponsDamage() {
        Host host = new Host();
        ArmyZombieEntity rider = rider(host, 2);
        // The player is 2 blocks away, so the first tick's attack is a slash rather than a charge.
        String slash = host.run("tick");
        // Sums the values of every class_5134.field_23721 modifier on the weapon in slot
        // field_6173; the player must lose half of that sum.
        double weapon = rider.method_6047().method_7926(class_1304.field_6173).get(class_5134.field_23721).stream()
                .mapToDouble(m -> m.method_6186()).sum();
        assertEquals(ModItems.WOODEN_SPEAR, rider.method_6047().getItem());
        assertEquals(20 - weapon / 2, ((class_1657) host.entity(1)).method_6032(), 0.001);
        assertTrue(slash.contains("sound minecraft:entity.player.attack.sweep"), slash);
    }

    @Test
    void aChargeEndsWithItsOrderAndCannotRestartFor40Ticks() {
        Host host = new Host();
        ArmyZombieEntity rider = rider(host, 60);
        // Orders the rider toward a point 60 blocks along z facing (0, 0, 1), then orders a
        // charge; it has up to 100 ticks to reach full speed.
        rider.receiveCommand(new net.minecraft.class_243(0, 64, 60), new net.minecraft.class_243(0, 0, 1));
        rider.setChargeOrdered(true);
        int ticks = 0;
        while (!rider.isCharging() && ticks++ < 100) host.run("tick");
        assertTrue(rider.isCharging(), "no charge at full speed");
        // Withdrawing the order ends the charge on the next tick.
        rider.setChargeOrdered(false);
        host.run("tick");
        assertFalse(rider.isCharging());
        // Ordering again at once must bring no charge within 38 ticks, inside the 40-tick rearm
        // delay.
        rider.setChargeOrdered(true);
        host.run("tick 38");
        assertFalse(rider.isCharging(), "charged again inside the rearm delay");
    }

    @Test
    void aChargingHorseSteersAroundLavaAndCobwebInItsWay() {
        Host host = new Host();
        host.run("summon minecraft:skeleton_horse 0 64 0");
        // Five blocks wide, from x -2 to 2: a lava strip from z 10 to 21 and a cobweb strip from z
        // 30 to 41, both across the straight path to z 56.
        for (int x = -2; x <= 2; x++) {
            for (int z = 10; z <= 21; z++) host.run("setblock " + x + " 64 " + z + " minecraft:lava");
            for (int z = 30; z <= 41; z++) host.run("setblock " + x + " 64 " + z + " minecraft:cobweb");
        }
        class_1506 horse = host.entity(1);
        // Swaps the horse's field_6207 for the HorseMoveControl under test.
        horse.field_6207 = new HorseMoveControl(horse);
        int ticksInHazard = 0;
        for (int t = 0; t < 400 && horse.method_23321() < 48; t++) {
            // The destination and speed 1.5 are given again each tick, so the horse keeps heading
            // for z 56.
            horse.method_5962().method_6239(0, 64, 56, 1.5);
            host.run("tick");
            class_2680 ground = host.game.world().method_8320(horse.method_24515());
            // A tick counts as a hazard tick when the block at the horse's position holds lava or
            // is cobweb.
            if (ground.method_26227().method_15767(class_3486.field_15518) || ground.method_27852(class_2246.field_10343)) ticksInHazard++;
        }
        // The probe looks along the heading's centre line, so the horse may brush a corner.
        assertTrue(ticksInHazard < 5, ticksInHazard + " ticks in lava or cobweb");
        assertTrue(horse.method_23321() >= 48, "stopped at z " + horse.method_23321());
    }

    @Test
    void aRiderWhoLostItsHorseRemountsANewOne200TicksLaterThatAlertsTheLeaderWhenHit() {
        Host host = army(2, 1, 0, "summon minecraft:player 10 64 0");
        // The leader is #3, after player #1 and its horse #2.
        ArmyZombieEntity rider = soldier(host, Role.CAVALRY);
        // The dead horse is removed, and its rider let down, 20 ticks after it dies.
        host.run("tick 5", "kill #" + host.game.number(rider.method_5854()), "tick 215");
        // The horse dies at tick 5, so 215 more ticks is tick 220, still before the remount.
        assertFalse(rider.method_5765());
        // Ten more ticks reach 225, past the 200-tick delay that follows the 20 ticks until
        // removal.
        host.run("tick 10");
        assertInstanceOf(class_1506.class, rider.method_5854());
        // The new horse is on the rider's team.
        assertEquals(rider.method_5781(), rider.method_5854().method_5781());
        class_1657 player = host.entity(1);
        // Hitting the new horse must mark the player's type hostile for the leader.
        host.run("hit #1 #" + host.game.number(rider.method_5854()), "tick");
        assertTrue(((ZombieLeaderEntity) host.entity(3)).isHostileType(player.method_5864()));
    }

    // ── Rewards ──────────────────────────────────────────────────────────

    /** Enters combat against {@code players} survival players 40 blocks off, then ends it. */
    private static void fightAndEnd(Host host, int players, Runnable duringFight) {
        // Players stand 40 blocks away at z 0, 1, 2 and so on; the first player found strikes
        // leader #2.
        for (int i = 0; i < players; i++) host.run("summon minecraft:player 40 64 " + i);
        int first = host.game.number(host.game.world().getEntities().stream().filter(e -> e instanceof class_1657).findFirst().orElseThrow());
        host.run("hit #" + first + " #2", "tick 10");
        duringFight.run();
        for (int i = 0; i < players; i++) host.run("gamemode #" + (first + i) + " spectator");
        // Every player is a spectator, and 70 ticks exceed the 55 to 65 ticks that combat lasts
        // with no valid target.
        host.run("tick 70");
    }

    @Test
    void aWonFightHealsTheWoundedAndBuysRecruitsAtTwentyMeritEach() {
        Host host = army(1, 0, 0);
        // The cap is raised to 256 and the cooldown made huge, so any new soldier has to come from
        // merit.
        ModConfig.MAX_ARMY_SIZE = 256;
        ModConfig.REINFORCE_COOLDOWN = 100000;
        ArmyZombieEntity wounded = host.soldiers().get(0);
        // Eight players supply the merit, and the soldier's health is dropped to 10 during the
        // fight.
        fightAndEnd(host, 8, () -> wounded.method_6033(10));
        assertEquals(20, wounded.method_6032());
        assertEquals(2, host.soldiers().size(), "merit 160: 40 paid, 10 heals, 30 buys one recruit");
    }

    @Test
    void healingGoesToTheWorstHurtFirst() {
        Host host = army(2, 0, 0);
        ModConfig.REINFORCE_COOLDOWN = 100000;
        ArmyZombieEntity worst = host.soldiers().get(0), lighter = host.soldiers().get(1);
        fightAndEnd(host, 1, () -> { worst.method_6033(10); lighter.method_6033(14); });
        // One player's fight heals 5 points, and all of it goes to the soldier at 10, which ends
        // at 15; the soldier at 14 gets nothing.
        assertEquals(15, worst.method_6032());
        assertEquals(14, lighter.method_6032());
    }
}
