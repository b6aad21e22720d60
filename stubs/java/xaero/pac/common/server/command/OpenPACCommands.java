// Stand-in for Open Parties and Claims' server commands, xaero.pac.common.server.command.OpenPACCommands (OPAC is not served here).
package xaero.pac.common.server.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import xaero.pac.common.claims.result.api.ClaimResult;
import xaero.pac.common.parties.party.Party;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.claims.ServerClaimsManager;
import xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions;

public class OpenPACCommands {
    // One word up to the next space, such as a dimension id "minecraft:overworld".
    private static final ArgumentType<String> TOKEN = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    };

    // Host-facing: the launcher calls this when it registers the server's commands.
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("openpac-claims")
                .then(Commands.literal("admin").requires(source -> source.hasPermission(2))
                        .then(Commands.literal("unclaim").then(Commands.argument("player", TOKEN).then(Commands.argument("dimension", TOKEN)
                                .then(Commands.argument("x", TOKEN).then(Commands.argument("z", TOKEN).executes(OpenPACCommands::adminUnclaim))))))
                        .then(Commands.literal("unclaim-all").then(Commands.argument("player", TOKEN).executes(OpenPACCommands::adminUnclaimAll))))
                .then(Commands.literal("party-claim-mode").executes(ctx -> setClaimMode(ctx, 1)))
                .then(Commands.literal("player-claim-mode").executes(ctx -> setClaimMode(ctx, 0)))
                .then(Commands.literal("set-color").then(Commands.argument("color", StringArgumentType.word()).executes(OpenPACCommands::setColor))));
        dispatcher.register(Commands.literal("openpac-parties")
                .then(Commands.literal("create").executes(OpenPACCommands::create))
                .then(Commands.literal("leave").executes(OpenPACCommands::leave))
                .then(Commands.literal("destroy").then(Commands.literal("confirm").executes(OpenPACCommands::destroy)))
                .then(Commands.literal("config").then(Commands.literal("party_name")
                        .then(Commands.argument("value", StringArgumentType.greedyString()).executes(OpenPACCommands::setPartyName)))));
    }

    // Host-facing: what the claims map does for the chunk the player stands in (a one-chunk area, in the player's
    // claim mode); returns the result's message.
    public static String claimCurrentChunk(ServerPlayer player, boolean claim) {
        ServerClaimsManager claims = ServerData.from(player.getServer()).getServerClaimsManager();
        ChunkPos pos = player.chunkPosition();
        return claims.tryClaimActionOverArea(player.serverLevel().dimension().location(), player.getUUID(), claims.getClaimMode(player.getUUID()),
                pos.x, pos.z, pos.x, pos.z, pos.x, pos.z, !claim, false).get(0).getResultType().message;
    }

    private static int adminUnclaim(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        int x = Integer.parseInt(ctx.getArgument("x", String.class));
        int z = Integer.parseInt(ctx.getArgument("z", String.class));
        ClaimResult<?> result = ServerData.from(ctx.getSource().getServer()).getServerClaimsManager().tryToUnclaimHelper(
                ResourceLocation.parse(ctx.getArgument("dimension", String.class)), playerId(ctx), x, z, x, z, true);
        return reply(ctx, result.getResultType().success, result.getResultType().message);
    }

    private static int adminUnclaimAll(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        UUID playerId = playerId(ctx);
        ServerClaimsManager claims = ServerData.from(ctx.getSource().getServer()).getServerClaimsManager();
        int[] count = {0};
        claims.claimsOf(playerId).forEach((dimension, chunks) -> chunks.keySet().forEach(pos -> {
            if (claims.tryToUnclaimHelper(dimension, playerId, pos.x, pos.z, pos.x, pos.z, true).getResultType().success) {
                count[0]++;
            }
        }));
        reply(ctx, true, "Unclaimed " + count[0] + " chunks.");
        return count[0];
    }

    private static int setClaimMode(CommandContext<CommandSourceStack> ctx, int modeIndex) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ServerData.from(player.getServer()).getServerClaimsManager().setClaimMode(player.getUUID(), modeIndex);
        return reply(ctx, true, modeIndex == 1 ? "You now claim for your party." : "You now claim for yourself.");
    }

    private static int setColor(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        int color = Integer.parseInt(StringArgumentType.getString(ctx, "color"), 16);
        ServerData.from(player.getServer()).getPlayerConfigManager().getLoadedConfig(player.getUUID()).tryToSet(PlayerConfigOptions.CLAIMS_COLOR, color);
        return reply(ctx, true, "Claims colour set.");
    }

    private static int create(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        boolean created = ServerData.from(player.getServer()).getPartyManager().createPartyForOwner(player) != null;
        return reply(ctx, created, created ? "Party created." : "You are already in a party.");
    }

    private static int leave(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        Party party = ServerData.from(player.getServer()).getPartyManager().getPartyByMember(player.getUUID());
        if (party == null) {
            return reply(ctx, false, "You are not in a party.");
        }
        boolean left = party.removeMember(player.getUUID());
        return reply(ctx, left, left ? "You left the party." : "The owner cannot leave; destroy the party instead.");
    }

    private static int destroy(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ServerData data = ServerData.from(player.getServer());
        Party party = data.getPartyManager().getPartyByOwner(player.getUUID());
        if (party == null) {
            return reply(ctx, false, "You own no party.");
        }
        data.getPartyManager().removeParty(party);
        return reply(ctx, true, "Party destroyed.");
    }

    private static int setPartyName(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "value");
        if (name.startsWith("\"")) {
            name = StringArgumentType.string().parse(new StringReader(name));
        }
        ServerData.from(player.getServer()).getPlayerConfigManager().getLoadedConfig(player.getUUID()).tryToSet(PlayerConfigOptions.PARTY_NAME, name);
        return reply(ctx, true, "Party name set to " + name + ".");
    }

    // A player given by UUID or by the name of an online player.
    private static UUID playerId(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String text = ctx.getArgument("player", String.class);
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            ServerPlayer player = ctx.getSource().getServer().getPlayerList().getPlayerByName(text);
            if (player == null) {
                throw new CommandSyntaxException("Unknown player " + text);
            }
            return player.getUUID();
        }
    }

    private static int reply(CommandContext<CommandSourceStack> ctx, boolean success, String message) {
        if (success) {
            ctx.getSource().sendSuccess(() -> Component.literal(message), false);
            return 1;
        }
        ctx.getSource().sendFailure(Component.literal(message));
        return 0;
    }
}
