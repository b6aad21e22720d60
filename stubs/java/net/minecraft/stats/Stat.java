// Stand-in for Minecraft's net.minecraft.stats.Stat (Minecraft is not served here).
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
