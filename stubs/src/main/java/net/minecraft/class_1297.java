// Stand-in for Minecraft's Entity (class_1297): position, motion, riding, removal and saved data.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class class_1297 {
    public enum class_5529 {
        KILLED, DISCARDED, field_27002
    }

    private final class_1299<?> type;
    private final class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    private class_243 velocity = class_243.field_1353;
    private class_5529 removalReason;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    private boolean glowing;
    protected boolean onGround;

    public final class_5819 field_5974 = new class_5819();
    public boolean field_6007;
    public int field_6008;
    protected final class_2945 field_6011;
    public int field_6012;
    public boolean field_6037;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.field_6011 = new class_2945();
        this.method_5693();
    }

    protected void method_5693() {
    }

    public class_1299<?> method_5864() { return type; }
    public class_1937 method_37908() { return world; }
    public UUID method_5667() { return uuid; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public double method_23320() { return y + type.getHeight() * 0.85; }
    public double method_23323(double heightScale) { return y + type.getHeight() * heightScale; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return class_2338.ofFloored(x, y, z); }
    public int method_31478() { return (int) Math.floor(y); }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
    }

    public class_238 method_5829() {
        double w = type.getWidth() / 2.0;
        return new class_238(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    public float method_36454() { return yaw; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public float method_36455() { return pitch; }
    public void method_36457(float pitch) { this.pitch = pitch; }
    public float method_5791() { return 0; }
    public void method_5847(float headYaw) { }
    public void method_5636(float bodyYaw) { }

    public class_243 method_18798() { return velocity; }
    public void setVelocity(class_243 v) { velocity = v; }
    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }
    public void method_5762(double x, double y, double z) { velocity = velocity.method_1031(x, y, z); }
    public boolean method_24828() { return onGround; }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5707(class_243 p) { return method_5649(p.field_1352, p.field_1351, p.field_1350); }
    public double method_5858(class_1297 e) { return method_5649(e.x, e.y, e.z); }
    public float method_5739(class_1297 e) { return (float) Math.sqrt(method_5858(e)); }

    public String method_5820() { return uuid.toString(); }

    /**
     * Gives null when the world is not a class_3218, unlike the game, which looks the team up on
     * any world's scoreboard.
     */
    public class_270 method_5781() {
        return world instanceof class_3218 sw ? sw.method_14170().getPlayerTeam(method_5820()) : null;
    }

    public boolean method_7325() { return false; }
    public boolean method_5805() { return !method_31481(); }
    public boolean method_31481() { return removalReason != null; }
    public void method_31472() { method_5650(class_5529.DISCARDED); }

    public void method_5650(class_5529 reason) {
        if (removalReason != null) return;
        removalReason = reason;
        stopRiding();
        for (class_1297 p : new ArrayList<>(passengers)) p.stopRiding();
    }

    public boolean method_5643(class_1282 source, float amount) { return false; }

    public class_8109 method_48923() { return world.getDamageSources(); }
    public class_3419 method_5634() { return class_3419.NEUTRAL; }
    public void method_5834(boolean glowing) { this.glowing = glowing; }
    public void method_5673(class_1304 slot, class_1799 stack) { }

    /** A slot by its game number; entities without such a slot refuse every stack. */
    public class_5630 method_32318(int slot) { return stack -> false; }

    // ---- riding ----
    public class_1297 method_5854() { return vehicle; }
    public boolean method_5765() { return vehicle != null; }
    public List<class_1297> getPassengerList() { return passengers; }
    public class_1297 method_31483() { return passengers.isEmpty() ? null : passengers.get(0); }

    /**
     * There is no check here that the new vehicle already rides this entity, which the game
     * refuses, and the vehicle is not asked whether it accepts the rider.
     */
    public boolean method_5804(class_1297 newVehicle) {
        if (newVehicle == this || newVehicle == vehicle || newVehicle.method_31481()) return false;
        stopRiding();
        vehicle = newVehicle;
        newVehicle.passengers.add(this);
        newVehicle.updatePassengerPosition(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    protected void updatePassengerPosition(class_1297 passenger) {
        passenger.method_5814(x, y + type.getHeight() * 0.75, z);
    }

    // ---- ticking ----
    public void method_5773() {
    }

    public void method_5842() {
        velocity = class_243.field_1353;
        method_5773();
        if (vehicle != null) vehicle.updatePassengerPosition(this);
    }

    // ---- saved data ----
    protected void method_5652(class_2487 nbt) { }

    protected void method_5749(class_2487 nbt) { }

    /** The entity's own saved data, as the game writes it. */
    public class_2487 writeNbt(class_2487 nbt) {
        // Writes id along with only these keys. In the game the caller adds id before writeNbt,
        // which also saves air, fall distance, fire and more.
        nbt.method_10582("id", String.valueOf(class_7923.field_41177.method_10221(type)));
        nbt.method_25927("UUID", uuid);
        nbt.method_10566("Pos", doubles(x, y, z));
        nbt.method_10566("Motion", doubles(velocity.field_1352, velocity.field_1351, velocity.field_1350));
        class_2499 rotation = new class_2499();
        rotation.add(new class_2520.Value(yaw));
        rotation.add(new class_2520.Value(pitch));
        nbt.method_10566("Rotation", rotation);
        nbt.method_10556("OnGround", onGround);
        if (glowing) nbt.method_10556("Glowing", true);
        method_5652(nbt);
        return nbt;
    }

    /** Saved data with the riders inside, as a chunk stores its entities. */
    public class_2487 writeNbtWithPassengers() {
        class_2487 nbt = writeNbt(new class_2487());
        if (!passengers.isEmpty()) {
            class_2499 list = new class_2499();
            for (class_1297 p : passengers) list.add(p.writeNbtWithPassengers());
            nbt.method_10566("Passengers", list);
        }
        return nbt;
    }

    /**
     * Reads UUID, Pos and the rest with no presence or range checks. The game keeps the current
     * UUID when the key is missing and rejects non-finite positions.
     */
    public void readNbt(class_2487 nbt) {
        uuid = nbt.method_25926("UUID");
        class_2499 pos = nbt.method_10554("Pos", 6);
        method_5814(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        class_2499 motion = nbt.method_10554("Motion", 6);
        velocity = new class_243(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        class_2499 rotation = nbt.method_10554("Rotation", 5);
        yaw = (float) rotation.getDouble(0);
        pitch = (float) rotation.getDouble(1);
        onGround = nbt.method_10577("OnGround");
        method_5749(nbt);
    }

    protected static class_2499 doubles(double... values) {
        class_2499 list = new class_2499();
        for (double v : values) list.add(new class_2520.Value(v));
        return list;
    }
}
