/*
 * Exercises the client side through Host commands: the b key that opens ConfigScreen, typing into
 * numbered fields, moving sliders, the Done, Reset and Cancel buttons, and text renders of
 * entities. The screen shows intervals in seconds and ratios in percent, while ModConfig keeps
 * ticks and fractions. The tests therefore check both sides, for example 100 ticks shown as 5 and
 * a typed 2 stored as 40. Done writes config/zombie-leader.json, and the army then follows the
 * stored values.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.client.ConfigScreen;
import com.example.entity.ArmyZombieEntity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {

    /**
     * Reads field_1755 of the client, which these tests treat as the open screen and expect to be
     * null when none is open.
     */
    private static class_437 screen(Host host) { return host.game.client().field_1755; }

    /** The rotation part of a model part's line in a render, as "(x, y, z)". */
    private static String rotation(String render, String part) {
        // Throws NoSuchElementException when no line names the part.
        String line = Arrays.stream(render.split("\n")).filter(l -> l.startsWith("part " + part + ":")).findFirst().orElseThrow();
        // 9 is the length of "rotation "; for a line ending "rotation (-0.000, 0.000, 0.050)" this
        // returns "(-0.000, 0.000, 0.050)".
        return line.substring(line.indexOf("rotation ") + 9);
    }

    // ── The config key and screen ────────────────────────────────────────

    @Test
    void theConfigKeyOpensTheScreenOnlyInAWorldAndWithNoScreenOpen() {
        Host host = new Host();
        // With no player in the world the key opens nothing.
        host.run("key b");
        assertNull(screen(host), "opened before a player was in the world");
        host.run("summon minecraft:player 0 64 0", "key b");
        class_437 opened = screen(host);
        assertInstanceOf(ConfigScreen.class, opened);
        // A second press while the screen is open must leave the same instance in place.
        host.run("key b");
        assertSame(opened, screen(host));
    }

    @Test
    void doneStoresTheTypedValuesWritesTheFileAndTheArmyFollowsThem(@TempDir Path dir) throws IOException {
        // Runs with the temporary directory as the game directory, so the saved file can be read
        // back from it.
        Host.inGameDir(dir, () -> {
            Host host = new Host();
            // Field 1 is the army size, slider 2 the cavalry ratio and field 5 the reinforcement
            // interval in seconds; 2 seconds are stored as 40 ticks.
            host.run("summon minecraft:player 0 64 0", "key b", "type 1 12", "slide 2 0.5", "type 5 2", "click Done");
            assertNull(screen(host));
            assertEquals(12, ModConfig.MAX_ARMY_SIZE);
            assertEquals(0.5, ModConfig.CAVALRY_RATIO);
            assertEquals(40, ModConfig.REINFORCE_COOLDOWN);
            String file = Files.readString(dir.resolve("config/zombie-leader.json"));
            assertTrue(file.contains("\"maxArmySize\": 12") && file.contains("\"reinforceCooldown\": 40"), file);
            // The stored 40-tick cooldown is checked in play: no soldier after 39 ticks, one on
            // the 40th.
            host.run("summon zombie-leader:zombie_leader 5 64 5", "tick 39");
            assertEquals(0, host.soldiers().size());
            host.run("tick");
            assertEquals(1, host.soldiers().size());
        });
    }

    @Test
    void theScreenShowsTheStoredValuesInSecondsAndPercent() {
        Host host = new Host();
        ModConfig.MAX_ARMY_SIZE = 40;
        ModConfig.JAVELIN_RATIO = 0.45;
        ModConfig.TIER_UPGRADE_INTERVAL = 200;
        ModConfig.REINFORCE_COOLDOWN = 100;
        // Field 4 shows the 200-tick upgrade interval as 10 and field 5 the 100-tick cooldown as
        // 5, which is 20 ticks a second; the cavalry ratio is not set here and shows 30%.
        String shown = host.run("summon minecraft:player 0 64 0", "key b", "screen");
        for (String line : new String[] {"title: Zombie Leader Settings", "label: Maximum army size",
                "label: Reinforcement interval (seconds)", "[1] text field: 40", "[2] slider: Cavalry ratio: 30%",
                "[3] slider: Javelin ratio: 45%", "[4] text field: 10", "[5] text field: 5"}) {
            assertTrue(shown.contains(line + "\n"), shown);
        }
    }

    @Test
    void fieldsTakeSixDigitsAtMostAndSlidersSnapToFivePercent() {
        Host host = new Host();
        host.run("summon minecraft:player 0 64 0", "key b");
        // Non-digits are dropped and input stops at six digits, so "1a2-3456789" keeps 123456.
        assertTrue(host.run("type 1 1a2-3456789").contains("text field: 123456\n"));
        // 0.37 snaps to 35%, the nearest five-percent step.
        assertTrue(host.run("slide 3 0.37").contains("slider: Javelin ratio: 35%\n"));
    }

    @Test
    void doneFloorsTheSizeAtOneAndIntervalsAtOneSecondAndKeepsEmptyFields() {
        Host host = new Host();
        ModConfig.MAX_ARMY_SIZE = 30;
        // Size 0 is raised to 1 and field 4 at 0 to one second, which is 20 ticks; field 5 is
        // typed empty.
        host.run("summon minecraft:player 0 64 0", "key b", "type 1 0", "type 4 0", "type 5", "click Done");
        assertEquals(1, ModConfig.MAX_ARMY_SIZE);
        assertEquals(20, ModConfig.TIER_UPGRADE_INTERVAL);
        assertEquals(600, ModConfig.REINFORCE_COOLDOWN, "an empty field keeps the stored value");
    }

    @Test
    void resetRefillsTheDefaultsWithoutStoringAndCancelStoresNothing() {
        Host host = new Host();
        ModConfig.MAX_ARMY_SIZE = 40;
        ModConfig.CAVALRY_RATIO = 0.6;
        // Reset fills the fields with 256 and 30% but leaves ModConfig at 40 until something is
        // stored.
        String shown = host.run("summon minecraft:player 0 64 0", "key b", "click Reset", "screen");
        assertTrue(shown.contains("[1] text field: 256\n") && shown.contains("[2] slider: Cavalry ratio: 30%\n"), shown);
        assertEquals(40, ModConfig.MAX_ARMY_SIZE);
        // Cancel closes the screen and discards the reset values, so the earlier 40 and 0.6
        // remain.
        host.run("click Cancel");
        assertNull(screen(host));
        assertEquals(40, ModConfig.MAX_ARMY_SIZE);
        assertEquals(0.6, ModConfig.CAVALRY_RATIO);
    }

    // ── Rendering ────────────────────────────────────────────────────────

    @Test
    void eachEntityIsDrawnByItsRegisteredRendererWithTextureArmorAndGlowingEyes() {
        Host host = new Host();
        // Summoning the leader first makes it #2 and #1 the entity checked as class_910; the
        // soldier and trident follow as #3 and #4.
        host.run("summon zombie-leader:zombie_leader 0 64 0", "summon zombie-leader:army_zombie 4 64 0",
                "summon zombie-leader:army_trident 8 70 0");
        String leader = host.run("render #2");
        assertTrue(leader.contains("renderer: ZombieLeaderRenderer\ntexture: zombie-leader:textures/entity/zombie_leader.png\n"), leader);
        // The leader's render includes a diamond armor texture.
        assertTrue(leader.contains("diamond_layer_1.png"), leader);
        assertTrue(leader.contains("layer: GlowingEyesLayer eyes(zombie-leader:textures/entity/zombie_leader_eyes.png)"), leader);
        String soldier = host.run("render #3");
        assertTrue(soldier.contains("renderer: ArmyZombieRenderer\ntexture: zombie-leader:textures/entity/army_zombie.png\n"), soldier);
        assertTrue(soldier.contains("layer: ArmorFeatureRenderer"), soldier);
        assertTrue(soldier.contains("layer: GlowingEyesLayer eyes(zombie-leader:textures/entity/army_zombie_eyes.png)"), soldier);
        assertTrue(host.run("render #1").contains("renderer: class_910\n"));
        assertTrue(host.run("render #4").contains("renderer: class_955\n"));
    }

    @Test
    void theSoldiersPoseFollowsWhatItDoes() {
        Host host = new Host();
        // #1 and #3 are soldiers and #2 is a horse for #3 to ride; #5 is the entity the message
        // calls the leader.
        host.run("summon zombie-leader:army_zombie 0 64 0", "summon minecraft:skeleton_horse 4 64 0",
                "summon zombie-leader:army_zombie 4 64 0", "summon zombie-leader:zombie_leader 8 64 0");
        ArmyZombieEntity soldier = host.entity(1), rider = host.entity(3);
        assertEquals("(-0.000, 0.000, 0.050)", rotation(host.run("render #1"), "right_arm"), "arms down");
        assertEquals("(-0.000, 0.000, 0.050)", rotation(host.run("render #5"), "right_arm"), "the leader's arms down");

        // A shield in slot field_6171 plus method_6019 with field_5810 moves the left arm into the
        // blocking pose.
        soldier.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
        soldier.method_6019(class_1268.field_5810);
        assertEquals("(-0.940, 0.520, 0.000)", rotation(host.run("render #1"), "left_arm"), "shield raised");

        // method_6021 ends that pose; the charging flag then tilts the body forward by 0.611 and
        // moves the head pivot to z -6.88.
        soldier.method_6021();
        soldier.setCharging(true);
        String charge = host.run("render #1");
        assertTrue(rotation(charge, "body").startsWith("(0.611,"), charge);
        assertTrue(charge.contains("part head: pivot (0.00, 2.17, -6.88)"), charge);

        // Mounting #2 puts the right arm into the rider pose.
        rider.method_5804(host.entity(2));
        assertEquals("(-0.960, -0.314, 0.140)", rotation(host.run("render #3"), "right_arm"), "rider");
    }
}
