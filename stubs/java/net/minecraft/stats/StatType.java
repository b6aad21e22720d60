// Stand-in for Minecraft's net.minecraft.stats.StatType (Minecraft is not served here).
package net.minecraft.stats;

public class StatType<T> {
    public Stat<T> get(T value) {
        return new Stat<>(this, value);
    }
}
