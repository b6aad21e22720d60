// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard (Minecraft is not served here).
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public PlayerTeam getPlayersTeam(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    // A player is in at most one team, so joining one leaves the previous.
    public boolean addPlayerToTeam(String playerName, PlayerTeam team) {
        PlayerTeam previous = teamsByPlayer.put(playerName, team);
        if (previous != null) {
            previous.players.remove(playerName);
        }
        return team.players.add(playerName);
    }
}
