// Stand-in for Open Parties and Claims' xaero.pac.common.server.player.config.api.v2.IPlayerConfigAPI (OPAC is not served here).
package xaero.pac.common.server.player.config.api.v2;

public interface IPlayerConfigAPI {
    <T> boolean tryToSet(PlayerConfigOptions.Option<T> option, T value);

    // The value set, else the option's default.
    <T> T getEffective(PlayerConfigOptions.Option<T> option);
}
