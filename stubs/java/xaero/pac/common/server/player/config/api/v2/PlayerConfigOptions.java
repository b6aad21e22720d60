// Stand-in for Open Parties and Claims' xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions (OPAC is not served here).
package xaero.pac.common.server.player.config.api.v2;

import java.util.List;

public class PlayerConfigOptions {
    public static final Option<String> PARTY_NAME = new Option<>("party_name", "");
    public static final Option<Integer> CLAIMS_COLOR = new Option<>("claims_color", 0xFFFFFF);
    public static final List<Option<?>> ALL = List.of(PARTY_NAME, CLAIMS_COLOR);

    public record Option<T>(String id, T defaultValue) {
    }
}
