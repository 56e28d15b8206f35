// Stand-in for Minecraft's NbtCompound (class_2487): named values in saved data.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
    /**
     * Insertion order is kept, so method_10541 and asString list keys in the order they were put;
     * Minecraft's compound uses a hash map with no set order.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2520 method_10566(String key, class_2520 value) { return entries.put(key, value); }
    public void method_10569(String key, int v) { entries.put(key, new Value(v)); }
    public void method_10549(String key, double v) { entries.put(key, new Value(v)); }
    public void method_10556(String key, boolean v) { entries.put(key, new Value(v)); }
    public void method_10582(String key, String v) { entries.put(key, new class_2519(v)); }
    public void putFloat(String key, float v) { entries.put(key, new Value(v)); }
    public void putByte(String key, byte v) { entries.put(key, new Value(v)); }

    public void method_25927(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        entries.put(key, new Value(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public boolean method_25928(String key) {
        return entries.get(key) instanceof Value v && v.value() instanceof int[] a && a.length == 4;
    }

    public UUID method_25926(String key) {
        // A missing or malformed entry gives a UUID whose bits are all zero here, where
        // Minecraft's getUuid fails instead.
        int[] a = method_25928(key) ? (int[]) ((Value) entries.get(key)).value() : new int[4];
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public boolean method_10545(String key) { return entries.containsKey(key); }

    /** Whether the key holds that tag type; 99 stands for any number. */
    public boolean method_10573(String key, int type) {
        class_2520 e = entries.get(key);
        if (e == null) return false;
        return e.getType() == type || type == 99 && e instanceof Value v && v.value() instanceof Number;
    }

    private double number(String key) { return entries.get(key) instanceof Value v && !(v.value() instanceof int[]) ? v.number() : 0; }

    public int method_10550(String key) { return (int) number(key); }
    public double method_10574(String key) { return number(key); }
    public float getFloat(String key) { return (float) number(key); }
    public boolean method_10577(String key) { return number(key) != 0; }
    public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.value() : ""; }
    public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }

    public class_2499 method_10554(String key, int elementType) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.get(0).getType() == elementType)) return list;
        return new class_2499();
    }

    public Set<String> method_10541() { return entries.keySet(); }

    public byte getType() { return 10; }

    public String asString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue().asString());
        }
        return sb.append('}').toString();
    }

    @Override public String toString() { return asString(); }
}
