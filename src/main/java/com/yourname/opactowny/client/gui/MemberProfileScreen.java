/*
 * Shows one member's profile from an S2CMemberProfilePacket: the member's head, name, role, join
 * date with days since joining, deposits, kills, deaths and kill/death ratio. Every value comes
 * from the packet except the skin, which is looked up in the client's player list, and the day
 * count, which is worked out from the current clock. The screen keeps the screen that was open
 * before it, and the back button returns there. render draws the frame, the tab above it and the
 * content box, then the widgets, then the head and text over them.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.network.S2CMemberProfilePacket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public class MemberProfileScreen extends Screen {

    private final S2CMemberProfilePacket data;
    /**
     * The screen the back button returns to; it is null when no screen was open before this one.
     */
    private final Screen parentScreen;

    // ── Dimensões ────────────────────────────────────────────────────────────
    private static final int PANEL_W = 230;
    private static final int PANEL_H = 220;
    private int panelX, panelY;

    // ── Paleta de cores ───────────────
    private static final int COLOR_BG_OUTER   = 0xFFC6C6C6;
    private static final int COLOR_BORDER_GOLD = 0xFFC89B3C;          // cor dourada
    private static final int COLOR_BG_INNER    = 0xFF2F3A52;          // cor azul de fundo
    private static final int COLOR_DARK        = 0xFF1C2230;

    public MemberProfileScreen(S2CMemberProfilePacket data, Screen parentScreen) {
        super(Component.literal(data.memberName()));
        this.data = data;
        this.parentScreen = parentScreen;
    }

    @Override
    protected void init() {
        super.init();
        this.panelX = (this.width  - PANEL_W) / 2;
        this.panelY = (this.height - PANEL_H) / 2;

        // Botão ← Voltar
        Component backText = Component.literal("← ").append(Component.translatable("gui.opactowny.nation.back_btn"));
        // The button width follows the translated label plus 14 px, so it fits the text in any
        // language.
        int btnW = font.width(backText.getString()) + 14;
        addRenderableWidget(Button.builder(backText,
            btn -> Minecraft.getInstance().setScreen(parentScreen)
        ).bounds(panelX + 8, panelY + PANEL_H - 24, btnW, 16).build());
    }

    // ════════════════════════════════════════════════════════════════════════
    //  RENDER
    // ════════════════════════════════════════════════════════════════════════

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {

        // ── Fundo Externo ──
        g.fill(panelX - 4, panelY - 4, panelX + PANEL_W + 4, panelY + PANEL_H + 4, COLOR_BG_OUTER);
        
        g.fill(panelX - 1, panelY - 1, panelX + PANEL_W + 1, panelY + PANEL_H + 1, COLOR_BORDER_GOLD);
        
        // Fundo
        g.fill(panelX,     panelY,     panelX + PANEL_W,     panelY + PANEL_H,     COLOR_BG_INNER);

        // ── Guia Flutuante de Aba (Dourada) ──
        String tabText = "★ " + Component.translatable("gui.opactowny.profile.title").getString() + " ★";
        int tabW = font.width(tabText) + 20;
        int tabH = 18;
        int tabX = panelX + (PANEL_W - tabW) / 2;
        // The tab sits just above the 4 px outer frame; with tabH 18 its top is panelY - 22.
        int tabY = panelY - 4 - tabH; // Posicionada acima da borda superior do modal
        
        // The gold backing reaches down to panelY, covering the grey frame under the tab, while
        // the blue fill stops at panelY - 2, leaving a gold line that meets the panel's gold
        // border.
        g.fill(tabX - 1, tabY - 1, tabX + tabW + 1, panelY, COLOR_BORDER_GOLD);
        g.fill(tabX, tabY, tabX + tabW, panelY - 2, COLOR_BG_INNER);
        g.drawCenteredString(font, tabText, panelX + PANEL_W / 2, tabY + 5, 0xFFCC00);

        // ── Faixa Central de Layout Sombreado ──
        int contentX = panelX + 8;
        int contentY = panelY + 8;
        int contentW = PANEL_W - 16;
        int contentH = PANEL_H - 38; // Abrange as informações e deixa o rodapé para o botão Voltar
        
        // The box ends at panelY + 8 + 182 = panelY + 190, so the back button at panelY + 196
        // stays below it; the gold fill one pixel larger on each side gives it an outline.
        g.fill(contentX - 1, contentY - 1, contentX + contentW + 1, contentY + contentH + 1, COLOR_BORDER_GOLD);
        g.fill(contentX, contentY, contentX + contentW, contentY + contentH, COLOR_DARK);

        // Render widgets (botão voltar)
        super.render(g, mx, my, pt);

        // ── Cabeça Renderizada (32x32) com moldura ──
        ResourceLocation skin = getSkinTexture(data.memberUuid());
        int headSize = 32;
        // Centered horizontally: headX = panelX + 115 - 16 = panelX + 99.
        int headX = panelX + PANEL_W / 2 - headSize / 2;
        int headY = contentY + 8;
        
        g.fill(headX - 1, headY - 1, headX + headSize + 1, headY + headSize + 1, COLOR_BORDER_GOLD);
        // Draws an 8x8 region at (8, 8) of the 64x64 skin texture scaled to 32x32, then the region
        // at (40, 8) over it in the same place.
        g.blit(skin, headX, headY, headSize, headSize, 8.0F, 8.0F, 8, 8, 64, 64);
        g.blit(skin, headX, headY, headSize, headSize, 40.0F, 8.0F, 8, 8, 64, 64);

        // ── Nome do membro e Cargo Oficial ──
        int nameY = headY + headSize + 6;
        g.drawCenteredString(font, data.memberName(), panelX + PANEL_W / 2, nameY, 0xFFFFFF);

        Component roleComp = getRoleComponent(data.role());
        int roleColor = getRoleColor(data.role());
        g.drawCenteredString(font, roleComp, panelX + PANEL_W / 2, nameY + 13, roleColor);

        // ── Listagem de Estatísticas ──
        int statsX = contentX + 10;
        int statsY = nameY + 28;
        int lineH = 13;

        // The date is formatted as day.month.year in the JVM's default time zone.
        String dateStr  = new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date(data.joinTime()));
        // Whole days since joining: the elapsed milliseconds divided by 86400000 (milliseconds per
        // day), truncated, so 3.5 days shows 3; a join time in the future is held at 0 by
        // Math.max.
        long daysInNation = Math.max(0, (System.currentTimeMillis() - data.joinTime()) / 86400000L);
        
        // The join line joins two translated strings, the date text followed by the day-count
        // suffix.
        String rawJoin = Component.translatable("gui.opactowny.passport.join_date", dateStr).getString() + 
                         Component.translatable("gui.opactowny.profile.days_suffix", daysInNation).getString();
        g.drawString(font, Component.literal(rawJoin), statsX, statsY, 0xFFFFFF);

        String rawDep = Component.translatable("gui.opactowny.passport.deposits", 
                String.format(Locale.ROOT, "%.0f", data.deposited())).getString();
        g.drawString(font, Component.literal(rawDep), statsX, statsY + lineH, 0xFFFFFF);

        String rawKills = Component.translatable("gui.opactowny.profile.kills", String.valueOf(data.kills())).getString();
        g.drawString(font, Component.literal(rawKills), statsX, statsY + lineH * 2, 0xFFFFFF);

        String rawDeaths = Component.translatable("gui.opactowny.profile.deaths", String.valueOf(data.deaths())).getString();
        g.drawString(font, Component.literal(rawDeaths), statsX, statsY + lineH * 3, 0xFFFFFF);

        // With no deaths the ratio is the kill count itself, avoiding division by zero: 7 kills
        // and 2 deaths give 3.50, while 5 kills and 0 deaths give 5.00.
        double kd = data.deaths() > 0 ? (double) data.kills() / data.deaths() : data.kills();
        String rawKd = Component.translatable("gui.opactowny.profile.kd", String.format(Locale.ROOT, "%.2f", kd)).getString();
        g.drawString(font, Component.literal(rawKd), statsX, statsY + lineH * 4, 0xFFFFFF);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    // ════════════════════════════════════════════════════════════════════════
    //  Helpers
    // ════════════════════════════════════════════════════════════════════════

    private ResourceLocation getSkinTexture(UUID uuid) {
        // Uses the skin from the client's player list when connected and the UUID is listed;
        // otherwise it falls back to the default skin chosen from the UUID.
        if (Minecraft.getInstance().getConnection() != null) {
            PlayerInfo info = Minecraft.getInstance().getConnection().getPlayerInfo(uuid);
            if (info != null) return info.getSkin().texture();
        }
        return DefaultPlayerSkin.get(uuid).texture();
    }

    /** Retorna o texto localizável correspondente ao cargo */
    private Component getRoleComponent(String role) {
        // Role strings must match exactly; any other value shows as resident.
        return switch (role) {
            case "Mayor"           -> Component.translatable("role.opactowny.mayor");
            case "Deputy"          -> Component.translatable("role.opactowny.deputy");
            case "FinanceMinister" -> Component.translatable("role.opactowny.finance_minister");
            case "DefenseMinister" -> Component.translatable("role.opactowny.defense_minister");
            case "Military"        -> Component.translatable("role.opactowny.military");
            default                -> Component.translatable("role.opactowny.resident");
        };
    }

    /** Cor de destaque do cargo para a listagem */
    private int getRoleColor(String role) {
        // Uses the same role keys as getRoleComponent, so a new role needs a case in both
        // switches.
        return switch (role) {
            case "Mayor"           -> 0xFFAA00; // dourado-laranja
            case "Deputy"          -> 0xAAAAAA; // cinza prateado
            case "FinanceMinister" -> 0x55FF55; // verde dinheiro
            case "DefenseMinister" -> 0xFF5555; // vermelho
            case "Military"        -> 0x55FFFF; // ciano
            default                -> 0x77FF77;
        };
    }
}
