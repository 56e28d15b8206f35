package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.entity.LeaderHorseEntity;
import com.example.entity.ZombieLeaderEntity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1304;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {

    @Test
    void loadingListsTheModsEntitiesItemsAndCreativeTabs() {
        String out = new Host().output();
        assertTrue(out.contains("entity types: zombie-leader:zombie_leader, zombie-leader:army_zombie, "
                + "zombie-leader:leader_horse, zombie-leader:army_trident"), out);
        for (String item : new String[]{"wooden_spear", "iron_spear", "diamond_spear", "netherite_spear", "zombie_leader_spawn_egg"}) {
            // (?s) lets .* cross line breaks, while [^\n]* keeps each item on the same "items:"
            // line as its label.
            assertTrue(out.matches("(?s).*items: [^\n]*zombie-leader:" + item + ".*"), item);
        }
        // The trailing newline pins the combat tab to exactly these four spears, in this order.
        assertTrue(out.contains("creative tab minecraft:combat: zombie-leader:wooden_spear, zombie-leader:iron_spear, "
                + "zombie-leader:diamond_spear, zombie-leader:netherite_spear\n"), out);
        assertTrue(out.contains("creative tab minecraft:spawn_eggs: zombie-leader:zombie_leader_spawn_egg\n"), out);
    }

    @Test
    void configFileIsWrittenOnFirstStartAndReadAtTheNext(@TempDir Path dir) throws IOException {
        Host.inGameDir(dir, () -> {
            new Host();
            Path file = dir.resolve("config/zombie-leader.json");
            // The host has just reset the statics to their defaults, so the file written here is
            // expected to hold 256 and 600.
            ModConfig.load();
            String written = Files.readString(file);
            assertTrue(written.contains("\"maxArmySize\": 256") && written.contains("\"reinforceCooldown\": 600"), written);

            Files.writeString(file, "{\"maxArmySize\": 40, \"tierUpgradeInterval\": 200}");
            ModConfig.load();
            assertEquals(40, ModConfig.MAX_ARMY_SIZE);
            assertEquals(200, ModConfig.TIER_UPGRADE_INTERVAL);
            assertEquals(0.3, ModConfig.CAVALRY_RATIO, "a key missing from the file keeps its value");
        });
    }

    @Test
    void configValuesAreClampedAndBadFilesLeaveTheDefaults(@TempDir Path dir) throws IOException {
        Host.inGameDir(dir, () -> {
            new Host();
            Path file = dir.resolve("config/zombie-leader.json");
            // Makes the config folder in case nothing has created it yet in this fresh temp dir.
            Files.createDirectories(file.getParent());
            // Every value is out of range: 0 is raised to 1, the ratios are held to 0..1 (1.4
            // becomes 1.0 and -0.5 becomes 0.0), and both tick intervals, 19 and 5, are raised to
            // 20.
            Files.writeString(file, "{\"maxArmySize\": 0, \"cavalryRatio\": 1.4, \"javelinRatio\": -0.5, "
                    + "\"tierUpgradeInterval\": 19, \"reinforceCooldown\": 5}");
            ModConfig.load();
            assertEquals(1, ModConfig.MAX_ARMY_SIZE);
            assertEquals(1.0, ModConfig.CAVALRY_RATIO);
            assertEquals(0.0, ModConfig.JAVELIN_RATIO);
            assertEquals(20, ModConfig.TIER_UPGRADE_INTERVAL);
            assertEquals(20, ModConfig.REINFORCE_COOLDOWN);

            // An empty file and a cut-off object must both fail to parse. The new host resets the
            // statics first, so the asserts show that load() kept 256 and 600 rather than the
            // clamped values from above.
            for (String bad : new String[]{"", "{\"maxArmySize\": "}) {
                new Host();
                Files.writeString(file, bad);
                ModConfig.load();
                assertEquals(256, ModConfig.MAX_ARMY_SIZE, "file: '" + bad + "'");
                assertEquals(600, ModConfig.REINFORCE_COOLDOWN);
            }
        });
    }

    @Test
    void summonedAndHatchedLeadersWearArmorRideAnArmoredHorseAndShareATeam() {
        Host host = new Host();
        // The test expects each leader to come with its horse made just before it, so the leaders
        // are #2 and #4 and their horses #1 and #3.
        host.run("summon zombie-leader:zombie_leader 0 64 0", "use zombie-leader:zombie_leader_spawn_egg 20 64 20");
        for (int leaderNumber : new int[]{2, 4}) {
            ZombieLeaderEntity leader = host.entity(leaderNumber);
            assertTrue(leader.method_6118(class_1304.field_6169).method_31574(class_1802.field_8805));
            assertTrue(leader.method_6118(class_1304.field_6166).method_31574(class_1802.field_8285));
            LeaderHorseEntity horse = assertInstanceOf(LeaderHorseEntity.class, leader.method_5854());
            assertTrue(horse.getArmorStack().method_31574(class_1802.field_8807));
            // The team name is army_ plus the first 8 characters of the leader's UUID, which is
            // its first hex group; for example, a UUID starting 1b4e28ba- gives army_1b4e28ba.
            String team = "army_" + leader.method_5667().toString().substring(0, 8);
            assertEquals(team, leader.getTeamName());
            // Checks the scoreboard team the leader actually belongs to, not just its stored name,
            // and the horse must share that team.
            assertEquals(team, leader.method_5781().method_1197());
            assertEquals(team, horse.method_5781().method_1197());
        }
        String list = host.run("list");
        assertTrue(list.matches("(?s).*#2 zombie-leader:zombie_leader .* riding #1 team army_.*"), list);
    }

    @Test
    void spearsHitHarderByTierWearPerHitAndCannotMineInCreative() {
        Host host = new Host();
        host.run("summon minecraft:player 0 64 0");
        // Starting at 0 means the wooden spear only has to deal some damage; each later tier must
        // beat the one before it.
        float previous = 0;
        // The player is #1, and each spear gets a fresh zombie, #2 to #5.
        int zombie = 2;
        for (String spear : new String[]{"wooden_spear", "iron_spear", "diamond_spear", "netherite_spear"}) {
            host.run("summon minecraft:zombie 2 64 0", "give #1 zombie-leader:" + spear);
            net.minecraft.class_1309 target = host.entity(zombie);
            host.run("hit #1 #" + zombie);
            // Damage is max health minus health after the single hit.
            float dealt = target.method_6063() - target.method_6032();
            assertTrue(dealt > previous, spear + " dealt " + dealt + " after " + previous);
            previous = dealt;
            zombie++;
        }
        // A second hit on #5 with the netherite spear, which already hit once in the loop, so the
        // data check expects Damage:2, one point of wear per hit.
        host.run("tick 11", "hit #1 #5");
        String data = host.run("data #1");
        assertTrue(data.contains("SelectedItem:{id:\"zombie-leader:netherite_spear\",Count:1b,tag:{Damage:2}}"), data);
        // Base 4.0 with the -2.5 weapon modifier leaves 1.5 attacks per second.
        assertTrue(data.matches("(?s).*generic.attack_speed\",Base:4.0d,Modifiers:\\[\\{Name:\"Weapon modifier\",Amount:-2.5d.*"), data);

        // The same block beneath the player is refused in creative mode and broken in survival
        // mode.
        host.run("gamemode #1 creative");
        assertTrue(host.run("mine #1 0 63 0").contains("refuses to mine"));
        host.run("gamemode #1 survival");
        assertTrue(host.run("mine #1 0 63 0").contains("#1 broke minecraft:stone"));
    }

    @Test
    void spearModifiersApplyOnlyInTheMainHand() {
        new Host();
        SpearItem spear = (SpearItem) ModItems.IRON_SPEAR;
        // The main hand carries exactly two modifiers, while the off hand and head slots carry
        // none.
        assertEquals(2, spear.method_7844(class_1304.field_6173).size());
        for (class_1304 slot : new class_1304[]{class_1304.field_6171, class_1304.field_6169}) {
            assertTrue(spear.method_7844(slot).isEmpty(), slot.name());
        }
        assertEquals(5.0, spear.method_7844(class_1304.field_6173).get(net.minecraft.class_5134.field_23721)
                .iterator().next().method_6186(), "iron bonus 3 plus the material's 2");
    }
}
