package com.example;

import com.example.entity.ArmyZombieEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1297;

import standin.Game;

/** The stand-in host with the mod loaded, driven by the same commands a user types. */
final class Host {
    static {
        // The game directory of the whole test run; the mod writes its config there at load.
        System.setProperty("standin.gameDir", "target/test-game");
    }

    /**
     * One buffer serves the host's whole life, so run() returns only what was added after its own
     * start.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    final Game game;

    /** A fresh world, with the config values at their defaults unless the test sets others. */
    Host() {
        game = new Game(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        // Set after the host is made: the first host of a run loads the mod, which reads the file.
        ModConfig.MAX_ARMY_SIZE = 256;
        ModConfig.CAVALRY_RATIO = 0.3;
        ModConfig.JAVELIN_RATIO = 0.2;
        ModConfig.TIER_UPGRADE_INTERVAL = 120;
        ModConfig.REINFORCE_COOLDOWN = 600;
    }

    /** Runs the commands and returns what they printed. */
    String run(String... commands) {
        int start = buffer.size();
        for (String c : commands) game.run(c);
        return buffer.toString(StandardCharsets.UTF_8).substring(start);
    }

    /** Everything printed since the host started, the load report included. */
    String output() { return buffer.toString(StandardCharsets.UTF_8); }

    /** The army soldiers in the world, in the order they joined it. */
    List<ArmyZombieEntity> soldiers() {
        // Removed soldiers are skipped, so a discarded one no longer counts.
        return game.world().getEntities().stream().filter(e -> e instanceof ArmyZombieEntity && !e.method_31481())
                .map(e -> (ArmyZombieEntity) e).toList();
    }

    /** Runs the body with the game directory, and so the config file, in {@code dir}. */
    static void inGameDir(Path dir, Body body) throws IOException {
        // Calling this static method initializes Host first, so the property is already set and
        // before is never null, which setProperty would reject.
        String before = System.getProperty("standin.gameDir");
        System.setProperty("standin.gameDir", dir.toString());
        // The finally restores the shared directory even when the body fails, so later tests are
        // unaffected.
        try {
            body.run();
        } finally {
            System.setProperty("standin.gameDir", before);
        }
    }

    /**
     * Unlike Runnable, the body may throw IOException.
     */
    interface Body {
        void run() throws IOException;
    }

    @SuppressWarnings("unchecked")
    <T extends class_1297> T entity(int number) { return (T) game.entity("#" + number); }
}
