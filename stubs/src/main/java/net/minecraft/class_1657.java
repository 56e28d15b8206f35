// Stand-in for Minecraft's PlayerEntity (class_1657): a player with a name, a game mode and an attack.
package net.minecraft;

public class class_1657 extends class_1309 {
    public enum GameMode { SURVIVAL, CREATIVE, SPECTATOR }

    private String name = "Player";
    private GameMode gameMode = GameMode.SURVIVAL;

    public class_1657(class_1299<? extends class_1657> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 createPlayerAttributes() {
        return new class_5132.class_5133()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23718, 0.0)
                .method_26868(class_5134.field_23719, 0.1)
                .method_26868(class_5134.field_23721, 1.0)
                .method_26868(class_5134.field_23723, 4.0)
                .method_26868(class_5134.field_23724, 0.0);
    }

    public void setName(String name) { this.name = name; }
    @Override public String method_5820() { return name; }
    public void setGameMode(GameMode mode) { gameMode = mode; }
    public boolean method_7337() { return gameMode == GameMode.CREATIVE; }
    @Override public boolean method_7325() { return gameMode == GameMode.SPECTATOR; }
    @Override public class_3419 method_5634() { return class_3419.PLAYERS; }

    /** Hits the target with the attack-damage attribute; a landed hit runs the main-hand item's postHit. */
    public boolean attack(class_1297 target) {
        // Deals the bare attack-damage value; Minecraft's player attack also weighs cooldown,
        // critical hits, knockback and enchantments.
        boolean hit = target.method_5643(method_48923().method_48812(this), (float) method_26825(class_5134.field_23721));
        class_1799 stack = method_6047();
        if (hit && target instanceof class_1309 living && !stack.method_7960()) stack.getItem().method_7873(stack, living, this);
        return hit;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // Saves the enum ordinal, so spectator is stored as 2, whereas Minecraft's game mode ids
        // put adventure at 2 and spectator at 3.
        nbt.method_10569("playerGameType", gameMode.ordinal());
        nbt.method_10566("SelectedItem", method_6047().toNbt());
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        gameMode = GameMode.values()[nbt.method_10550("playerGameType")];
        method_5673(class_1304.field_6173, class_1799.fromNbt(nbt.method_10562("SelectedItem")));
    }
}
