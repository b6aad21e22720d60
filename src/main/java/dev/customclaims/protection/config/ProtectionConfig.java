/*
 * Declares three NeoForge boolean options for Wither summoning, keyed
 * disableWitherSummonInOverworld, End and Nether, all false by default.
 */
package dev.customclaims.protection.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ProtectionConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec.BooleanValue DISABLE_WITHER_SUMMON_IN_OVERWORLD = BUILDER.define("disableWitherSummonInOverworld", false);
    public static final ModConfigSpec.BooleanValue DISABLE_WITHER_SUMMON_IN_END = BUILDER.define("disableWitherSummonInEnd", false);
    public static final ModConfigSpec.BooleanValue DISABLE_WITHER_SUMMON_IN_NETHER = BUILDER.define("disableWitherSummonInNether", false);
    /**
     * Must stay after the defines: static fields run top to bottom, so SPEC is built once every
     * option has been defined.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}
