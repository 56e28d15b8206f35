// Stand-in for Minecraft's World (class_1937): a flat world of stone below y 64 that holds and ticks entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1924, class_1922 {
    public static final class_5321<class_1937> OVERWORLD = class_5321.of("minecraft:overworld");

    public final boolean field_9236;
    protected final List<class_1297> entities = new ArrayList<>();
    private final Map<Long, class_2680> blocks;
    private final class_8109 damageSources = new class_8109();
    /** Sounds played since the host last read them. */
    public final List<String> sounds = new ArrayList<>();
    /** Called for each entity that joins the world. */
    public Consumer<class_1297> onJoin = e -> {};

    protected class_1937(boolean isClient, Map<Long, class_2680> blocks) {
        this.field_9236 = isClient;
        this.blocks = blocks;
    }

    public List<class_1297> getEntities() { return entities; }

    @Override
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : new ArrayList<>(entities)) {
            if (!e.method_31481() && type.isInstance(e) && e.method_5829().intersects(box) && predicate.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 s = blocks.get(pos.asLong());
        if (s != null) return s;
        return (pos.getY() < 64 ? class_2246.STONE : class_2246.AIR).getDefaultState();
    }

    public void setBlockState(class_2338 pos, class_2680 state) { blocks.put(pos.asLong(), state); }

    /** Height of the top of the highest solid block at or below y, where a living entity stands. */
    public double groundBelow(double x, double y, double z) {
        int by = (int) Math.floor(y + 0.5);
        for (int i = by; i > by - 128; i--) {
            if (method_8320(class_2338.ofFloored(x, i - 1, z)).getBlock().isSolid()) return i;
        }
        return y;
    }

    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || entities.contains(entity)) return false;
        entities.add(entity);
        onJoin.accept(entity);
        return true;
    }

    /**
     * except is ignored: the sound is logged even for that player, whom Minecraft leaves out.
     */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category,
                             float volume, float pitch) {
        sounds.add(String.format("%s (%s) at (%.1f, %.1f, %.1f) volume %.2f pitch %.2f",
                sound.getId(), category.getName(), x, y, z, volume, pitch));
    }

    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
        // Client-side particles: nothing is drawn here.
    }

    /**
     * Always the overworld key, whatever world this is, unlike Minecraft.
     */
    public class_5321<class_1937> method_27983() { return OVERWORLD; }

    public class_8109 getDamageSources() { return damageSources; }

    /** One game tick: each entity not riding ticks, then its passengers' riding ticks run. */
    public void tick() {
        for (class_1297 e : new ArrayList<>(entities)) {
            if (e.method_31481() || e.method_5765()) continue;
            e.field_6012++;
            e.method_5773();
            tickPassengers(e);
        }
        entities.removeIf(class_1297::method_31481);
    }

    private void tickPassengers(class_1297 vehicle) {
        for (class_1297 p : new ArrayList<>(vehicle.getPassengerList())) {
            if (p.method_31481() || p.method_5854() != vehicle) continue;
            p.field_6012++;
            p.method_5842();
            tickPassengers(p);
        }
    }
}
