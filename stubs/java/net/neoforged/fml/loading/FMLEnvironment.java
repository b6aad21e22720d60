// Stand-in for FML's net.neoforged.fml.loading.FMLEnvironment (NeoForge is not served here).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    // The host sets CLIENT when a client runs in the process.
    public static Dist dist = Dist.DEDICATED_SERVER;
}
