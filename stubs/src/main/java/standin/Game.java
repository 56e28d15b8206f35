// Stand-in host: loads the mod from fabric.mod.json as Fabric Loader does, then drives a flat world
// and a client from typed commands, one a line (see ../shared/design.md for the command table).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1266;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_3730;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5617;
import net.minecraft.class_7923;
import net.minecraft.class_897;

public class Game {
    private static List<String> loadReport;

    private final PrintStream out;
    private final net.minecraft.class_269 scoreboard = new net.minecraft.class_269();
    private final Map<Long, class_2680> blocks = new HashMap<>();
    private final class_310 client = new class_310();
    private final List<UUID> numbered = new ArrayList<>();
    private final Map<UUID, String> playerNames = new HashMap<>();
    private final List<class_1297> joined = new ArrayList<>();
    private class_3218 world;
    private long ticks;

    public Game(PrintStream out) {
        this.out = out;
        loadMod();
        loadReport.forEach(out::println);
        world = newWorld();
    }

    public static void main(String[] args) throws IOException {
        Game game = new Game(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) game.run(line);
    }

    public class_3218 world() { return world; }
    public class_310 client() { return client; }

    // ---- loading, as Fabric Loader does ----

    /** Calls the main, then the client entrypoints of fabric.mod.json, once per process. */
    private static synchronized void loadMod() {
        if (loadReport != null) return;
        class_7923.bootstrap();
        List<String> report = new ArrayList<>();
        // Reads only the first fabric.mod.json on the class path, so one mod is loaded, whereas
        // Fabric Loader discovers every mod's metadata and checks its dependencies.
        try (InputStream in = Game.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the class path");
            JsonObject meta = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            String modId = meta.get("id").getAsString();
            report.add("loading mod " + modId + " " + meta.get("version").getAsString());
            // The game logs its mods at info level, whatever level `mvn -q` set for Maven's own log.
            System.setProperty("org.slf4j.simpleLogger.log." + modId, "info");
            JsonObject entrypoints = meta.getAsJsonObject("entrypoints");
            for (String name : entrypoint(entrypoints, "main")) ((ModInitializer) instantiate(name)).onInitialize();
            for (String name : entrypoint(entrypoints, "client")) ((ClientModInitializer) instantiate(name)).onInitializeClient();
            report.add("entity types: " + ids(class_7923.field_41177.entries(), modId));
            report.add("items: " + ids(class_7923.field_41178.entries(), modId));
            ItemGroupEvents.events().forEach((group, event) -> {
                FabricItemGroupEntries entries = new FabricItemGroupEntries();
                event.listeners().forEach(l -> l.modifyEntries(entries));
                report.add("creative tab " + group + ": " + String.join(", ", entries.items().stream().map(String::valueOf).toList()));
            });
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the mod", e);
        }
        loadReport = report;
    }

    private static List<String> entrypoint(JsonObject entrypoints, String kind) {
        List<String> names = new ArrayList<>();
        if (entrypoints != null && entrypoints.has(kind)) {
            for (JsonElement e : entrypoints.getAsJsonArray(kind)) {
                // In object-form entries the adapter field is ignored and the value is loaded as a
                // plain class, while Fabric Loader hands it to the named language adapter.
                names.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
            }
        }
        return names;
    }

    private static Object instantiate(String name) throws ReflectiveOperationException {
        // Accepts only class names built through a no-argument constructor, whereas Fabric
        // Loader's default adapter also takes Class::field and Class::method references.
        return Class.forName(name).getDeclaredConstructor().newInstance();
    }

    private static String ids(Map<class_2960, ?> entries, String namespace) {
        return String.join(", ", entries.keySet().stream().filter(id -> id.getNamespace().equals(namespace)).map(String::valueOf).toList());
    }

    private class_3218 newWorld() {
        class_3218 w = new class_3218(scoreboard, blocks);
        w.onJoin = this::onJoin;
        return w;
    }

    private void onJoin(class_1297 e) {
        UUID id = e.method_5667();
        if (!numbered.contains(id)) numbered.add(id);
        if (e instanceof class_1657 p) {
            p.setName(playerNames.computeIfAbsent(id, k -> playerNames.isEmpty() ? "Player" : "Player" + (playerNames.size() + 1)));
            if (client.field_1724 == null || client.field_1724.method_5667().equals(id)) client.field_1724 = p;
        }
        if (e instanceof class_1309 && !e.method_5765()) {
            // Living entities that are not riding are put on the ground below their spot as they
            // join, whereas the game keeps the given position and lets gravity act on later ticks.
            e.method_5814(e.method_23317(), e.method_37908().groundBelow(e.method_23317(), e.method_23318(), e.method_23321()), e.method_23321());
        }
        joined.add(e);
    }

    // ---- commands ----

    /** Runs one command line, echoing it first; a mistake prints one line and the host goes on. */
    public void run(String line) {
        String command = line.replaceFirst("#(?!\\d).*", "").trim();
        if (command.isEmpty()) return;
        out.println("> " + command);
        String[] a = command.split("\\s+");
        try {
            dispatch(a);
        } catch (CommandError e) {
            out.println(e.getMessage());
        } catch (RuntimeException e) {
            out.println("error: " + e);
            e.printStackTrace();
        }
        printSounds();
    }

    private void dispatch(String[] a) {
        switch (a[0]) {
            case "summon" -> summon(a);
            case "use" -> use(a);
            case "give" -> give(a);
            case "gamemode" -> gamemode(a);
            case "hit" -> hit(a);
            case "kill" -> kill(a);
            case "mine" -> mine(a);
            case "setblock" -> setblock(a);
            case "tick" -> tick(a.length > 1 ? integer(a[1]) : 1);
            case "list" -> list();
            case "data" -> out.println(entity(arg(a, 1)).writeNbt(new class_2487()).asString());
            case "reload" -> reload();
            case "key" -> key(arg(a, 1));
            case "screen" -> screen();
            case "type" -> type(a);
            case "slide" -> slide(a);
            case "click" -> click(a);
            case "render" -> render(a);
            default -> throw new CommandError("unknown command: " + a[0]);
        }
    }

    private void summon(String[] a) {
        class_1299<?> type = class_7923.field_41177.method_10223(new class_2960(arg(a, 1)));
        if (type == null) throw new CommandError("unknown entity type: " + a[1]);
        class_1297 e = type.method_5883(world);
        e.method_5808(number(a, 2), number(a, 3), number(a, 4), 0, 0);
        joined.clear();
        if (e instanceof class_1308 mob) mob.method_5943(world, new class_1266(), class_3730.COMMAND, null, null);
        world.method_8649(e);
        printJoined();
    }

    private void use(String[] a) {
        class_1792 item = item(arg(a, 1));
        joined.clear();
        if (!item.useOn(world, number(a, 2), number(a, 3), number(a, 4), client.field_1724)) {
            out.println("nothing happens");
        }
        printJoined();
    }

    private void give(String[] a) {
        class_1309 e = living(arg(a, 1));
        // Unlike the game's give command, which adds to the inventory, the item goes straight into
        // the main hand and replaces whatever was held.
        e.method_5673(class_1304.field_6173, new class_1799(item(arg(a, 2))));
        out.println(a[1] + " holds " + e.method_6047());
    }

    private void gamemode(String[] a) {
        if (!(entity(arg(a, 1)) instanceof class_1657 p)) throw new CommandError(a[1] + " is not a player");
        try {
            p.setGameMode(class_1657.GameMode.valueOf(arg(a, 2).toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            throw new CommandError("unknown game mode: " + a[2]);
        }
        out.println(a[1] + " is in " + a[2] + " mode");
    }

    private void hit(String[] a) {
        class_1297 attacker = entity(arg(a, 1));
        class_1297 target = entity(arg(a, 2));
        String before = health(target);
        boolean hit;
        if (attacker instanceof class_1657 p) hit = p.attack(target);
        else if (attacker instanceof class_1309 l) hit = l.method_6121(target);
        else throw new CommandError(a[1] + " cannot attack");
        out.println(hit ? a[2] + " health " + before + " -> " + health(target) : a[2] + " took no damage");
    }

    private void kill(String[] a) {
        class_1297 e = entity(arg(a, 1));
        if (e instanceof class_1309 l) {
            l.field_6008 = 0;
            l.method_5643(l.method_48923().genericKill(), Float.MAX_VALUE);
        } else {
            e.method_5650(class_1297.class_5529.KILLED);
        }
        out.println(a[1] + (e.method_5805() ? " survived" : " died"));
    }

    private void mine(String[] a) {
        if (!(entity(arg(a, 1)) instanceof class_1657 p)) throw new CommandError(a[1] + " is not a player");
        class_2338 pos = new class_2338(integer(arg(a, 2)), integer(arg(a, 3)), integer(arg(a, 4)));
        class_2680 state = world.method_8320(pos);
        if (state.getBlock() == class_2246.AIR) throw new CommandError("there is no block at " + pos);
        class_1799 stack = p.method_6047();
        if (!stack.method_7960() && !stack.getItem().method_7885(state, world, pos, p)) {
            out.println(stack + " refuses to mine " + state.getBlock().getId() + " at " + pos);
            return;
        }
        // Breaking only swaps in air, with no drops and no tool wear, both of which the game's
        // block breaking brings.
        world.setBlockState(pos, class_2246.AIR.getDefaultState());
        out.println(a[1] + " broke " + state.getBlock().getId() + " at " + pos);
    }

    private void setblock(String[] a) {
        class_2248 block = class_2246.BY_ID.get(new class_2960(arg(a, 4)).toString());
        if (block == null) throw new CommandError("unknown block: " + a[4]);
        class_2338 pos = new class_2338(integer(a[1]), integer(a[2]), integer(a[3]));
        world.setBlockState(pos, block.getDefaultState());
        out.println("set " + block.getId() + " at " + pos);
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            ticks++;
            world.tick();
            clientTick();
            for (String s : world.sounds) out.println("[tick " + ticks + "] sound " + s);
            world.sounds.clear();
        }
        out.println("ticked " + n + " (tick " + ticks + ")");
    }

    private void clientTick() {
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(client));
    }

    private void list() {
        for (UUID id : numbered) {
            class_1297 e = world.method_14190(id);
            if (e == null) continue;
            StringBuilder sb = new StringBuilder(String.format(Locale.ROOT, "#%d %s at (%.2f, %.2f, %.2f)",
                    number(e), typeId(e), e.method_23317(), e.method_23318(), e.method_23321()));
            if (e instanceof class_1309) sb.append(" health ").append(health(e));
            if (e.method_5854() != null) sb.append(" riding #").append(number(e.method_5854()));
            if (e.method_5781() != null) sb.append(" team ").append(e.method_5781().method_1197());
            out.println(sb);
        }
    }

    /** Writes every entity to saved data and reads it back into a fresh world, as a chunk reload does. */
    private void reload() {
        List<class_2487> saved = new ArrayList<>();
        for (UUID id : numbered) {
            class_1297 e = world.method_14190(id);
            if (e != null && !e.method_5765()) saved.add(e.writeNbtWithPassengers());
        }
        client.field_1724 = null;
        world = newWorld();
        for (class_2487 nbt : saved) load(nbt, null);
        out.println("reloaded " + world.getEntities().size() + " entities");
    }

    private void load(class_2487 nbt, class_1297 vehicle) {
        class_1299<?> type = class_7923.field_41177.method_10223(new class_2960(nbt.method_10558("id")));
        class_1297 e = type.method_5883(world);
        e.readNbt(nbt);
        if (vehicle != null) e.method_5804(vehicle);
        world.method_8649(e);
        class_2499 passengers = nbt.method_10554("Passengers", 10);
        for (int i = 0; i < passengers.size(); i++) load(passengers.getCompound(i), e);
    }

    private void key(String name) {
        if (name.length() != 1) throw new CommandError("unknown key: " + name);
        int code = Character.toUpperCase(name.charAt(0));
        for (class_304 binding : KeyBindingHelper.bindings()) if (binding.getCode() == code) binding.press();
        class_437 before = client.field_1755;
        clientTick();
        class_437 now = client.field_1755;
        out.println(now == null ? "no screen open" : now == before ? "screen unchanged" : "opened " + now.getClass().getSimpleName());
    }

    private class_437 screenOrFail() {
        if (client.field_1755 == null) throw new CommandError("no screen open");
        return client.field_1755;
    }

    private void screen() {
        class_332 context = new class_332();
        screenOrFail().method_25394(context, 0, 0, 0);
        context.lines().forEach(out::println);
    }

    private class_339 widget(String[] a) {
        List<class_339> children = screenOrFail().children();
        int i = integer(arg(a, 1).replace("#", ""));
        if (i < 1 || i > children.size()) throw new CommandError("no widget #" + i);
        return children.get(i - 1);
    }

    private void type(String[] a) {
        if (!(widget(a) instanceof class_342 field)) throw new CommandError("widget " + a[1] + " is not a text field");
        field.typeKeys(a.length > 2 ? a[2] : "");
        out.println("text field: " + field.method_1882());
    }

    private void slide(String[] a) {
        if (!(widget(a) instanceof class_357 slider)) throw new CommandError("widget " + a[1] + " is not a slider");
        slider.setValue(number(a, 2));
        out.println("slider: " + slider.getMessage().getString());
    }

    private void click(String[] a) {
        String label = String.join(" ", java.util.Arrays.copyOfRange(a, 1, a.length));
        for (class_339 w : screenOrFail().children()) {
            if (w instanceof class_4185 b && b.getMessage().getString().equalsIgnoreCase(label)) {
                b.onPress();
                out.println("pressed " + b.getMessage().getString() + (client.field_1755 == null ? "; screen closed" : ""));
                return;
            }
        }
        throw new CommandError("no button labelled " + label);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void render(String[] a) {
        class_1297 e = entity(arg(a, 1));
        class_5617 factory = EntityRendererRegistry.get(e.method_5864());
        if (factory == null) throw new CommandError("no renderer for " + typeId(e));
        class_897 renderer = factory.create(new class_5617.class_5618());
        List<String> lines = new ArrayList<>();
        renderer.render(e, lines);
        lines.forEach(out::println);
    }

    // ---- helpers ----

    private void printJoined() {
        for (class_1297 e : joined) out.println("#" + number(e) + " " + typeId(e));
        joined.clear();
    }

    private void printSounds() {
        for (String s : world.sounds) out.println("sound " + s);
        world.sounds.clear();
    }

    public int number(class_1297 e) { return numbered.indexOf(e.method_5667()) + 1; }

    /** The entity numbered n ("#n"), while it is in the world. */
    public class_1297 entity(String ref) {
        int n = integer(ref.replace("#", ""));
        class_1297 e = n >= 1 && n <= numbered.size() ? world.method_14190(numbered.get(n - 1)) : null;
        if (e == null) throw new CommandError("no entity " + ref);
        return e;
    }

    private class_1309 living(String ref) {
        if (!(entity(ref) instanceof class_1309 l)) throw new CommandError(ref + " is not a living entity");
        return l;
    }

    private static class_1792 item(String id) {
        class_1792 item = class_7923.field_41178.method_10223(new class_2960(id));
        if (item == null) throw new CommandError("unknown item: " + id);
        return item;
    }

    private static String typeId(class_1297 e) { return String.valueOf(class_7923.field_41177.method_10221(e.method_5864())); }

    private static String health(class_1297 e) {
        return e instanceof class_1309 l ? String.format(Locale.ROOT, "%.1f/%.1f", l.method_6032(), l.method_6063()) : "-";
    }

    private static String arg(String[] a, int i) {
        if (i >= a.length) throw new CommandError("missing argument " + i + " of " + a[0]);
        return a[i];
    }

    private static double number(String[] a, int i) {
        try {
            return Double.parseDouble(arg(a, i));
        } catch (NumberFormatException e) {
            throw new CommandError("not a number: " + a[i]);
        }
    }

    private static int integer(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new CommandError("not a whole number: " + s);
        }
    }

    private static class CommandError extends RuntimeException {
        CommandError(String message) { super(message); }
    }
}
