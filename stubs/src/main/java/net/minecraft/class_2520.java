// Stand-in for Minecraft's NbtElement (class_2520): a value in saved data.
package net.minecraft;

public interface class_2520 {
    /** The game's tag type id: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array. */
    byte getType();

    /** SNBT text, as the game prints it. */
    String asString();

    /** A number, flag or int array held in saved data. */
    record Value(Object value) implements class_2520 {
        public byte getType() {
            if (value instanceof Boolean || value instanceof Byte) return 1;
            if (value instanceof Integer) return 3;
            if (value instanceof Long) return 4;
            if (value instanceof Float) return 5;
            if (value instanceof Double) return 6;
            return 11;
        }

        public String asString() {
            if (value instanceof Boolean b) return b ? "1b" : "0b";
            if (value instanceof Byte b) return b + "b";
            if (value instanceof Long l) return l + "L";
            if (value instanceof Float f) return f + "f";
            if (value instanceof Double d) return d + "d";
            if (value instanceof int[] a) {
                StringBuilder sb = new StringBuilder("[I;");
                for (int i = 0; i < a.length; i++) sb.append(i == 0 ? "" : ",").append(a[i]);
                return sb.append(']').toString();
            }
            return String.valueOf(value);
        }

        public double number() { return value instanceof Boolean b ? (b ? 1 : 0) : ((Number) value).doubleValue(); }
    }
}
