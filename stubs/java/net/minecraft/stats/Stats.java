// Stand-in for Minecraft's net.minecraft.stats.Stats (Minecraft is not served here).
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>();
    public static final ResourceLocation PLAY_TIME = ResourceLocation.withDefaultNamespace("play_time");
    public static final ResourceLocation PLAYER_KILLS = ResourceLocation.withDefaultNamespace("player_kills");
    public static final ResourceLocation DEATHS = ResourceLocation.withDefaultNamespace("deaths");
}
