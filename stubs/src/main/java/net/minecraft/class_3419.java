// Stand-in for Minecraft's SoundCategory (class_3419).
package net.minecraft;

public enum class_3419 {
    field_15251, NEUTRAL, PLAYERS;

    /**
     * PLAYERS gives "players" here; the game names it "player".
     */
    public String getName() { return this == field_15251 ? "hostile" : name().toLowerCase(); }
}
