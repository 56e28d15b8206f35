// Stand-in for Minecraft's Block (class_2248): a block kind with its one state.
package net.minecraft;

public class class_2248 {
    private final String id;
    private final boolean solid;
    private final boolean lava;
    private final class_2680 state;

    public class_2248(String id, boolean solid, boolean lava) {
        this.id = id;
        this.solid = solid;
        this.lava = lava;
        this.state = new class_2680(this);
    }

    public String getId() { return id; }
    public boolean isSolid() { return solid; }
    public boolean isLava() { return lava; }
    public class_2680 getDefaultState() { return state; }
}
