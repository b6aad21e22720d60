/*
 * Declares one NeoForge config option, debugLogging, off by default; SPEC is built last, so it
 * holds the option defined before it.
 */
package dev.customclaims.core.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CoreConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec.BooleanValue DEBUG_LOGGING = BUILDER.define("debugLogging", false);
    public static final ModConfigSpec SPEC = BUILDER.build();
}
