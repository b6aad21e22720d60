/*
 * Registers the server's chat commands and implements most of their handlers on top of the OpenPAC
 * party and claim API: admin economy tools, nation management, nation chat and chunk rules. Each
 * nation handler finds the caller's party through the primary party system and checks the caller's
 * nation role in RoleManager. It then changes roles, money or membership and reports back,
 * returning 1 on success and 0 on any refusal or caught exception. Money moves between coins the
 * player carries (NumismaticsHelper), player and party balances (EconomyManager) and nation debt
 * (NationDebtManager). openNationMenuForPlayer gathers nation, member, land-tax, diplomacy and
 * debt data into one packet for the client menu.
 */
package com.yourname.opactowny.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.yourname.opactowny.chunkrule.ChunkRuleCommand;
import com.yourname.opactowny.config.NationConfigManager;
import com.yourname.opactowny.economy.EconomyManager;
import com.yourname.opactowny.economy.NationDebtManager;
import com.yourname.opactowny.economy.NationTaxManager;
import com.yourname.opactowny.economy.NumismaticsHelper;
import com.yourname.opactowny.nation.AllianceRequestManager;
import com.yourname.opactowny.nation.InviteManager;
import com.yourname.opactowny.nation.NationRelationManager;
import com.yourname.opactowny.network.S2COpenNationMenuPacket;
import com.yourname.opactowny.passport.PassportCommand;
import com.yourname.opactowny.roles.RoleManager;
import com.yourname.opactowny.settings.ServerSettingsCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import xaero.pac.common.parties.party.api.IPartyAPI;
import xaero.pac.common.parties.party.member.PartyMemberRank;
import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.claims.player.IServerPlayerClaimInfo;
import xaero.pac.common.server.parties.party.IPartyManager;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;
import xaero.pac.common.server.parties.system.IPlayerPartySystemManager;
import xaero.pac.common.server.parties.system.api.v2.IPlayerPartySystemAPI;
import xaero.pac.common.server.player.config.IPlayerConfigManager;
import xaero.pac.common.server.player.config.api.v2.IPlayerConfigAPI;
import xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions;

/**
 * Has no fields, and every member is static, so all lasting data lives in the managers it calls
 * and handlers share nothing between calls.
 */
public class ModCommands {

    /**
     * Builds the command roots here. Permission level 2 gates the whole /townyadmin tree, so its
     * handlers do no permission checks of their own. collecttax and tax are two names for one
     * handler. Amount arguments reject values below 0.1, except setmaxwithdraw, which accepts 0.
     * board and nc use greedy strings, so they keep every remaining word including spaces. create
     * uses a plain string argument, so a name with spaces must be quoted. The "relations" and
     * "diplomacy" literals both open the menu on the diplomacy tab.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // /townyadmin — полный набор админских команд
        LiteralArgumentBuilder<CommandSourceStack> townyAdmin = Commands.literal("townyadmin")
                .requires(source -> source.hasPermission(2))

                // ── Экономика ──────────────────────────────────────────
                .then(Commands.literal("addbalance")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.1))
                                        .executes(ModCommands::addBalance))))

                // ── Настройки сервера ──────────────────────────────────
                .then(Commands.literal("nametags")
                        .executes(ServerSettingsCommand::showNametagsStatus)
                        .then(Commands.argument("state", StringArgumentType.word())
                                .executes(ServerSettingsCommand::setNametagsState)))
                .then(Commands.literal("mapradar")
                        .executes(ServerSettingsCommand::showMapRadarStatus)
                        .then(Commands.argument("mode", StringArgumentType.word())
                                .executes(ServerSettingsCommand::setMapRadarMode)))

                // ── Ручной запуск сбора налогов ──────────────────────
                .then(Commands.literal("collecttax")
                        .executes(ModCommands::collectTaxAdmin))

                // Алиас для удобства
                .then(Commands.literal("tax")
                        .executes(ModCommands::collectTaxAdmin));

        // Under /nation chunkrule, Brigadier prefers a literal child that matches over the rule
        // argument, so "chunkrule info" runs showInfo. Any other single word runs
        // showSpecificRule, and a word followed by a value sets the rule, just as "chunkrule set"
        // does. The three register calls at the end add commands from their own classes to the
        // same dispatcher. If any of them registers a root literal already used here, Brigadier
        // merges it into the existing node.
        dispatcher.register(townyAdmin);

        // /nation — все игроки
        dispatcher.register(Commands.literal("nation")
                .executes(ModCommands::openNationMenu)
                .then(Commands.literal("create")
                        .then(Commands.argument("name", StringArgumentType.string())
                                .executes(ModCommands::createNation)))
                .then(Commands.literal("deposit")
                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.1))
                                .executes(ModCommands::depositToNation)))
                .then(Commands.literal("withdraw")
                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.1))
                                .executes(ModCommands::withdrawFromNation)))
                .then(Commands.literal("setrank")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("rank", StringArgumentType.string())
                                        .executes(ModCommands::setRank))))
                .then(Commands.literal("transfer")
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(ModCommands::transferLeadership)))
                .then(Commands.literal("setmaxwithdraw")
                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0))
                                .executes(ModCommands::setMaxWithdraw)))
                .then(Commands.literal("addmilitary")
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(ModCommands::addMilitary)))
                .then(Commands.literal("removemilitary")
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(ModCommands::removeMilitary)))
                // Приглашение в нацию
                .then(Commands.literal("invite")
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(ModCommands::invitePlayer)))
                .then(Commands.literal("accept")
                        .executes(ModCommands::acceptInvite))
                .then(Commands.literal("leave")
                        .executes(ModCommands::leaveNation))
                .then(Commands.literal("board")
                        .then(Commands.argument("message", StringArgumentType.greedyString())
                                .executes(ModCommands::setBoard)))
                .then(Commands.literal("relations")
                        .executes(ModCommands::openRelationsMenu))
                .then(Commands.literal("diplomacy")
                        .executes(ModCommands::openRelationsMenu))
                .then(Commands.literal("acceptally")
                        .executes(ModCommands::acceptAlliance))
                .then(Commands.literal("declineally")
                        .executes(ModCommands::declineAlliance))
                .then(Commands.literal("chunkrule")
                        .executes(ChunkRuleCommand::openGuiOrInfo)
                        .then(Commands.literal("gui")
                                .executes(ChunkRuleCommand::openGui))
                        .then(Commands.literal("info")
                                .executes(ChunkRuleCommand::showInfo))
                        .then(Commands.literal("clear")
                                .executes(ChunkRuleCommand::clearRules))
                        .then(Commands.literal("set")
                                .then(Commands.argument("rule", StringArgumentType.word())
                                        .then(Commands.argument("value", StringArgumentType.word())
                                                .executes(ChunkRuleCommand::setRule))))
                        .then(Commands.argument("rule", StringArgumentType.word())
                                .executes(ChunkRuleCommand::showSpecificRule)
                                .then(Commands.argument("value", StringArgumentType.word())
                                        .executes(ChunkRuleCommand::setRule)))));

        // Национальный чат
        dispatcher.register(Commands.literal("nc")
                .then(Commands.argument("message", StringArgumentType.greedyString())
                        .executes(ModCommands::nationChat)));

        // Правила чанков
        ChunkRuleCommand.register(dispatcher);

        // Настройки сервера (nametags, mapradar)
        ServerSettingsCommand.register(dispatcher);

        // Паспорт игрока
        PassportCommand.register(dispatcher);
    }

    /**
     * /townyadmin collecttax|tax — ручной запуск сбора налогов
     */
    private static int collectTaxAdmin(CommandContext<CommandSourceStack> ctx) {
        // Runs one tax pass over all nations right away, passing true to collectAllTaxes, and
        // shows the summary string it returns. The true given to sendSuccess lets that feedback
        // also reach other operators and the log. Like every handler here, an exception becomes a
        // translated error message carrying its text, or "unknown" when the exception has no
        // message, and the command returns 0.
        try {
            var server = ctx.getSource().getServer();
            String result = NationTaxManager.collectAllTaxes(server, true);

            ctx.getSource().sendSuccess(() -> Component.literal(result), true);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nation acceptally — принять запрос на союз
     */
        private static int acceptAlliance(CommandContext<CommandSourceStack> ctx) {
        // getPlayerOrException throws when the command comes from the console or a command block,
        // and that lands in the catch as an error. AllianceRequestManager does all checks and
        // sends all messages for the alliance, so this handler returns 1 whenever that call does
        // not throw.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            AllianceRequestManager.acceptAllianceRequest(player);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nation declineally — отклонить запрос на союз
     */
    private static int declineAlliance(CommandContext<CommandSourceStack> ctx) {
        // Same shape as acceptAlliance: the manager does the work and tells the player, and 1 is
        // returned whenever it does not throw.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            AllianceRequestManager.declineAllianceRequest(player);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nation relations — сразу открывает вкладку дипломатии
     */
    private static int openRelationsMenu(CommandContext<CommandSourceStack> ctx) {
        // Asks for tab 1, the diplomacy tab. openNationMenuForPlayer catches its own exceptions,
        // so this catch only sees a failure to resolve the calling player.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            openNationMenuForPlayer(player, /* TAB_RELATIONS */ 1);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nation — отправляет все данные на клиент для открытия меню нации
     */
    private static int openNationMenu(CommandContext<CommandSourceStack> ctx) {
        // Asks for tab 0, the nation tab. A player outside a nation is still moved to the
        // diplomacy tab inside openNationMenuForPlayer.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            openNationMenuForPlayer(player, /* TAB_NATION */ 0);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * Collects every value the client menu shows and sends them as one S2COpenNationMenuPacket.
     * The defaults declared below are what a player without a nation receives: empty name, zero
     * budget, no members, no land value or tax, and no debt. If the primary party system is
     * missing, nothing is sent. If any step throws, the stack trace is printed and nothing is sent
     * either. initialTab is only a request: the method overrides it to the diplomacy tab for
     * players outside a nation.
     */
    public static void openNationMenuForPlayer(ServerPlayer player, int initialTab) {
        try {
            IServerData<?, ?> serverData = ServerData.from(player.getServer());

            IPlayerPartySystemAPI<?> partySystem = serverData.getPlayerPartySystemManager().getPrimarySystem();
            if (partySystem == null)
                return;

            // Either a null result or one that is not an IPartyAPI takes the else branch below and
            // keeps all nation fields at their defaults.
            Object party = partySystem.getPartyByMember(player.getUUID());

            String nationName = "";
            double budget = 0;
            long creationTime = 0;
            int memberCount = 0;
            List<S2COpenNationMenuPacket.MemberData> members = new ArrayList<>();
            boolean isLeader = false;
            UUID myPartyId = null;
            double totalLandValue = 0;
            double weeklyTax = 0;
            // Read even for players without a nation, so the next tax time is sent in every
            // packet.
            long nextTaxTime = NationTaxManager.getNextTaxTime();

            if (party instanceof IPartyAPI partyAPI) {
                myPartyId = partyAPI.getId();

                // Название нации — RoleManager хранит user-given name (fallback к дефолтному)
                String customNationName = RoleManager.getNationName(myPartyId);
                nationName = customNationName;

                // The name falls back in order. First comes the name stored by RoleManager, then
                // the primary party name registered for the owner, then the party's default name,
                // and last the literal "Nation". For example, a party with no stored name whose
                // owner has no registered party name shows its default name.
                if (nationName == null || nationName.isEmpty()) {
                    UUID ownerId = partyAPI.getOwner().getUUID();
                    Component nameComp = serverData.getPlayerPartySystemManager().getPrimaryPartyNameByOwner(ownerId);
                    nationName = nameComp != null ? nameComp.getString() : partyAPI.getDefaultName();
                }

                if (nationName == null || nationName.isEmpty())
                    nationName = "Nation";

                // Бюджет и время создания
                budget = EconomyManager.getPartyBalance(myPartyId);
                // Creation time comes from RoleManager and not from OpenPAC, so it is the time
                // createNation recorded.
                creationTime = RoleManager.getCreationTime(myPartyId);
                memberCount = partyAPI.getMemberCount();

                // Считаем стоимость земли нации (только занятые чанки) для еженедельного налога
                UUID ownerId = partyAPI.getOwner() != null ? partyAPI.getOwner().getUUID() : null;
                // Land value is taken from the owner's claims only, because claim info is looked
                // up per player by the owner's UUID. Each claimed chunk in each dimension adds
                // calculateChunkBasePrice for its x and z, so the total depends on where chunks
                // are and not only on how many there are.
                if (ownerId != null && serverData.getServerClaimsManager() != null) {
                    IServerPlayerClaimInfo<?> claimInfo = serverData.getServerClaimsManager().getPlayerInfo(ownerId);
                    if (claimInfo != null) {
                        int chunks = claimInfo.getClaimCount();
                        // A one-element array lets the nested lambdas add to the total, since a
                        // Java lambda cannot reassign a captured local variable.
                        double[] landVal = {0};
                        claimInfo.getStream().forEach(dimEntry -> dimEntry.getValue().getStream()
                                .forEach(posList -> posList.getStream().forEach(chunkPos -> {
                                    landVal[0] += NationTaxManager.calculateChunkBasePrice(chunkPos.x, chunkPos.z);
                                })));
                        totalLandValue = landVal[0];
                        // Прогрессивная ставка налога по числу чанков
                        double taxRate = NationTaxManager.getTaxRatePercent(chunks);
                        // The rate is a percentage chosen from the claim count, and the tax is
                        // rounded to a whole number. If the land value were 12,345 and
                        // getTaxRatePercent returned 2, the tax would be 12,345 × 0.02 = 246.9,
                        // which rounds to 247.
                        weeklyTax = Math.round(totalLandValue * (taxRate / 100.0));
                    }
                }

                // Собираем участников вместе с их ролями
                UUID finalMyPartyId = myPartyId;
                IPartyAPI finalPartyAPI = partyAPI;
                // Each member the party reports gets one entry, with the role RoleManager holds
                // for that party and UUID. The list is then sorted by role priority, with ties
                // broken by name ignoring case. So "alice" comes before "Bob" when both have the
                // same role priority.
                partyAPI.getMemberInfoStream().forEach(m -> {
                    String role = RoleManager.getRole(finalPartyAPI, m.getUUID());
                    members.add(
                            new S2COpenNationMenuPacket.MemberData(m.getUUID(), m.getUsername(), role));
                });

                // Сортировка: по приоритету роли, затем по имени
                members.sort(java.util.Comparator
                        .comparingInt((S2COpenNationMenuPacket.MemberData m) -> RoleManager.getRolePriority(m.role()))
                        .thenComparing(S2COpenNationMenuPacket.MemberData::name,
                                String.CASE_INSENSITIVE_ORDER));

                // Определяем, является ли текущий игрок мэром или заместителем
                String myRole = RoleManager.getRole(partyAPI, player.getUUID());
                // Only Mayor and Deputy make this flag true. The commands that change the nation
                // each check the role again on the server, so the flag alone grants nothing.
                isLeader = myRole.equals("Mayor") || myRole.equals("Deputy");
            } else {
                // Игрок без нации всегда попадает во вкладку дипломатии
                initialTab = 1; // TAB_RELATIONS
            }

            // Lists every party the party manager knows, including the viewer's own, together with
            // its relation to the viewer's party. A player outside a nation still gets the list,
            // and getRelation is then called with a null own ID.
            List<S2COpenNationMenuPacket.NationEntryData> nationsList = new ArrayList<>();
            IPartyManager<?> partyManager = serverData.getPartyManager();
            if (partyManager != null) {
                // toList() collects the stream into a list before the loop runs.
                for (Object partyObj : partyManager.getAllStream().toList()) {
                    if (partyObj instanceof IServerPartyAPI partyAPI) {
                        UUID partyId = partyAPI.getId();
                        // Пропускаем пустые партии и партии, которых уже нет в менеджере
                        if (partyAPI.getMemberCount() == 0) {
                            continue;
                        }
                        // A party that is streamed but can no longer be found by its own ID is
                        // left out.
                        if (partyManager.getPartyById(partyId) == null) {
                            continue;
                        }
                        String customName = RoleManager.getNationName(partyId);
                        // Unlike the menu title above, other nations' names skip the owner's
                        // party-name lookup and the "Nation" default: the stored name is used when
                        // present, and the default name otherwise.
                        String name = (customName != null && !customName.isEmpty())
                                ? customName
                                : partyAPI.getDefaultName();

                        // A party without an owner shows "-" as its mayor.
                        String mayorName = partyAPI.getOwner() != null ? partyAPI.getOwner().getUsername() : "-";
                        int count = partyAPI.getMemberCount();

                        NationRelationManager.RelationType rel = NationRelationManager.getRelation(myPartyId, partyId);
                        // rel.name() sends the enum constant's name as text.
                        nationsList.add(new S2COpenNationMenuPacket.NationEntryData(partyId, name, mayorName, count, rel.name()));
                    }
                }
            }

            // The PvP flags and debt fields are false or zero when the viewer has no nation,
            // because every lookup is guarded by the null party ID.
            boolean disableResidentPvp = myPartyId != null && RoleManager.isResidentPvpDisabled(myPartyId);
            boolean disableAllyPvp = myPartyId != null && RoleManager.isAllyPvpDisabled(myPartyId);

            // Данные о задолженности
            double debtAmount = myPartyId != null ? NationDebtManager.getDebt(myPartyId) : 0;
            boolean isCrisis = myPartyId != null && NationDebtManager.isInCrisis(myPartyId);
            long remainingGraceMillis = myPartyId != null ? NationDebtManager.getRemainingGraceMillis(myPartyId) : 0;
            long remainingDecayMillis = myPartyId != null ? NationDebtManager.getRemainingDecayMillis(myPartyId) : 0;

            // The constructor arguments are positional, and several neighbouring doubles, longs
            // and booleans have the same type. Swapping two of them would compile without error,
            // so keep this order in step with the packet's constructor.
            PacketDistributor.sendToPlayer(player,
                    new S2COpenNationMenuPacket(nationName, budget, creationTime, memberCount, members, isLeader,
                            nationsList, initialTab, totalLandValue, weeklyTax, nextTaxTime,
                            disableResidentPvp, disableAllyPvp,
                            debtAmount, isCrisis, remainingGraceMillis, remainingDecayMillis));

        } catch (Exception e) {
            // Failures are only printed. The handler that called this still returns 1, and the
            // player gets no menu and no error message.
            e.printStackTrace();
        }
    }

    /**
     * /nation invite <player> — приглашение игрока в нацию (только Мэр/Зам)
     */
    private static int invitePlayer(CommandContext<CommandSourceStack> ctx) {
        // Only a Mayor or Deputy may invite, and only a player who belongs to no party at all. The
        // target argument resolves only players who are online. The invite is stored by
        // InviteManager together with the inviter's name and the nation name resolved at this
        // moment.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");

            var serverData = ServerData.from(player.getServer());
            var partySystem = serverData.getPlayerPartySystemManager().getPrimarySystem();
            if (partySystem == null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.opac_not_loaded"));
                return 0;
            }

            Object party = partySystem.getPartyByMember(player.getUUID());
            if (party == null || !(party instanceof IPartyAPI partyAPI)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.not_in_nation"));
                return 0;
            }

            UUID partyId = partyAPI.getId();
            String playerRole = RoleManager.getRole(partyAPI, player.getUUID());

            if (!playerRole.equals("Mayor") && !playerRole.equals("Deputy")) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.invite.only_mayor_deputy"));
                return 0;
            }

            // Проверяем что цель не в нации
            Object targetParty = partySystem.getPartyByMember(target.getUUID());
            // Any party blocks the invite, whether or not it was created as a nation through these
            // commands.
            if (targetParty != null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.invite.already_in_nation"));
                return 0;
            }

            // The name falls back from the stored name to the party's default name and then to
            // "Nation", skipping the owner lookup the menu uses.
            String nationName = RoleManager.getNationName(partyId);
            if (nationName == null || nationName.isEmpty()) {
                nationName = partyAPI.getDefaultName();
            }
            if (nationName == null || nationName.isEmpty()) {
                nationName = "Nation";
            }

            InviteManager.invite(target.getUUID(), partyId, player.getScoreboardName(), nationName);

            // The target is told directly. The inviter's confirmation is not shared with
            // operators.
            target.sendSystemMessage(Component.translatable("msg.opactowny.invite.received", nationName));
            ctx.getSource().sendSuccess(() -> Component.translatable("msg.opactowny.invite.sent", target.getScoreboardName()), false);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nation accept — принять приглашение в нацию
     */
    private static int acceptInvite(CommandContext<CommandSourceStack> ctx) {
        // The pending invite is fetched first, before the party system is checked. The player is
        // then added to the invited party with OpenPAC's MEMBER rank, while RoleManager records
        // them as Resident with the current time as their join time.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();

            InviteManager.InviteData inviteData = InviteManager.acceptInvite(player.getUUID());
            if (inviteData == null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.invite.none"));
                return 0;
            }

            var serverData = ServerData.from(player.getServer());
            var partySystem = serverData.getPlayerPartySystemManager().getPrimarySystem();
            if (partySystem == null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.opac_not_loaded"));
                return 0;
            }

            // Получаем партию по ID из приглашения и добавляем игрока
            var partyManager = serverData.getPartyManager();
            // The party is looked up by the ID stored in the invite, so a party that has since
            // been removed ends in the not-found message below.
            Object party = partyManager.getPartyById(inviteData.partyId());
            if (party != null && party instanceof IServerPartyAPI serverParty) {
                // A null result from addMember is treated as the player already being in a party,
                // and nothing else is changed.
                if (serverParty.addMember(player.getUUID(), PartyMemberRank.MEMBER, player.getScoreboardName()) == null) {
                    ctx.getSource().sendFailure(Component.translatable("msg.opactowny.create.already_in_nation"));
                    return 0;
                }
                RoleManager.setRole(inviteData.partyId(), player.getUUID(), "Resident");
                // Role and join time are written only after addMember succeeds, so a rejected join
                // leaves RoleManager untouched. The claim-mode command that follows runs as the
                // player with permission level 4 and its output suppressed. It therefore works
                // whatever the player's own permission level, and the player sees no extra chat
                // from it.
                RoleManager.setMemberJoinTime(inviteData.partyId(), player.getUUID(), System.currentTimeMillis());

                // Сразу переключаем игрока в партийный режим приватов
                player.getServer().getCommands().performPrefixedCommand(
                        player.createCommandSourceStack().withPermission(4).withSuppressedOutput(),
                        "openpac-claims party-claim-mode");

                ctx.getSource().sendSuccess(() -> Component.translatable("msg.opactowny.invite.joined", inviteData.nationName()), false);

                // Уведомить остальных участников
                serverParty.getOnlineMemberStream().forEach(member -> {
                    // The player who joined is skipped because they already got the success
                    // message above.
                    if (!member.getUUID().equals(player.getUUID())) {
                        member.sendSystemMessage(Component.translatable("msg.opactowny.invite.joined_broadcast", player.getScoreboardName()));
                    }
                });

                return 1;
            }

            // Reached when the party is missing or is not a server-side party.
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.invite.nation_not_found"));
            return 0;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nation leave — покинуть нацию. Мэр не может покинуть нацию.
     */
    private static int leaveNation(CommandContext<CommandSourceStack> ctx) {
        // Leaving is refused for the Mayor and while the party is in an active war, as reported by
        // the war manager. Otherwise the player is removed through the API and their role is
        // cleared. Then two OpenPAC commands run as the player with level 4 and no output: one
        // leaves the party and the other sets claims back to personal mode.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            IServerData<?, ?> serverData = ServerData.from(player.getServer());
            IPlayerPartySystemAPI<?> partySystem = serverData.getPlayerPartySystemManager()
                    .getPrimarySystem();

            if (partySystem == null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.opac_not_loaded"));
                return 0;
            }

            Object party = partySystem.getPartyByMember(player.getUUID());
            if (party == null || !(party instanceof IPartyAPI partyAPI)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.not_in_nation"));
                return 0;
            }

            UUID partyId = partyAPI.getId();
            // This lookup passes the party ID, while invitePlayer passes the party object; both
            // forms are RoleManager methods.
            String playerRole = RoleManager.getRole(partyId, player.getUUID());

            // Мэр не может покинуть нацию
            if (playerRole.equals("Mayor")) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.leave.mayor_cannot"));
                return 0;
            }

            // Игрок не может покинуть нацию во время войны
            if (dev.customclaims.war.CustomClaimsWarMod.services().warManager()
                    .isPartyInActiveWar(partyId)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.leave.in_war"));
                return 0;
            }

            // Удаляем игрока из партии через API
            if (party instanceof IServerPartyAPI serverParty) {
                serverParty.removeMember(player.getUUID());
            } else {
                // A party that is not server-side cannot have members removed here, so the command
                // stops before the role or claim mode is touched.
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.leave.failed"));
                return 0;
            }

            // Очищаем роль игрока
            RoleManager.removeRole(partyId, player.getUUID());

            // Выходим из партии OpenPAC и возвращаем личный режим приватов
            player.getServer().getCommands().performPrefixedCommand(
                    player.createCommandSourceStack().withPermission(4).withSuppressedOutput(),
                    "openpac-parties leave");
            player.getServer().getCommands().performPrefixedCommand(
                    player.createCommandSourceStack().withPermission(4).withSuppressedOutput(),
                    "openpac-claims player-claim-mode");

            // Reached only after the API removal, the role removal and both commands have run
            // without throwing.
            ctx.getSource().sendSuccess(() -> Component.translatable("msg.opactowny.leave.success"), false);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nation board <message> — задать объявление нации (только Мэр/Зам)
     */
    private static int setBoard(CommandContext<CommandSourceStack> ctx) {
        // Only a Mayor or Deputy may set the board. The greedy argument keeps everything after
        // "board", so the stored message may contain spaces. The message is handed to RoleManager
        // as typed.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            String message = StringArgumentType.getString(ctx, "message");

            var serverData = ServerData.from(player.getServer());
            var partySystem = serverData.getPlayerPartySystemManager().getPrimarySystem();
            if (partySystem == null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.opac_not_loaded"));
                return 0;
            }

            Object party = partySystem.getPartyByMember(player.getUUID());
            if (party == null || !(party instanceof IPartyAPI partyAPI)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.not_in_nation"));
                return 0;
            }

            UUID partyId = partyAPI.getId();
            String playerRole = RoleManager.getRole(partyId, player.getUUID());

            if (!playerRole.equals("Mayor") && !playerRole.equals("Deputy")) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.board.only_mayor_deputy"));
                return 0;
            }

            RoleManager.setBoard(partyId, message);
            ctx.getSource().sendSuccess(() -> Component.translatable("msg.opactowny.board.updated"), false);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nc <message> — национальный чат (рассылка всем онлайн-участникам партии)
     */
    private static int nationChat(CommandContext<CommandSourceStack> ctx) {
        // Sends one formatted line to every online member of the sender's party, the sender
        // included. Nothing is stored, and members who are offline never see it.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            String message = StringArgumentType.getString(ctx, "message");

            var serverData = ServerData.from(player.getServer());
            var partySystem = serverData.getPlayerPartySystemManager().getPrimarySystem();
            if (partySystem == null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.opac_not_loaded"));
                return 0;
            }

            Object party = partySystem.getPartyByMember(player.getUUID());
            if (party == null || !(party instanceof IPartyAPI partyAPI)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.not_in_nation"));
                return 0;
            }

            // The nation name uses the same fallback as invitePlayer: the stored name, then the
            // default name, then "Nation".
            String nationName = RoleManager.getNationName(partyAPI.getId());
            if (nationName == null || nationName.isEmpty()) {
                nationName = partyAPI.getDefaultName();
            }
            if (nationName == null || nationName.isEmpty()) {
                nationName = "Nation";
            }

            // A party that is not server-side ends the command with 0 and no message.
            if (!(party instanceof IServerPartyAPI serverParty))
                return 0;

            // The line is built as a literal component with formatting codes inside the text, so
            // it is shown as written and not translated.
            String chatMessage = "§6[NC] §7" + nationName + " §f" + player.getScoreboardName() + ": §f" + message;

            serverParty.getOnlineMemberStream().forEach(member -> {
                member.sendSystemMessage(Component.literal(chatMessage));
            });

            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * Helper для получения партии игрока через API OpenPAC.
     */
    public static IServerPartyAPI getPlayerParty(MinecraftServer server, UUID playerUUID) {
        // Looks the player up three ways and returns the first hit: as a party owner, then as a
        // member in the party manager, then as a member in the primary party system. Any missing
        // service along the way gives null, and so does any exception. Callers such as
        // createNation read null as "not in a nation" and cannot tell that apart from a failed
        // lookup.
        try {
            IServerData<?, ?> serverData = ServerData.from(server);
            if (serverData == null) {
                return null;
            }

            // 1) Пробуем получить партию через partyManager по владельцу или участнику
            IPartyManager<?> partyManager = serverData.getPartyManager();
            if (partyManager != null) {
                Object party = partyManager.getPartyByOwner(playerUUID);
                if (party instanceof IServerPartyAPI) {
                    return (IServerPartyAPI) party;
                }
                party = partyManager.getPartyByMember(playerUUID);
                if (party instanceof IServerPartyAPI) {
                    return (IServerPartyAPI) party;
                }
            }

            // 2) Фоллбек на primary party system
            IPlayerPartySystemManager partySystemManager = serverData.getPlayerPartySystemManager();
            if (partySystemManager == null) {
                return null;
            }
            IPlayerPartySystemAPI<?> partySystem = partySystemManager.getPrimarySystem();
            if (partySystem == null) {
                return null;
            }

            Object party = partySystem.getPartyByMember(playerUUID);
            if (!(party instanceof IServerPartyAPI)) {
                return null;
            }

            return (IServerPartyAPI) party;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * /nation create <name> — создать нацию (берет деньги из кармана)
     */
    private static int createNation(CommandContext<CommandSourceStack> ctx) {
        // Takes the creation cost before touching OpenPAC and gives the same rounded amount back
        // on the two failure paths that follow, when OpenPAC is not ready or no party could be
        // made. The cost is rounded to whole coins, so a configured 99.6 takes 100 coins and the
        // message shows "100".
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            // trim() removes surrounding spaces, so a quoted name made only of spaces is rejected
            // as empty.
            String name = StringArgumentType.getString(ctx, "name").trim();

            // Проверка, что имя не пустое
            if (name.isEmpty()) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.create.name_empty"));
                return 0;
            }

            // Проверка, что игрок не в нации
            IServerPartyAPI existing = getPlayerParty(player.getServer(), player.getUUID());
            // Membership of any party, found by owner or by member, blocks creation.
            if (existing != null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.create.already_in_nation"));
                return 0;
            }

            double cost = NationConfigManager.getConfig().nationCreationCost;
            if (!NumismaticsHelper.takeCoins(player, (long) Math.round(cost))) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.create.insufficient_coins",
                    String.format(Locale.ROOT, "%.0f", cost)));
                return 0;
            }

            IServerData<?, ?> serverData = ServerData.from(player.getServer());
            
            if (serverData == null || serverData.getPartyManager() == null) {
                // The refund uses the same rounding as the charge, so the player gets back exactly
                // what was taken.
                NumismaticsHelper.giveCoins(player, (long) Math.round(cost));
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", "OpenPAC not initialized"));
                return 0;
            }

            IServerPartyAPI newParty = null;
            // 1. Попытка создать через API OpenPAC
            try {
                // An exception from the API call is swallowed and leaves newParty null, which
                // sends creation to the command fallback below.
                newParty = serverData.getPartyManager().createPartyForOwner(player);
            } catch (Exception e) {
            }

            // 2. Fallback к командной строке OpenPAC
            if (newParty == null) {
                player.getServer().getCommands().performPrefixedCommand(
                        player.createCommandSourceStack().withPermission(4).withSuppressedOutput(),
                        "openpac-parties create");
                // The fallback command gives back no party object, so the new party is found again
                // by looking up the player.
                newParty = getPlayerParty(player.getServer(), player.getUUID());
            }

            if (newParty == null) {
                NumismaticsHelper.giveCoins(player, (long) Math.round(cost));
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.create.failed"));
                return 0;
            }

            UUID partyId = newParty.getId();

            // Обновляем права игрока после создания партии
            try {
                // The permission refresh, claim mode, config name and name command are each
                // wrapped on their own. One of them failing neither stops the others nor undoes
                // the creation.
                if (serverData.getPlayerPermissionChangeHandler() != null) {
                    serverData.getPlayerPermissionChangeHandler().sendCommandsAndUpdatePermissions(player, serverData,
                            false);
                }
            } catch (Exception ignored) {
            }

            // Включаем партийный режим приватов по умолчанию
            try {
                player.getServer().getCommands().performPrefixedCommand(
                        player.createCommandSourceStack().withPermission(4).withSuppressedOutput(),
                        "openpac-claims party-claim-mode");
            } catch (Exception ignored) {
            }

            // These RoleManager writes come after the party exists and before the OpenPAC name
            // steps. The menu and the chat read RoleManager's name first, so they show the chosen
            // name even if the OpenPAC naming fails.
            RoleManager.setRole(partyId, player.getUUID(), "Mayor");
            RoleManager.setCreationTime(partyId, System.currentTimeMillis());
            RoleManager.setMemberJoinTime(partyId, player.getUUID(), System.currentTimeMillis());
            RoleManager.setNationName(partyId, name);

            // Записываем название партии в конфиг игрока и синхронизируем с клиентом
            try {
                IPlayerConfigManager configManager = serverData.getPlayerConfigManager();
                if (configManager != null) {
                    IPlayerConfigAPI config = configManager.getLoadedConfig(player.getUUID());
                    if (config != null) {
                        // tryToSet writes the name into the owner's OpenPAC player config, and the
                        // sync call then pushes that config to the player's client.
                        config.tryToSet(PlayerConfigOptions.PARTY_NAME, name);
                        configManager.getSynchronizer().syncAllToClient(player);
                    }
                }
            } catch (Exception ignored) {
            }

            // Дополнительно задаём название партии командой OpenPAC
            try {
                player.getServer().getCommands().performPrefixedCommand(
                        player.createCommandSourceStack().withPermission(4).withSuppressedOutput(),
                        "openpac-parties config party_name " + name);
            } catch (Exception ignored) {
            }

            // The success message shows the cost with no decimals, matching the rounded amount
            // that was taken.
            ctx.getSource().sendSuccess(
                    () -> Component.translatable("msg.opactowny.create.success", name, String.format(Locale.ROOT, "%.0f", cost)), false);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nation setrank <player> <rank> — сменить звание
     * Звания: Deputy, FinanceMinister, DefenseMinister, Military, остальное — Resident.
     * Доступно Мэру, Заму и тем, кто может управлять военными.
     * Звание мэра через эту команду не назначается.
     */
    private static int setRank(CommandContext<CommandSourceStack> ctx) {
        // Two levels of authority apply. A Mayor or Deputy may give any listed rank except Mayor
        // to any member who is not the Mayor. A player who only passes canManageMilitary may act
        // only on members who are now Military or Resident, and may only give Military or
        // Resident. For example, such a player asking for "deputy" on a Resident passes the target
        // check but is refused once the rank is mapped.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
            String rank = StringArgumentType.getString(ctx, "rank");

            IServerData<?, ?> serverData = ServerData.from(player.getServer());
            IPlayerPartySystemAPI<?> partySystem = serverData.getPlayerPartySystemManager()
                    .getPrimarySystem();

            if (partySystem == null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.opac_not_loaded"));
                return 0;
            }

            Object party = partySystem.getPartyByMember(player.getUUID());
            if (party == null || !(party instanceof IPartyAPI partyAPI)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.not_in_nation"));
                return 0;
            }

            UUID partyId = partyAPI.getId();

            // Проверяем, что цель в той же нации
            Object targetParty = partySystem.getPartyByMember(target.getUUID());
            // The target must be in the caller's own party, compared by party ID. A target with no
            // party fails here with the user-not-found message.
            if (targetParty == null || !(targetParty instanceof IPartyAPI targetPartyAPI) ||
                    !targetPartyAPI.getId().equals(partyId)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.rank.user_not_found"));
                return 0;
            }

            String playerRole = RoleManager.getRole(partyId, player.getUUID());
            boolean isMayorOrDeputy = playerRole.equals("Mayor") || playerRole.equals("Deputy");
            if (!isMayorOrDeputy
                    && !RoleManager.canManageMilitary(partyId, player.getUUID())) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.rank.no_perm"));
                return 0;
            }

            String currentTargetRole = RoleManager.getRole(partyId, target.getUUID());
            // The Mayor's role cannot be changed through setrank by anyone, a Deputy included.
            if ("Mayor".equals(currentTargetRole)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.rank.no_perm"));
                return 0;
            }
            if (!isMayorOrDeputy && !"Military".equals(currentTargetRole) && !"Resident".equals(currentTargetRole)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.rank.no_perm"));
                return 0;
            }

            String targetRole;
            // Mayor is refused in either language before the switch, with a hint pointing to the
            // transfer command.
            if (rank.equalsIgnoreCase("mayor") || rank.equalsIgnoreCase("мэр")) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.rank.mayor_transfer_hint"));
                return 0;
            }

            // Matching uses the lowercased text, so "Зам" and "DEPUTY" both map to Deputy. Any
            // word not listed, a typo included, becomes Resident without a warning.
            switch (rank.toLowerCase()) {
                case "deputy":
                case "заместитель":
                case "зам":
                    targetRole = "Deputy";
                    break;
                case "financeminister":
                case "министрфинансов":
                case "финансист":
                    targetRole = "FinanceMinister";
                    break;
                case "defenseminister":
                case "министробороны":
                    targetRole = "DefenseMinister";
                    break;
                case "military":
                case "военный":
                    targetRole = "Military";
                    break;
                default:
                    targetRole = "Resident";
                    break;
            }

            // This second check is needed because the first only limited which targets a military
            // manager may touch, not which rank they may give.
            if (!isMayorOrDeputy && !"Military".equals(targetRole) && !"Resident".equals(targetRole)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.rank.no_perm"));
                return 0;
            }

            RoleManager.setRole(partyId, target.getUUID(), targetRole);
            ctx.getSource().sendSuccess(
                    () -> Component.translatable("msg.opactowny.role.changed", target.getScoreboardName(), targetRole),
                    false);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nation transfer <player> — передать лидерство нации другому участнику
     * Только Мэр может передать пост. Цель должна быть участником нации.
     */
    private static int transferLeadership(CommandContext<CommandSourceStack> ctx) {
        // Only the current Mayor may hand over the post, and only to another member of the same
        // party. The self-check runs first, before any party lookup, so it works even when the
        // party system is missing. RoleManager.transferMayor makes the role change.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");

            // Comparing the two player objects catches a Mayor naming themselves, which gets the
            // already-mayor message.
            if (player.equals(target)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.transfer.already_mayor"));
                return 0;
            }

            IServerData<?, ?> serverData = ServerData.from(player.getServer());
            IPlayerPartySystemAPI<?> partySystem = serverData.getPlayerPartySystemManager()
                    .getPrimarySystem();

            if (partySystem == null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.opac_not_loaded"));
                return 0;
            }

            Object party = partySystem.getPartyByMember(player.getUUID());
            if (party == null || !(party instanceof IPartyAPI partyAPI)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.not_in_nation"));
                return 0;
            }

            UUID partyId = partyAPI.getId();
            String playerRole = RoleManager.getRole(partyId, player.getUUID());

            if (!"Mayor".equals(playerRole)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.transfer.only_mayor"));
                return 0;
            }

            // Проверяем, что цель — участник той же партии
            Object targetParty = partySystem.getPartyByMember(target.getUUID());
            if (targetParty == null || !(targetParty instanceof IPartyAPI targetPartyAPI) ||
                    !targetPartyAPI.getId().equals(partyId)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.transfer.target_not_member", target.getScoreboardName()));
                return 0;
            }

            RoleManager.transferMayor(partyId, player.getUUID(), target.getUUID());

            // Оповещаем участников нации онлайн
            if (party instanceof IServerPartyAPI serverParty) {
                Component broadcast = Component.translatable("msg.opactowny.transfer.broadcast", target.getScoreboardName());
                serverParty.getOnlineMemberStream()
                        .forEach(m -> m.sendSystemMessage(broadcast));
            }

            ctx.getSource().sendSuccess(
                    () -> Component.translatable("msg.opactowny.transfer.success", target.getScoreboardName()),
                    true);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nation setmaxwithdraw <amount> — установить суточный лимит снятия для
     * Министра финансов (задают Мэр/Зам)
     * Мэр и Зам от этого лимита не зависят.
     */
    private static int setMaxWithdraw(CommandContext<CommandSourceStack> ctx) {
        // Sets the nation's daily withdrawal limit, which the withdraw handler later reads back
        // through getMaxDailyWithdrawal. Only a Mayor or Deputy may set it, and 0 is allowed by
        // the argument. A missing party system returns 0 with no message, unlike most other
        // handlers.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            double amount = DoubleArgumentType.getDouble(ctx, "amount");

            IServerData<?, ?> serverData = ServerData.from(player.getServer());
            IPlayerPartySystemAPI<?> partySystem = serverData.getPlayerPartySystemManager()
                    .getPrimarySystem();

            if (partySystem == null)
                return 0;

            Object party = partySystem.getPartyByMember(player.getUUID());
            if (party == null || !(party instanceof IPartyAPI partyAPI)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.not_in_nation"));
                return 0;
            }

            UUID partyId = partyAPI.getId();
            String role = RoleManager.getRole(partyId, player.getUUID());

            if (!"Mayor".equals(role) && !"Deputy".equals(role)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.withdraw_limit.only_mayor_deputy"));
                return 0;
            }

            RoleManager.setMaxDailyWithdrawal(partyId, amount);
            // %.0f rounds only the text shown, so 150.5 is displayed as "151" while the unrounded
            // amount is what was passed to RoleManager.
            ctx.getSource().sendSuccess(
                    () -> Component.translatable("msg.opactowny.withdraw_limit.set", String.format(Locale.ROOT, "%.0f", amount)),
                    true);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nation addmilitary <player> — назначить игрока военным (нужно право
     * управлять военными)
     */
    private static int addMilitary(CommandContext<CommandSourceStack> ctx) {
        // Three checks must pass: the caller has canManageMilitary, the target is in the same
        // party, and the target's current role is Military or Resident. Adding someone who is
        // already Military passes and just sets the same role again. Both the caller and the
        // target are told, and the caller's feedback is shared with operators.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");

            IServerData<?, ?> serverData = ServerData.from(player.getServer());
            IPlayerPartySystemAPI<?> partySystem = serverData.getPlayerPartySystemManager()
                    .getPrimarySystem();

            if (partySystem == null)
                return 0;

            Object party = partySystem.getPartyByMember(player.getUUID());
            if (party == null || !(party instanceof IPartyAPI partyAPI)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.not_in_nation"));
                return 0;
            }

            UUID partyId = partyAPI.getId();

            if (!RoleManager.canManageMilitary(partyId, player.getUUID())) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.military.manage_no_perm"));
                return 0;
            }

            Object targetParty = partySystem.getPartyByMember(target.getUUID());
            // A target with no party fails the instanceof test, so null needs no separate check.
            if (!(targetParty instanceof IPartyAPI targetPartyAPI) || !targetPartyAPI.getId().equals(partyId)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.rank.user_not_found"));
                return 0;
            }

            String currentTargetRole = RoleManager.getRole(partyId, target.getUUID());
            // Higher roles such as Deputy or the ministers cannot be turned into Military here;
            // setrank is the route for those.
            if (!"Military".equals(currentTargetRole) && !"Resident".equals(currentTargetRole)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.military.manage_no_perm"));
                return 0;
            }

            RoleManager.setRole(partyId, target.getUUID(), "Military");
            ctx.getSource().sendSuccess(
                    () -> Component.translatable("msg.opactowny.military.added", target.getScoreboardName()), true);
            target.sendSystemMessage(Component.translatable("msg.opactowny.military.added_target"));
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nation removemilitary <player> — вернуть игроку звание Resident (нужно право
     * управлять военными)
     */
    private static int removeMilitary(CommandContext<CommandSourceStack> ctx) {
        // Makes the same three checks as addMilitary but sets Resident, so it also succeeds on a
        // member who is already Resident.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");

            IServerData<?, ?> serverData = ServerData.from(player.getServer());
            IPlayerPartySystemAPI<?> partySystem = serverData.getPlayerPartySystemManager()
                    .getPrimarySystem();

            if (partySystem == null)
                return 0;

            Object party = partySystem.getPartyByMember(player.getUUID());
            if (party == null || !(party instanceof IPartyAPI partyAPI)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.not_in_nation"));
                return 0;
            }

            UUID partyId = partyAPI.getId();

            if (!RoleManager.canManageMilitary(partyId, player.getUUID())) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.military.manage_no_perm"));
                return 0;
            }

            Object targetParty = partySystem.getPartyByMember(target.getUUID());
            if (!(targetParty instanceof IPartyAPI targetPartyAPI) || !targetPartyAPI.getId().equals(partyId)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.rank.user_not_found"));
                return 0;
            }

            String currentTargetRole = RoleManager.getRole(partyId, target.getUUID());
            if (!"Military".equals(currentTargetRole) && !"Resident".equals(currentTargetRole)) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.military.manage_no_perm"));
                return 0;
            }

            RoleManager.setRole(partyId, target.getUUID(), "Resident");
            ctx.getSource().sendSuccess(
                    () -> Component.translatable("msg.opactowny.military.removed", target.getScoreboardName()), true);
            target.sendSystemMessage(Component.translatable("msg.opactowny.military.removed_target"));
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /townyadmin addbalance <player> <amount> — Прямое начисление денег игроку
     */
    private static int addBalance(CommandContext<CommandSourceStack> ctx) {
        // Adds to the target's EconomyManager balance, not to their coins, and tells both sides.
        // EntityArgument resolves only players who are online, so an offline player cannot be
        // credited this way.
        try {
            ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
            double amount = DoubleArgumentType.getDouble(ctx, "amount");

            EconomyManager.addPlayerBalance(player.getUUID(), amount);

            // The amount is shown without decimals: 2.5 is displayed as "3", while the full 2.5 is
            // credited.
            ctx.getSource().sendSuccess(() -> Component.translatable("msg.opactowny.admin.add_balance_sender",
                    String.format(Locale.ROOT, "%.0f", amount), player.getScoreboardName()), true);

            player.sendSystemMessage(Component.translatable("msg.opactowny.admin.add_balance_receiver",
                    String.format(Locale.ROOT, "%.0f", amount)));
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nation deposit <amount> — положить деньги в бюджет нации.
     * Если у нации есть долг, вклад в первую очередь идёт на его погашение.
     */
    private static int depositToNation(CommandContext<CommandSourceStack> ctx) {
        // Takes coins from the player and records the full amount as the member's personal
        // deposit. The money then goes toward the nation's debt first, and any rest goes to the
        // treasury.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            // The cast truncates the amount, so 2.9 deposits 2.
            long amount = (long) DoubleArgumentType.getDouble(ctx, "amount");

            IServerData<?, ?> serverData = ServerData.from(player.getServer());
            IPlayerPartySystemAPI<?> partySystem = serverData.getPlayerPartySystemManager()
                    .getPrimarySystem();

            if (partySystem == null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.opac_not_loaded"));
                return 0;
            }

            Object party = partySystem.getPartyByMember(player.getUUID());
            if (party == null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.not_in_nation"));
                return 0;
            }

            // Получаем ID партии
            UUID partyId = null;
            // A party that is not an IPartyAPI leaves partyId null and gets the same not-in-nation
            // message as having no party.
            if (party instanceof IPartyAPI partyAPI) {
                partyId = partyAPI.getId();
            }

            if (partyId == null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.not_in_nation"));
                return 0;
            }

            // Проверяем и забираем монеты
            if (!NumismaticsHelper.takeCoins(player, amount)) {
                // When takeCoins fails, nothing has been recorded yet, because the personal
                // deposit is added only after the coins are taken.
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.deposit.no_coins"));
                return 0;
            }

            // Добавляем личный вклад участника
            RoleManager.addMemberDeposit(partyId, player.getUUID(), amount);

            // Проверяем долг нации — вклад сначала идёт на закрытие задолженности
            if (NationDebtManager.hasDebt(partyId)) {
                // Worked cases with a debt of 300. A deposit of 200 pays 200, leaves 100 owed and
                // adds nothing to the treasury. A deposit of 300 clears the debt exactly and is
                // announced to the nation. A deposit of 500 pays 300 and adds 200 to the treasury.
                double debt = NationDebtManager.getDebt(partyId);
                if (amount <= debt) {
                    // Весь вклад идёт на погашение долга
                    NationDebtManager.payDebt(partyId, amount);
                    // The remaining debt is read again after paying rather than worked out here,
                    // so the message follows what NationDebtManager recorded.
                    double remainingDebt = NationDebtManager.getDebt(partyId);
                    if (remainingDebt <= 0) {
                        ctx.getSource().sendSuccess(
                                () -> Component.translatable("msg.opactowny.debt.paid_full", String.valueOf(amount)), false);
                        // Уведомляем всю нацию о полном погашении
                        if (party instanceof IServerPartyAPI serverParty) {
                            serverParty.getOnlineMemberStream().forEach(m ->
                                m.sendSystemMessage(Component.translatable(
                                    "msg.opactowny.debt.paid_full_broadcast",
                                    player.getScoreboardName(), String.valueOf(amount))));
                        }
                        return 1;
                    }
                    ctx.getSource().sendSuccess(() -> Component.translatable("msg.opactowny.debt.paid_partial",
                            String.valueOf(amount), String.format(Locale.ROOT, "%.0f", remainingDebt)), false);
                    return 1;
                } else {
                    // Часть вклада на долг, остаток в казну
                    NationDebtManager.payDebt(partyId, debt);
                    // leftover is positive here because this branch is reached only when the
                    // amount is larger than the debt.
                    double leftover = amount - debt;
                    EconomyManager.addPartyBalance(partyId, leftover);
                    ctx.getSource().sendSuccess(
                            () -> Component.translatable("msg.opactowny.debt.paid_full_overflow",
                            String.format(Locale.ROOT, "%.0f", debt), String.format(Locale.ROOT, "%.0f", leftover)), false);
                    // Уведомляем всю нацию о полном погашении долга
                    if (party instanceof IServerPartyAPI serverParty) {
                        serverParty.getOnlineMemberStream().forEach(m ->
                            m.sendSystemMessage(Component.translatable(
                                "msg.opactowny.debt.paid_full_broadcast",
                                player.getScoreboardName(), String.format(Locale.ROOT, "%.0f", debt))));
                    }
                    return 1;
                }
            }

            // Reached only when there is no debt, so the whole amount goes to the treasury.
            EconomyManager.addPartyBalance(partyId, amount);
            ctx.getSource().sendSuccess(
                    () -> Component.translatable("msg.opactowny.deposit.success", String.valueOf(amount)), false);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    /**
     * /nation withdraw <amount> — снять деньги из бюджета нации
     * - Мэр и Заместитель могут снимать любую сумму
     * - Министр финансов может снимать только в пределах суточного лимита
     */
    private static int withdrawFromNation(CommandContext<CommandSourceStack> ctx) {
        // The checks run in this order. A debt blocks everyone, the Mayor included. Then the role
        // is checked, then the daily limit for a FinanceMinister only, then the treasury balance.
        // Coins are paid out only after all of them pass.
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            // The cast truncates the amount, so 10.7 withdraws 10.
            long amount = (long) DoubleArgumentType.getDouble(ctx, "amount");

            IServerData<?, ?> serverData = ServerData.from(player.getServer());
            IPlayerPartySystemAPI<?> partySystem = serverData.getPlayerPartySystemManager()
                    .getPrimarySystem();

            if (partySystem == null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.opac_not_loaded"));
                return 0;
            }

            Object party = partySystem.getPartyByMember(player.getUUID());
            if (party == null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.not_in_nation"));
                return 0;
            }

            UUID partyId = null;
            if (party instanceof IPartyAPI partyAPI) {
                partyId = partyAPI.getId();
            }

            if (partyId == null) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.not_in_nation"));
                return 0;
            }

            // Снятие из казны запрещено при наличии долга
            if (NationDebtManager.hasDebt(partyId)) {
                // The refusal shows the current debt rounded to whole units.
                ctx.getSource().sendFailure(Component.translatable(
                        "msg.opactowny.debt.withdraw_blocked", String.format(Locale.ROOT, "%.0f", NationDebtManager.getDebt(partyId))));
                return 0;
            }

            String playerRole = RoleManager.getRole(partyId, player.getUUID());

            // Проверяем права
            if (!"Mayor".equals(playerRole) && !"Deputy".equals(playerRole)) {
                // Остальным нужна роль Министра финансов
                if (!"FinanceMinister".equals(playerRole)) {
                    ctx.getSource().sendFailure(Component.translatable("msg.opactowny.withdraw.no_perm"));
                    return 0;
                }

                // Здесь проверяем лимит Министра финансов
                double maxLimit = RoleManager.getMaxDailyWithdrawal(partyId);
                // maxLimit and withdrawnToday only fill in the refusal message. The decision
                // itself comes from canFinanceMinisterWithdraw.
                double withdrawnToday = RoleManager.getTodayWithdrawn(partyId, player.getUUID());

                if (!RoleManager.canFinanceMinisterWithdraw(partyId, player.getUUID(), amount)) {
                    ctx.getSource().sendFailure(Component.translatable(
                            "msg.opactowny.withdraw.limit_exceeded",
                            String.format(Locale.ROOT, "%.0f", maxLimit), String.format(Locale.ROOT, "%.0f", withdrawnToday)));
                    return 0;
                }
            }

            // Проверяем баланс партии
            double currentBalance = EconomyManager.getPartyBalance(partyId);
            // The balance is checked after the role checks, so a player without permission is told
            // about permission and never about funds.
            if (currentBalance < amount) {
                ctx.getSource().sendFailure(Component.translatable("msg.opactowny.withdraw.insufficient_funds"));
                return 0;
            }

            // Лимит Министра финансов учитывает только реально снятые суммы
            if ("FinanceMinister".equals(playerRole)) {
                // Withdrawals by a Mayor or Deputy are not recorded at all.
                RoleManager.recordWithdrawal(partyId, player.getUUID(), amount);
            }

            // Списываем из партии и выдаём монеты
            EconomyManager.addPartyBalance(partyId, -amount);
            // The treasury is reduced by adding a negative amount, and then the same whole amount
            // is paid to the player as coins.
            NumismaticsHelper.giveCoins(player, amount);

            ctx.getSource().sendSuccess(
                    () -> Component.translatable("msg.opactowny.withdraw.success", String.valueOf(amount)), false);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

}
