/*
 * Declares two NeoForge integer options in seconds, each defaulting to 300 and limited to zero or
 * more.
 */
package dev.customclaims.war.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class WarConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    // Zero turns post-war chains off.
    public static final ModConfigSpec.IntValue POST_WAR_CHAIN_SECONDS = BUILDER.defineInRange("postWarChainSeconds", 300, 0, Integer.MAX_VALUE);
    // Zero turns AFK detection off.
    public static final ModConfigSpec.IntValue AFK_SECONDS = BUILDER.defineInRange("afkSeconds", 300, 0, Integer.MAX_VALUE);
    /**
     * Built after both defines so that SPEC includes them.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}
