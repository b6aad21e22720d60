// Stand-in for the BlueMap integration's io.github.gaming32.opacbluemapintegration.OpacBluemapIntegration (that mod is not served here).
package io.github.gaming32.opacbluemapintegration;

import xaero.pac.common.claims.player.api.IPlayerClaimInfoAPI;

public class OpacBluemapIntegration {
    // The label of a player's claim markers on the map.
    public static String claimLabel(IPlayerClaimInfoAPI info) {
        return info.getClaimsName();
    }
}
