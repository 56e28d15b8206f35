// Stand-in for Minecraft's NbtList (class_2499).
package net.minecraft;

import java.util.ArrayList;

public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    public String method_10608(int i) {
        return i < size() && get(i) instanceof class_2519 s ? s.value() : "";
    }

    public class_2487 getCompound(int i) {
        return i < size() && get(i) instanceof class_2487 c ? c : new class_2487();
    }

    /**
     * Any number or flag converts here, and a negative index throws; the game's list gives 0 for
     * those and for every tag but a double.
     */
    public double getDouble(int i) {
        return i < size() && get(i) instanceof Value v ? v.number() : 0;
    }

    public byte getType() { return 9; }

    public String asString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < size(); i++) sb.append(i == 0 ? "" : ",").append(get(i).asString());
        return sb.append(']').toString();
    }
}
