/*
 * Client screen with two tabs: the player's own nation (a summary card plus a member table) and a
 * sortable table of all nations. Everything it shows comes in through the constructor and is never
 * refreshed while the screen is open; leader actions go straight to the server as
 * C2SNationActionPacket messages or chat commands. init() rebuilds all buttons for the rows
 * currently in view, so any change to the tab, the scroll offset or the sort order calls it again.
 * render() draws the panel and the active tab's rows, then lets super.render place the widgets on
 * top, then draws the scrollbar last.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.economy.NationTaxManager;
import com.yourname.opactowny.network.C2SNationActionPacket;
import com.yourname.opactowny.network.S2COpenNationMenuPacket;
import com.yourname.opactowny.roles.RoleManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Scroll offsets, sort state and hover timing are the only mutable state; every other field is
 * fixed for the life of the screen.
 */
public class NationScreen extends Screen {

    private final double budget;
    private final long creationTime;
    private final int memberCount;
    private final List<S2COpenNationMenuPacket.MemberData> members;
    private final boolean isLeader;
    private final List<S2COpenNationMenuPacket.NationEntryData> originalNations;
    /**
     * Holds originalNations reordered by the current sort; applySort rebuilds it from the
     * untouched originals each time, so any sort starts from the server's order.
     */
    private final List<S2COpenNationMenuPacket.NationEntryData> sortedNations = new ArrayList<>();
    private final double totalLandValue;
    private final double weeklyTax;
    /**
     * Absolute epoch milliseconds; formatTimeRemaining subtracts the current clock from it, unlike
     * the grace and decay fields, which are durations.
     */
    private final long nextTaxTime;
    private final boolean disableResidentPvp;
    private final boolean disableAllyPvp;
    /**
     * When debtAmount is above zero, the card's budget text is replaced by a debt warning, and
     * isCrisis picks which of the two durations below is shown.
     */
    private final double debtAmount;
    private final boolean isCrisis;
    private final long remainingGraceMillis;
    private final long remainingDecayMillis;

    private int activeTab;
    /**
     * Both offsets are the index of the first visible row in their list, kept within
     * 0..size-maxVisibleRows by init and mouseScrolled.
     */
    private int memberScrollOffset = 0;
    private int nationScrollOffset = 0;

    private enum SortColumn { NAME, MAYOR, PLAYERS, STATUS }
    private SortColumn currentSort = SortColumn.PLAYERS;
    /**
     * Starts as PLAYERS descending, so the largest nations are listed first.
     */
    private boolean sortAscending = false;

    /**
     * Absolute index into sortedNations, not a visible-row index, with -1 meaning no row;
     * hoverNationRowStartTime drives the text-scrolling delay.
     */
    private int hoveredNationRow = -1;
    private long hoverNationRowStartTime = 0L;

    private static final int PANEL_W = 380;
    private static final int PANEL_H = 250;
    private int panelX, panelY;

    private static final int COLOR_BG_OUTER = 0xFFC6C6C6; // Outer frame - Внешняя рамка
    private static final int COLOR_BG_INNER = 0xFF2F3A52; // Dark background - Темный фон
    private static final int COLOR_BORDER_GOLD = 0xFFC89B3C; // Inner theme accents - Внутренние акценты
    private static final int COLOR_BORDER_DARK = 0xFF1C2230; // Table background - Фон таблицы
    private static final int COLOR_CARD_BG = 0x50000000; // Summary Card Background - Фон карточки сводки
    private static final int COLOR_ROW_DARK = 0xFF1B202E; // Darker row - Темная строка
    private static final int COLOR_ROW_LIGHT = 0xFF232A3B; // Lighter row - Светлая строка
    private static final int COLOR_ROW_HOVER = 0xFF35415A; // Hover highlight - Подсветка при наведении

    /**
     * With listH 138 this gives maxVisibleRows = 138 / 22 = 6 whole rows; the 6 leftover pixels
     * stay empty at the bottom.
     */
    private static final int ROW_HEIGHT = 22;
    private int listX, listY, listW, listH;
    private int maxVisibleRows;

    public NationScreen(Component title, double budget, long creationTime, int memberCount,
                        List<S2COpenNationMenuPacket.MemberData> members, boolean isLeader,
                        List<S2COpenNationMenuPacket.NationEntryData> nations, int initialTab,
                        double totalLandValue, double weeklyTax, long nextTaxTime,
                        boolean disableResidentPvp, boolean disableAllyPvp,
                        double debtAmount, boolean isCrisis, long remainingGraceMillis, long remainingDecayMillis) {
        super(title);
        this.budget = budget;
        this.creationTime = creationTime;
        this.memberCount = memberCount;
        // A defensive copy lets the list be sorted here without touching the caller's list, and a
        // null list becomes empty.
        this.members = members != null ? new ArrayList<>(members) : new ArrayList<>();
        // Members are ordered by role priority from RoleManager, then by name ignoring case, so
        // roles group together alphabetically.
        this.members.sort(Comparator
                .comparingInt((S2COpenNationMenuPacket.MemberData m) -> RoleManager.getRolePriority(m.role()))
                .thenComparing(S2COpenNationMenuPacket.MemberData::name, String.CASE_INSENSITIVE_ORDER));
        this.isLeader = isLeader;
        this.originalNations = nations != null ? new ArrayList<>(nations) : new ArrayList<>();
        this.activeTab = initialTab;
        this.totalLandValue = totalLandValue;
        this.weeklyTax = weeklyTax;
        this.nextTaxTime = nextTaxTime;
        this.disableResidentPvp = disableResidentPvp;
        this.disableAllyPvp = disableAllyPvp;
        this.debtAmount = debtAmount;
        this.isCrisis = isCrisis;
        this.remainingGraceMillis = remainingGraceMillis;
        this.remainingDecayMillis = remainingDecayMillis;

        // Must run before the first render so sortedNations is filled; it starts empty.
        applySort();
    }

    private void applySort() {
        sortedNations.clear();
        sortedNations.addAll(originalNations);
        // The comparator builds an ascending result and then negates it for descending.
        // Integer.compare and compareToIgnoreCase give sign-only meaning, so negating reverses the
        // order. List.sort is stable, so ties keep their server order.
        sortedNations.sort((a, b) -> {
            int res = 0;
            switch (currentSort) {
                case NAME -> res = a.name().compareToIgnoreCase(b.name());
                case MAYOR -> res = a.mayorName().compareToIgnoreCase(b.mayorName());
                case PLAYERS -> res = Integer.compare(a.memberCount(), b.memberCount());
                case STATUS -> res = a.relationStatus().compareToIgnoreCase(b.relationStatus());
            }
            return sortAscending ? res : -res;
        });
        // Members are sorted again by the same role and name rule each time nations are sorted;
        // their order never depends on the nation sort column.
        this.members.sort(Comparator
                .comparingInt((S2COpenNationMenuPacket.MemberData m) -> RoleManager.getRolePriority(m.role()))
                .thenComparing(S2COpenNationMenuPacket.MemberData::name, String.CASE_INSENSITIVE_ORDER));
    }

    @Override
    protected void init() {
        super.init();
        // Removes the old per-row buttons before adding new ones; without this each rebuild would
        // stack duplicate buttons on the same rows.
        clearWidgets();

        // Centres the 380x250 panel. On a screen narrower than the panel, panelX goes negative and
        // the panel is clipped at the left edge.
        panelX = (width - PANEL_W) / 2;
        panelY = (height - PANEL_H) / 2;

        listX = panelX + 10;
        listY = panelY + 76;
        listW = PANEL_W - 20;
        listH = 138;
        // All row maths in this class assume listY is the top of row 0 and that rows are exactly
        // ROW_HEIGHT apart.
        maxVisibleRows = listH / ROW_HEIGHT;

        // If no nation name is available, the first tab's label falls back to a translation key,
        // and the click handler below then ignores clicks, so the player stays on the list tab.
        Component myNationTitle = (title != null && !title.getString().isEmpty()) ? Component.literal("🏛 " + title.getString()) : Component.translatable("gui.opactowny.nation.title_my");

        this.addRenderableWidget(Button.builder(myNationTitle, b -> {
            if (title==null || title.getString().isEmpty()) return;
            activeTab = 0; init();
        }).bounds(panelX + 10, panelY - 20, 135, 18).build());

        this.addRenderableWidget(Button.builder(Component.translatable("gui.opactowny.nation.title_list"), b -> {
            activeTab = 1; init();
        }).bounds(panelX + 150, panelY - 20, 125, 18).build());

        if (activeTab == 0 && isLeader) {
            // The name is captured once at build time and handed to the settings screen together
            // with the current PvP flags and this screen as the screen to return to.
            String currentName = (title != null && !title.getString().isEmpty()) ? title.getString() : Component.translatable("gui.opactowny.nation.default_name").getString();

            this.addRenderableWidget(Button.builder(Component.translatable("gui.opactowny.nation.settings_btn"), b -> {
                Minecraft.getInstance().setScreen(new NationSettingsScreen(currentName, disableResidentPvp, disableAllyPvp, this));
            }).bounds(panelX + PANEL_W - 95, panelY - 20, 85, 18).build());
        }

        if (activeTab == 0) {
            // Clamps a stored offset that no longer fits, for example when returning to this tab
            // with a shorter list; with 4 members and 6 rows maxScroll is 0, so the offset resets
            // to 0.
            int maxScroll = Math.max(0, members.size() - maxVisibleRows);
            memberScrollOffset = Math.min(memberScrollOffset, maxScroll);

            // Buttons are made only for rows currently in view and placed at the same y as the row
            // render() draws, which is why scrolling has to call init again.
            for (int i = 0; i < maxVisibleRows && memberScrollOffset + i < members.size(); i++) {
                int memberIdx = memberScrollOffset + i;
                final S2COpenNationMenuPacket.MemberData member = members.get(memberIdx);
                int y = listY + i * ROW_HEIGHT;

                // The local player can't act on themselves, and rows whose role is exactly "Mayor"
                // get no buttons either; all other rows get them only when the viewer is the
                // leader.
                boolean isSelf = Minecraft.getInstance().player != null && member.uuid().equals(Minecraft.getInstance().player.getUUID());
                boolean isMayorTarget = "Mayor".equals(member.role());

                if (isLeader && !isSelf && !isMayorTarget) {
                    // 74 px from the right edge marks the actions column; mouseClicked uses the
                    // same 74 to keep row clicks away from these buttons.
                    int btnX = listX + listW - 74;
                    addRenderableWidget(Button.builder(Component.literal("⚙"), b -> {
                        Minecraft.getInstance().setScreen(new RoleSelectScreen(member, this));
                    }).bounds(btnX, y + 2, 18, 18).build());

                    addRenderableWidget(Button.builder(Component.literal("✕"), b -> {
                        // Sends the member's UUID with the KICK action and an empty argument. The
                        // screen keeps showing the old member list until the server sends fresh
                        // data.
                        net.neoforged.neoforge.network.PacketDistributor.sendToServer(new C2SNationActionPacket(member.uuid(), "KICK", ""));
                    }).bounds(btnX + 22, y + 3, 16, 16).build());
                }
            }

            if (isLeader) {
                addRenderableWidget(Button.builder(Component.translatable("gui.opactowny.nation.chunk_rules_btn"), b -> {
                    if (Minecraft.getInstance().player != null) {
                        // Hands off to the server command rather than opening a screen here; with
                        // no local player the click does nothing.
                        Minecraft.getInstance().player.connection.sendCommand("chunkrule gui");
                    }
                }).bounds(panelX + 10, panelY + PANEL_H - 24, 135, 18).build());

                addRenderableWidget(Button.builder(Component.translatable("gui.opactowny.nation.disband_btn"), b -> {
                    Minecraft.getInstance().setScreen(new DisbandConfirmScreen());
                }).bounds(panelX + PANEL_W - 145, panelY + PANEL_H - 24, 135, 18).build());
            }
        }
        else if (activeTab == 1) {
            // Same clamp as the member tab, applied to nationScrollOffset.
            int maxScroll = Math.max(0, sortedNations.size() - maxVisibleRows);
            nationScrollOffset = Math.min(nationScrollOffset, maxScroll);
            for (int i = 0; i < maxVisibleRows && nationScrollOffset + i < sortedNations.size(); i++) {
                int nationIdx = nationScrollOffset + i;
                final S2COpenNationMenuPacket.NationEntryData nation = sortedNations.get(nationIdx);
                int y = listY + i * ROW_HEIGHT;

                if (isLeader) {
                    // The three relation buttons sit 20 px apart from 72 px before the right edge
                    // and are added to every visible row when the viewer is the leader. Each one
                    // sends the row's partyId with SET_RELATION and the chosen relation string.
                    int btnX = listX + listW - 72;
                    addRenderableWidget(Button.builder(Component.literal("🤝"), b -> {
                        net.neoforged.neoforge.network.PacketDistributor.sendToServer(new C2SNationActionPacket(nation.partyId(), "SET_RELATION", "ALLY"));
                    }).bounds(btnX, y + 2, 18, 18).build());

                    addRenderableWidget(Button.builder(Component.literal("⚔"), b -> {
                        net.neoforged.neoforge.network.PacketDistributor.sendToServer(new C2SNationActionPacket(nation.partyId(), "SET_RELATION", "ENEMY"));
                    }).bounds(btnX + 20, y + 2, 18, 18).build());

                    addRenderableWidget(Button.builder(Component.literal("⚪"), b -> {
                        net.neoforged.neoforge.network.PacketDistributor.sendToServer(new C2SNationActionPacket(nation.partyId(), "SET_RELATION", "NEUTRAL"));
                    }).bounds(btnX + 40, y + 2, 18, 18).build());
                }
            }
        }
    }

    /**
     * super.render is called partway through each frame, after the panel and the rows are drawn, so
     * the buttons sit on top of their rows. Leaving this
     * empty keeps the default screen background from being painted over the panel.
     */
    @Override public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Layers are painted from the outside in: a grey frame 4 px wider than the panel, then a 1
        // px gold border, then the dark inner fill, each covering the middle of the one before.
        g.fill(panelX - 4, panelY - 4, panelX + PANEL_W + 4, panelY + PANEL_H + 4, COLOR_BG_OUTER);
        g.fill(panelX - 1, panelY - 1, panelX + PANEL_W + 1, panelY + PANEL_H + 1, COLOR_BORDER_GOLD);

        g.fill(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, COLOR_BG_INNER);

        // Any tab value other than 0 draws the nation list.
        if (activeTab == 0) renderMyNationTab(g, mouseX, mouseY, partialTick);
        else renderNationsListTab(g, mouseX, mouseY, partialTick);
    }

    private void renderMyNationTab(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int cardX = panelX + 8, cardY = panelY + 8, cardW = PANEL_W - 16, cardH = 48;
        g.fill(cardX, cardY, cardX + cardW, cardY + cardH, COLOR_CARD_BG);
        g.fill(cardX, cardY, cardX + cardW, cardY + 1, 0x40C89B3C);
        g.fill(cardX, cardY + cardH - 1, cardX + cardW, cardY + cardH, 0x40C89B3C);

        int row1Y = cardY + 7;
        Component budgetComp;
        if (debtAmount > 0) {
            // Adding the current time and letting formatTimeRemaining subtract it again turns the
            // stored duration back into a countdown, so grace or decay time shows the same way as
            // an absolute deadline.
            String timeStr = formatTimeRemaining(System.currentTimeMillis() + (isCrisis ? remainingDecayMillis : remainingGraceMillis));
            String amountStr = String.format(Locale.ROOT, "%.0f", debtAmount);
            String transKey = isCrisis ? "gui.opactowny.nation.debt_crisis" : "gui.opactowny.nation.debt_grace";
            // The translated text is flattened into a literal string so that font.width measures
            // exactly what is drawn.
            budgetComp = Component.literal(Component.translatable(transKey, amountStr, timeStr).getString());
        } else {
            budgetComp = Component.literal(Component.translatable("gui.opactowny.nation.budget", String.format(Locale.ROOT, "%.0f", budget)).getString());
        }

        Component membersComp = Component.literal(Component.translatable("gui.opactowny.nation.members_count", String.valueOf(memberCount)).getString());
        // Formats creationTime as epoch milliseconds in the JVM's default time zone.
        String dateStr = new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date(creationTime));
        Component createdComp = Component.literal(Component.translatable("gui.opactowny.nation.founded", dateStr).getString());

        // leftEnd is where the budget text stops and rightStart is where the right-aligned founded
        // date starts; the member count is centred in the gap between them.
        int leftEnd = cardX + 8 + font.width(budgetComp), rightStart = cardX + cardW - 8 - font.width(createdComp);
        int membersW = font.width(membersComp), membersX = (leftEnd + rightStart - membersW) / 2;
        // Keeps at least 6 px from the budget text, and the right-hand check runs second, so if
        // both limits can't be met, the gap before the date wins and the count may overlap the
        // budget.
        if (membersX < leftEnd + 6) membersX = leftEnd + 6;
        if (membersX + membersW > rightStart - 6) membersX = rightStart - membersW - 6;

        g.drawString(font, budgetComp, cardX + 8, row1Y, 0xFFFFFF);
        g.drawString(font, membersComp, membersX, row1Y, 0xFFFFFF);
        g.drawString(font, createdComp, rightStart, row1Y, 0xFFFFFF);

        int row2Y = cardY + 27;
        // Визуальное приближение для отображения no PartyData validation
        int chunksCount = memberCount > 0 ? (int) Math.max(1, totalLandValue / 100.0) : 0;
        // Example: totalLandValue 750 gives 7 chunks and 50 gives 1 because of the minimum, while
        // a nation with zero members gives 0; that count alone picks the displayed tax rate.
        double taxRate = NationTaxManager.getTaxRatePercent(chunksCount);

        Component landComp = Component.literal(Component.translatable("gui.opactowny.nation.land_val", String.format(Locale.ROOT, "%.0f", totalLandValue)).getString());
        Component taxComp = Component.literal(Component.translatable("gui.opactowny.nation.weekly_tax", String.format(Locale.ROOT, "%.0f", weeklyTax), String.format(Locale.ROOT, "%.1f", taxRate)).getString());
        Component timeComp = Component.literal(Component.translatable("gui.opactowny.nation.tax_time", formatTimeRemaining(nextTaxTime)).getString());

        g.drawString(font, landComp, cardX + 8, row2Y, 0xFFFFFF);
        // Fixed x offsets of 125 and 250 are used; long translated strings in this row are not
        // clipped and can run into each other.
        g.drawString(font, taxComp, cardX + 125, row2Y, 0xFFFFFF);
        g.drawString(font, timeComp, cardX + 250, row2Y, 0xFFFFFF);

        int headerY = panelY + 62;
        g.drawString(font, Component.translatable("gui.opactowny.nation.col_member"), listX + 14, headerY, 0xA0A0A0);
        g.drawString(font, Component.translatable("gui.opactowny.nation.col_role"), listX + 160, headerY, 0xA0A0A0);
        // The Actions header appears only for leaders, matching the buttons init adds.
        if (isLeader) g.drawString(font, Component.translatable("gui.opactowny.nation.col_actions"), listX + listW - 74, headerY, 0xA0A0A0);

        g.fill(listX - 1, listY - 1, listX + listW + 1, listY + listH + 1, 0xFF4A5A8A);
        g.fill(listX, listY, listX + listW, listY + listH, COLOR_BORDER_DARK);

        // When the list scrolls, rows are drawn 6 px narrower so they don't cover the scrollbar
        // strip that starts 4 px before the right edge.
        int contentW = listW - (members.size() > maxVisibleRows ? 6 : 0);
        for (int i = 0; i < maxVisibleRows && memberScrollOffset + i < members.size(); i++) {
            int memberIdx = memberScrollOffset + i;
            S2COpenNationMenuPacket.MemberData member = members.get(memberIdx);
            int y = listY + i * ROW_HEIGHT;
            // Hover is tested against the mouse position every frame, so the highlight follows the
            // cursor without any stored state.
            boolean isHovered = mouseX >= listX + 1 && mouseX < listX + contentW - 1 && mouseY >= y && mouseY < y + ROW_HEIGHT;
            int rowColor = isHovered ? COLOR_ROW_HOVER : (i % 2 == 0 ? COLOR_ROW_DARK : COLOR_ROW_LIGHT);
            g.fill(listX + 1, y, listX + contentW - 1, y + ROW_HEIGHT, rowColor);
            g.fill(listX + 1, y + ROW_HEIGHT - 1, listX + contentW - 1, y + ROW_HEIGHT, 0x15FFFFFF);

            ResourceLocation skin = getSkinTexture(member.uuid());
            // Takes the 8x8 region at (8,8) of the 64x64 skin texture, the face, and draws it
            // scaled to 12x12.
            g.blit(skin, listX + 6, y + 5, 12, 12, 8.0f, 8.0f, 8, 8, 64, 64);

            g.drawString(font, member.name(), listX + 24, y + 7, 0xFFFFFF);
            Component roleComp = getRoleComponent(member.role());
            int roleColor = getRoleColor(member.role());
            g.drawString(font, roleComp, listX + 160, y + 7, roleColor);
        }

        // Fills the rest of the table with empty striped rows so it always looks six rows tall;
        // Math.max guards against a negative start if the offset ever passes the list size.
        int drawnMembers = Math.min(members.size() - memberScrollOffset, maxVisibleRows);
        for (int i = Math.max(0, drawnMembers); i < maxVisibleRows; i++) {
            int y = listY + i * ROW_HEIGHT;
            int rowColor = i % 2 == 0 ? COLOR_ROW_DARK : COLOR_ROW_LIGHT;
            g.fill(listX + 1, y, listX + contentW - 1, y + ROW_HEIGHT, rowColor);
            g.fill(listX + 1, y + ROW_HEIGHT - 1, listX + contentW - 1, y + ROW_HEIGHT, 0x15FFFFFF);
        }

        // Widgets are drawn here, after the rows and before the scrollbar, so the buttons sit over
        // their rows and the thumb stays on top of everything.
        super.render(g, mouseX, mouseY, partialTick);

        renderScrollbar(g, members.size(), memberScrollOffset);
    }

    private void renderNationsListTab(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int titleY = panelY + 12;
        Component titleComp = Component.translatable("gui.opactowny.nation.all_nations_title");
        // The title is centred by subtracting half its width from the panel's middle.
        g.drawString(font, titleComp, panelX + PANEL_W / 2 - font.width(titleComp.getString()) / 2, titleY, 0xFFCC00);
        g.fill(panelX + 12, titleY + 16, panelX + PANEL_W - 12, titleY + 17, 0x60C89B3C);

        int headerY = panelY + 62;

        // Each header's hover box matches the click columns in mouseClicked, but with a 12 px band
        // here against 14 px there.
        boolean hoverName = mouseX >= listX + 6 && mouseX < listX + 100 && mouseY >= headerY - 2 && mouseY <= headerY + 10;
        boolean hoverMayor = mouseX >= listX + 105 && mouseX < listX + 180 && mouseY >= headerY - 2 && mouseY <= headerY + 10;
        boolean hoverPlayers = mouseX >= listX + 185 && mouseX < listX + 240 && mouseY >= headerY - 2 && mouseY <= headerY + 10;
        boolean hoverStatus = mouseX >= listX + 245 && mouseX < listX + listW && mouseY >= headerY - 2 && mouseY <= headerY + 10;

        // The arrow is added only to the active column's header, and that header is drawn gold
        // unless the mouse is over it.
        String arrow = sortAscending ? " ▲" : " ▼";

        String nameHeader = Component.translatable("gui.opactowny.nation.col_nation").getString() + (currentSort == SortColumn.NAME ? arrow : "");
        String mayorHeader = Component.translatable("gui.opactowny.nation.col_mayor").getString() + (currentSort == SortColumn.MAYOR ? arrow : "");
        String playersHeader = Component.translatable("gui.opactowny.nation.col_players").getString() + (currentSort == SortColumn.PLAYERS ? arrow : "");
        String statusHeader = Component.translatable("gui.opactowny.nation.col_status").getString() + (currentSort == SortColumn.STATUS ? arrow : "");

        g.drawString(font, nameHeader, listX + 6, headerY, hoverName ? 0xFFFFFF : (currentSort == SortColumn.NAME ? 0xFFCC00 : 0xA0A0A0));
        g.drawString(font, mayorHeader, listX + 105, headerY, hoverMayor ? 0xFFFFFF : (currentSort == SortColumn.MAYOR ? 0xFFCC00 : 0xA0A0A0));
        g.drawString(font, playersHeader, listX + 185, headerY, hoverPlayers ? 0xFFFFFF : (currentSort == SortColumn.PLAYERS ? 0xFFCC00 : 0xA0A0A0));
        g.drawString(font, statusHeader, listX + 245, headerY, hoverStatus ? 0xFFFFFF : (currentSort == SortColumn.STATUS ? 0xFFCC00 : 0xA0A0A0));

        g.fill(listX - 1, listY - 1, listX + listW + 1, listY + listH + 1, 0xFF4A5A8A);
        g.fill(listX, listY, listX + listW, listY + listH, COLOR_BORDER_DARK);

        int contentW = listW - (sortedNations.size() > maxVisibleRows ? 6 : 0);

        // Finds the row under the mouse first, so the scroll timer can restart before any text is
        // drawn this frame.
        int currentHoveredRow = -1;
        for (int i = 0; i < maxVisibleRows && nationScrollOffset + i < sortedNations.size(); i++) {
            int y = listY + i * ROW_HEIGHT;
            if (mouseX >= listX + 1 && mouseX < listX + contentW - 1 && mouseY >= y && mouseY < y + ROW_HEIGHT) {
                currentHoveredRow = nationScrollOffset + i;
                break;
            }
        }

        // Changing row, or leaving the table, restarts the timer, so marquee text always begins
        // from its left edge with the full delay.
        if (currentHoveredRow != hoveredNationRow) {
            hoveredNationRow = currentHoveredRow;
            hoverNationRowStartTime = System.currentTimeMillis();
        }

        long hoverTime = (hoveredNationRow != -1) ? (System.currentTimeMillis() - hoverNationRowStartTime) : 0L;

        for (int i = 0; i < maxVisibleRows && nationScrollOffset + i < sortedNations.size(); i++) {
            int nationIdx = nationScrollOffset + i;
            S2COpenNationMenuPacket.NationEntryData nation = sortedNations.get(nationIdx);
            int y = listY + i * ROW_HEIGHT;
            // Comparing absolute indices means a row keeps its highlight only while the same
            // nation stays in that slot.
            boolean isHovered = nationIdx == hoveredNationRow;
            int rowColor = isHovered ? COLOR_ROW_HOVER : (i % 2 == 0 ? COLOR_ROW_DARK : COLOR_ROW_LIGHT);

            g.fill(listX + 1, y, listX + contentW - 1, y + ROW_HEIGHT, rowColor);
            g.fill(listX + 1, y + ROW_HEIGHT - 1, listX + contentW - 1, y + ROW_HEIGHT, 0x15FFFFFF);

            renderScrollingOrTruncatedText(g, nation.name(), listX + 6, listX + 102, y, 0xFFAA00, isHovered, hoverTime);
            renderScrollingOrTruncatedText(g, nation.mayorName(), listX + 105, listX + 182, y, 0xFFFFFF, isHovered, hoverTime);
            // The player count is plain text and isn't clipped, unlike the name and mayor columns.
            g.drawString(font, String.valueOf(nation.memberCount()), listX + 195, y + 6, 0xAAAAAA);

            Component relComp = getRelationComponent(nation.relationStatus());
            int relColor = getRelationColor(nation.relationStatus());
            g.drawString(font, relComp, listX + 245, y + 6, relColor);
        }

        // Same empty-row filler as the member tab, using the nation offset.
        int drawnNations = Math.min(sortedNations.size() - nationScrollOffset, maxVisibleRows);
        for (int i = Math.max(0, drawnNations); i < maxVisibleRows; i++) {
            int y = listY + i * ROW_HEIGHT;
            int rowColor = i % 2 == 0 ? COLOR_ROW_DARK : COLOR_ROW_LIGHT;
            g.fill(listX + 1, y, listX + contentW - 1, y + ROW_HEIGHT, rowColor);
            g.fill(listX + 1, y + ROW_HEIGHT - 1, listX + contentW - 1, y + ROW_HEIGHT, 0x15FFFFFF);
        }

        super.render(g, mouseX, mouseY, partialTick);

        renderScrollbar(g, sortedNations.size(), nationScrollOffset);
    }

    private void renderScrollbar(GuiGraphics g, int totalItems, int currentOffset) {
        // No track is drawn when everything fits, which also keeps maxScroll below from being zero
        // in the division.
        if (totalItems <= maxVisibleRows) return;
        int scrollbarX = listX + listW - 4, scrollbarY = listY + 1, scrollbarH = listH - 2;
        g.fill(scrollbarX, scrollbarY, scrollbarX + 3, scrollbarY + scrollbarH, 0x40000000);
        int maxScroll = totalItems - maxVisibleRows;
        // Example: 10 items with 6 visible and a 136 px track give a thumb of max(16, 816 / 10) =
        // 81 px. At offset 2 of maxScroll 4 it is pushed down by 0.5 * (136 - 81) = 27 px.
        int thumbH = Math.max(16, (maxVisibleRows * scrollbarH) / totalItems);
        int thumbY = scrollbarY + (int)((float)currentOffset / (float)maxScroll * (scrollbarH - thumbH));
        g.fill(scrollbarX, thumbY, scrollbarX + 3, thumbY + thumbH, COLOR_BORDER_GOLD);
    }

    /**
     * One wheel notch moves one row whatever its size: a positive amountY (wheel up) moves toward
     * the top. Returning true only when the list can scroll leaves other wheel input to the parent
     * screen.
     */
    @Override public boolean mouseScrolled(double mouseX, double mouseY, double amountX, double amountY) {
        if (activeTab == 0) {
            int maxScroll = Math.max(0, members.size() - maxVisibleRows);
            if (maxScroll > 0) {
                if (amountY > 0) memberScrollOffset = Math.max(0, memberScrollOffset - 1);
                else if (amountY < 0) memberScrollOffset = Math.min(maxScroll, memberScrollOffset + 1);
                // Rebuilds the buttons so they follow the rows that are now visible.
                this.init(); return true;
            }
        } else if (activeTab == 1) {
            int maxScroll = Math.max(0, sortedNations.size() - maxVisibleRows);
            if (maxScroll > 0) {
                if (amountY > 0) nationScrollOffset = Math.max(0, nationScrollOffset - 1);
                else if (amountY < 0) nationScrollOffset = Math.min(maxScroll, nationScrollOffset + 1);
                this.init(); return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, amountX, amountY);
    }

    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            if (activeTab == 0) {
                for (int i = 0; i < maxVisibleRows && memberScrollOffset + i < members.size(); i++) {
                    int y = listY + i * ROW_HEIGHT;
                    // For leaders the last 74 px of each row are left to the gear and kick
                    // buttons, so a click there does not also request a profile.
                    int clickableWidth = isLeader ? listW - 74 : listW;
                    if (mouseX >= listX + 1 && mouseX < listX + 1 + clickableWidth && mouseY >= y && mouseY < y + ROW_HEIGHT) {
                        int memberIdx = memberScrollOffset + i;
                        S2COpenNationMenuPacket.MemberData member = members.get(memberIdx);
                        // Any left click on a member row, the player's own row included, asks the
                        // server for that member's profile; this screen does not change on its
                        // own.
                        net.neoforged.neoforge.network.PacketDistributor.sendToServer(new C2SNationActionPacket(member.uuid(), "VIEW_PROFILE", ""));
                        return true;
                    }
                }
            } else if (activeTab == 1) {
                int headerY = panelY + 62;
                // Clicks on the header band change the sort order; clicks in the gaps between
                // column ranges fall through to the widgets.
                if (mouseY >= headerY - 2 && mouseY <= headerY + 12) {
                    if (mouseX >= listX + 6 && mouseX < listX + 100) { toggleSort(SortColumn.NAME); return true; }
                    if (mouseX >= listX + 105 && mouseX < listX + 180) { toggleSort(SortColumn.MAYOR); return true; }
                    if (mouseX >= listX + 185 && mouseX < listX + 240) { toggleSort(SortColumn.PLAYERS); return true; }
                    if (mouseX >= listX + 245 && mouseX < listX + listW) { toggleSort(SortColumn.STATUS); return true; }
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void toggleSort(SortColumn column) {
        if (currentSort == column) {
            sortAscending = !sortAscending;
        } else {
            currentSort = column;
            // A newly chosen column starts ascending, except PLAYERS, which starts descending so
            // the biggest nations come first; clicking the same column again flips the direction.
            sortAscending = (column != SortColumn.PLAYERS);
        }
        // Goes back to the top, since the old offset pointed at a different nation under the old
        // order.
        nationScrollOffset = 0;
        applySort();
        init();
    }

    /**
     * Keeps single-player game time running while the screen is open, so the countdowns stay
     * meaningful.
     */
    @Override public boolean isPauseScreen() { return false; }

    /**
     * Example: 90,061,000 ms left is 90,061 s, which is 1 day with 3,661 s left over, giving "1d.
     * 1h."; 3,000,000 ms gives "50m.". A deadline now or past gives "0m.", and seconds are always
     * dropped.
     */
    private String formatTimeRemaining(long targetTime) {
        long diffMs = targetTime - System.currentTimeMillis();
        if (diffMs <= 0) return "0m.";
        long totalSeconds = diffMs / 1000;
        long days = totalSeconds / 86400;
        long hours = (totalSeconds % 86400) / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        if (days > 0) return days + "d. " + hours + "h.";
        if (hours > 0) return hours + "h. " + minutes + "m.";
        return minutes + "m.";
    }

    /**
     * Uses the skin of the player-list entry when the UUID is in the current connection's tab
     * list; otherwise it uses the default skin picked from the UUID, so offline members still show
     * a face.
     */
    private ResourceLocation getSkinTexture(UUID uuid) {
        if (Minecraft.getInstance().getConnection() != null) {
            PlayerInfo info = Minecraft.getInstance().getConnection().getPlayerInfo(uuid);
            if (info != null) return info.getSkin().texture();
        }
        return DefaultPlayerSkin.get(uuid).texture();
    }

    /**
     * Role strings must be non-null, since a string switch throws on null; any unknown role is
     * shown as Resident.
     */
    private Component getRoleComponent(String role) {
        return switch (role) {
            case "Mayor" -> Component.translatable("role.opactowny.mayor");
            case "Deputy" -> Component.translatable("role.opactowny.deputy");
            case "FinanceMinister" -> Component.translatable("role.opactowny.finance_minister");
            case "DefenseMinister" -> Component.translatable("role.opactowny.defense_minister");
            case "Military" -> Component.translatable("role.opactowny.military");
            default -> Component.translatable("role.opactowny.resident");
        };
    }

    /**
     * Colours follow the same role keys as getRoleComponent, with the same Resident default.
     */
    private int getRoleColor(String role) {
        return switch (role) {
            case "Mayor" -> 0xFFAA00;
            case "Deputy" -> 0xAAAAAA;
            case "FinanceMinister" -> 0x55FF55;
            case "DefenseMinister" -> 0xFF5555;
            case "Military" -> 0x55FFFF;
            default -> 0x77FF77;
        };
    }

    /**
     * Any status other than ALLY or ENEMY, including lowercase spellings, is shown as neutral;
     * compare the case-insensitive sort in applySort.
     */
    private Component getRelationComponent(String rel) {
        return switch(rel) {
            case "ALLY" -> Component.translatable("relation.opactowny.ally");
            case "ENEMY" -> Component.translatable("relation.opactowny.enemy");
            default -> Component.translatable("relation.opactowny.neutral");
        };
    }

    private int getRelationColor(String rel) {
        return switch(rel) {
            case "ALLY" -> 0x55FF55;
            case "ENEMY" -> 0xFF5555;
            default -> 0xAAAAAA;
        };
    }

    /**
     * Clips text to the column width [minX, maxX). It draws text that fits as it is, truncates it
     * with "..." when the row isn't hovered, and scrolls it in a loop when it is.
     */
    private void renderScrollingOrTruncatedText(GuiGraphics g, String text, int minX, int maxX, int y, int color, boolean isHovered, long hoverTime) {
        if (text == null || text.isEmpty()) return;
        int maxW = maxX - minX;
        int textW = font.width(text);

        if (textW <= maxW) {
            g.drawString(font, text, minX, y + 6, color);
            return;
        }

        if (!isHovered) {
            String dots = "...";
            int dotsW = font.width(dots);
            // The room taken by the dots is reserved first, and trailing spaces are trimmed so the
            // dots sit right after the last visible character.
            String trimmed = font.plainSubstrByWidth(text, maxW - dotsW).trim() + dots;
            g.drawString(font, trimmed, minX, y + 6, color);
        } else {
            int gap = 24;
            int loopDistance = textW + gap;
            int offset = 0;

            // Scrolling waits 700 ms, then moves at 30 px per second modulo the text width plus a
            // 24 px gap. Example: 120 px text loops every 144 px, so 2,700 ms of hover gives a 60
            // px offset and 5,500 ms brings it back to 0.
            if (hoverTime > 700L) {
                long scrollTime = hoverTime - 700L;
                double speed = 30.0;
                offset = (int) ((scrollTime * speed / 1000.0) % loopDistance);
            }

            // Scissoring clips both copies to the column. The second copy, one loop distance to
            // the right, slides in as the first slides out, so the loop has no blank jump.
            g.enableScissor(minX, y, maxX, y + ROW_HEIGHT);
            int x1 = minX - offset;
            g.drawString(font, text, x1, y + 6, color);
            int x2 = x1 + loopDistance;
            g.drawString(font, text, x2, y + 6, color);
            g.disableScissor();
        }
    }
}
