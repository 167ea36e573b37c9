// Stand-in for Minecraft's CompoundTag: named values; a missing key reads as "", 0, false or empty.
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new TreeMap<>();

    public void m_128359_(String key, String value) { values.put(key, value); }
    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128347_(String key, double value) { values.put(key, value); }
    public void m_128350_(String key, float value) { values.put(key, value); }
    public void m_128379_(String key, boolean value) { values.put(key, value); }
    public void m_128365_(String key, Tag value) { values.put(key, value); }

    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }
    /**
     * Only a stored int reads back; Minecraft converts any stored number, so a saved double gives
     * 0 here.
     */
    public int m_128451_(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public double m_128459_(String key) { return values.get(key) instanceof Double d ? d : 0.0; }
    public float m_128457_(String key) { return values.get(key) instanceof Float f ? f : 0.0f; }
    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean b && b; }
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public boolean m_128441_(String key) { return values.containsKey(key); }

    /** The list under that key when it holds compounds (type 10), else an empty list. */
    public ListTag m_128437_(String key, int type) {
        return type == 10 && values.get(key) instanceof ListTag l ? l : new ListTag();
    }

    public java.util.Set<String> keys() { return values.keySet(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        values.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':')
                .append(v instanceof String ? "\"" + v + "\"" : v));
        return sb.append('}').toString();
    }
}
