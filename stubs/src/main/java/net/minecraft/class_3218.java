// Stand-in for Minecraft's ServerWorld (class_3218): the server's world, with its scoreboard and entity index.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_3218 extends class_1937 implements class_5425 {
    private final class_269 scoreboard;
    private final Map<UUID, class_1297> byUuid = new HashMap<>();

    public class_3218(class_269 scoreboard, Map<Long, class_2680> blocks) {
        super(false, blocks);
        this.scoreboard = scoreboard;
    }

    public class_269 method_14170() { return scoreboard; }

    public class_1297 method_14190(UUID id) {
        class_1297 e = byUuid.get(id);
        return e == null || e.method_31481() ? null : e;
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        if (!super.method_8649(entity)) return false;
        byUuid.put(entity.method_5667(), entity);
        return true;
    }

    /**
     * Spawns nothing and returns the count asked for, while the game returns how many players it
     * sent the particles to.
     */
    public int method_14199(class_2394 particle, double x, double y, double z, int count,
                            double dx, double dy, double dz, double speed) {
        return count;
    }
}
