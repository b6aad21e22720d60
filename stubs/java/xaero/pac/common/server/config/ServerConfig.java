// Stand-in for Open Parties and Claims' xaero.pac.common.server.config.ServerConfig (OPAC is not served here).
package xaero.pac.common.server.config;

import java.nio.file.Path;
import net.neoforged.neoforge.common.ModConfigSpec;

// The server settings the addon sets, kept in config/openpartiesandclaims-server.toml.
public class ServerConfig {
    public static final ServerConfig CONFIG;
    public static final ModConfigSpec SPEC;

    public final ModConfigSpec.ConfigValue<String> primaryPartySystem;
    public final ModConfigSpec.IntValue maxPlayerClaims;
    public final ModConfigSpec.BooleanValue partyOwnedClaims;
    public final ModConfigSpec.IntValue claimBonusForPartyOwner;
    public final ModConfigSpec.IntValue claimBonusPerPartyMember;

    static {
        // This stub defines only these five options and loads the file once, when the class is
        // first used; Open Parties and Claims' real server config has many more options.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        CONFIG = new ServerConfig(builder);
        SPEC = builder.build();
        SPEC.load(Path.of("config", "openpartiesandclaims-server.toml"));
    }

    private ServerConfig(ModConfigSpec.Builder builder) {
        builder.push("serverConfig");
        primaryPartySystem = builder.define("primaryPartySystem", "default");
        maxPlayerClaims = builder.defineInRange("maxPlayerClaims", 500, 0, Integer.MAX_VALUE);
        partyOwnedClaims = builder.define("partyOwnedClaims", true);
        claimBonusForPartyOwner = builder.defineInRange("claimBonusForPartyOwner", 0, 0, Integer.MAX_VALUE);
        claimBonusPerPartyMember = builder.defineInRange("claimBonusPerPartyMember", 0, 0, Integer.MAX_VALUE);
        builder.pop();
    }
}
