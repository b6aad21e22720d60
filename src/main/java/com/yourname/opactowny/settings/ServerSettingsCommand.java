/*
 * Registers three Brigadier commands, usable only by operators, that read or change two server
 * flags held by ServerSettingsManager. nametags and hidenames are two names for the same pair of
 * handlers, and mapradar has its own pair. A bare command replies to the caller with the current
 * value. With one word argument, the word is parsed into a boolean and passed to the manager's
 * setter, which saves and applies it, and the change is confirmed. Each handler returns 1 on
 * success and 0 on refusal or an unknown word.
 */
package com.yourname.opactowny.settings;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/**
 * 服务端设置指令核心类
 * 注册 nametags、hidenames 和 mapradar 指令
 */
public class ServerSettingsCommand {

    /**
     * Each root requires permission level 2, so lower sources do not see the command. The bare
     * literal runs the status handler and the single-word argument runs the setter; word() takes
     * one unquoted token, so the value cannot contain spaces.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // ==========================================
        // 服务端昵称显示 (nametags 指令)
        // ==========================================
        dispatcher.register(Commands.literal("nametags")
            .requires(source -> source.hasPermission(2))
            .executes(ServerSettingsCommand::showNametagsStatus)
            .then(Commands.argument("state", StringArgumentType.word())
                .executes(ServerSettingsCommand::setNametagsState)
            )
        );
        
        // Same tree under a second name, so hidenames on also makes name tags visible: it calls
        // the same setter with the same word table.
        dispatcher.register(Commands.literal("hidenames")
            .requires(source -> source.hasPermission(2))
            .executes(ServerSettingsCommand::showNametagsStatus)
            .then(Commands.argument("state", StringArgumentType.word())
                .executes(ServerSettingsCommand::setNametagsState)
            )
        );

        // ==========================================
        // 地图雷达模式 (mapradar 指令)
        // ==========================================
        dispatcher.register(Commands.literal("mapradar")
            .requires(source -> source.hasPermission(2))
            .executes(ServerSettingsCommand::showMapRadarStatus)
            .then(Commands.argument("mode", StringArgumentType.word())
                .executes(ServerSettingsCommand::setMapRadarMode)
            )
        );
    }

    // ================= 指令执行逻辑 =================

    public static int showNametagsStatus(CommandContext<CommandSourceStack> context) {
        // The permission check is repeated inside each handler, so these methods also refuse when
        // called directly or through a path without the requires filter.
        if (!context.getSource().hasPermission(2)) {
            context.getSource().sendFailure(Component.translatable("msg.opactowny.settings.op_only"));
            return 0;
        }
        boolean enabled = ServerSettingsManager.isNametagsEnabled();
        Component statusComp = Component.translatable(enabled ? "msg.opactowny.settings.status_visible" : "msg.opactowny.settings.status_hidden");
        // false keeps this status reply to the caller instead of also relaying it to other
        // operators and the log.
        context.getSource().sendSuccess(() -> Component.translatable("msg.opactowny.settings.nametags_status", statusComp), false);
        return 1;
    }

    public static int setNametagsState(CommandContext<CommandSourceStack> context) {
        if (!context.getSource().hasPermission(2)) {
            context.getSource().sendFailure(Component.translatable("msg.opactowny.settings.op_only"));
            return 0;
        }
        // Lower-casing with Locale.ROOT makes the match case-insensitive whatever the server
        // locale; for example Show becomes show and enables tags.
        String arg = StringArgumentType.getString(context, "state").toLowerCase(Locale.ROOT);
        MinecraftServer server = context.getSource().getServer();

        // The two word sets are disjoint, so at most one flag is true; a word in neither set, such
        // as yes, gets the usage message and changes nothing.
        boolean enable = arg.equals("on") || arg.equals("true") || arg.equals("enable") || arg.equals("show");
        boolean disable = arg.equals("off") || arg.equals("false") || arg.equals("disable") || arg.equals("hide");

        if (!enable && !disable) {
            context.getSource().sendFailure(Component.translatable("msg.opactowny.settings.nametags_usage"));
            return 0;
        }

        final boolean newEnabled = enable;
        ServerSettingsManager.setNametagsEnabled(server, newEnabled);
        // true relays the change to other operators and the server log, unlike the status reply.
        context.getSource().sendSuccess(() -> Component.translatable(newEnabled ? "msg.opactowny.settings.nametags_on" : "msg.opactowny.settings.nametags_off"), true);
        return 1;
    }

    public static int showMapRadarStatus(CommandContext<CommandSourceStack> context) {
        if (!context.getSource().hasPermission(2)) {
            context.getSource().sendFailure(Component.translatable("msg.opactowny.settings.op_only"));
            return 0;
        }
        boolean hideForeign = ServerSettingsManager.isHideForeignMapRadar();
        Component statusComp = Component.translatable(hideForeign ? "msg.opactowny.settings.status_nation_only" : "msg.opactowny.settings.status_all_players");
        context.getSource().sendSuccess(() -> Component.translatable("msg.opactowny.settings.mapradar_status", statusComp), false);
        return 1;
    }

    public static int setMapRadarMode(CommandContext<CommandSourceStack> context) {
        if (!context.getSource().hasPermission(2)) {
            context.getSource().sendFailure(Component.translatable("msg.opactowny.settings.op_only"));
            return 0;
        }
        String modeArg = StringArgumentType.getString(context, "mode").toLowerCase(Locale.ROOT);
        MinecraftServer server = context.getSource().getServer();

        // The stored flag means hide-foreign, so off, true, nation and nation_only select the
        // nation-only mode named in the reply, while on, all, show_all and false show all players;
        // for example Nation becomes nation and sets hideForeign to true.
        boolean hideForeign = modeArg.equals("nation_only") || modeArg.equals("nation") || modeArg.equals("off") || modeArg.equals("hide_foreign") || modeArg.equals("true");
        boolean showAll = modeArg.equals("all") || modeArg.equals("on") || modeArg.equals("show_all") || modeArg.equals("false");

        if (!hideForeign && !showAll) {
            context.getSource().sendFailure(Component.translatable("msg.opactowny.settings.mapradar_usage"));
            return 0;
        }

        // After the usage check, showAll is exactly the opposite of hideForeign, so hideForeign
        // alone is passed on.
        ServerSettingsManager.setHideForeignMapRadar(server, hideForeign);
        context.getSource().sendSuccess(() -> Component.translatable(hideForeign ? "msg.opactowny.settings.mapradar_nation_only" : "msg.opactowny.settings.mapradar_all"), true);
        return 1;
    }
}
