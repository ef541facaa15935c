// Stand-in for Minecraft's CompoundTag: named values of saved data, nested compounds included.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return this.values.containsKey(key);
    }

    public void remove(String key) {
        this.values.remove(key);
    }

    public void put(String key, CompoundTag tag) {
        this.values.put(key, tag);
    }

    public CompoundTag getCompound(String key) {
        return this.values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public void putString(String key, String value) {
        this.values.put(key, value);
    }

    public String getString(String key) {
        return this.values.get(key) instanceof String value ? value : "";
    }

    public void putLong(String key, long value) {
        this.values.put(key, value);
    }

    public long getLong(String key) {
        return this.values.get(key) instanceof Number value ? value.longValue() : 0L;
    }

    public void putInt(String key, int value) {
        this.values.put(key, value);
    }

    public int getInt(String key) {
        return (int) getLong(key);
    }

    public void putFloat(String key, float value) {
        this.values.put(key, value);
    }

    public float getFloat(String key) {
        return this.values.get(key) instanceof Number value ? value.floatValue() : 0F;
    }

    public void putBoolean(String key, boolean value) {
        this.values.put(key, value);
    }

    public boolean getBoolean(String key) {
        // Only a stored Boolean true counts here; Minecraft reads the value as a byte, so a
        // nonzero number stored with putInt also gives true.
        return Boolean.TRUE.equals(this.values.get(key));
    }

    @Override
    public String toString() {
        return this.values.toString();
    }
}
