// Stand-in for Minecraft's ToolMaterials (class_1834): durability and attack damage of each tier.
package net.minecraft;

public enum class_1834 implements class_1832 {
    field_8922(59, 0.0f), field_8923(250, 2.0f), field_8930(1561, 3.0f), field_22033(2031, 4.0f);

    private final int durability;
    private final float attackDamage;

    class_1834(int durability, float attackDamage) {
        this.durability = durability;
        this.attackDamage = attackDamage;
    }

    @Override public float method_8028() { return attackDamage; }
    @Override public int getDurability() { return durability; }
}
