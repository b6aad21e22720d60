/*
 * Asks the player to confirm disbanding their nation: the confirm button sends a DISBAND action
 * packet to the server and closes the screen, while cancel only closes it. render draws the dim,
 * the layered panel, the widgets and then the warning text, so the stacking order is set entirely
 * there.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.network.C2SNationActionPacket;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class DisbandConfirmScreen extends Screen {

    private static final int PANEL_W = 280;
    private static final int PANEL_H = 130;
    private int panelX, panelY;

    // ── Paleta de cores ──────────────────────────────────────────────────────
    private static final int COLOR_BG_OUTER    = 0xFFC6C6C6;          // #C6C6C6
    private static final int COLOR_BORDER_GOLD = 0xFFC89B3C;          // #C89B3C
    private static final int COLOR_BG_INNER    = 0xFF3C4A6B;          // #3C4A6B
    private static final int COLOR_DARK        = 0xFF1E2333;

    public DisbandConfirmScreen() {
        super(Component.translatable("gui.opactowny.disband.title"));
    }

    @Override
    protected void init() {
        super.init();
        this.panelX = (this.width  - PANEL_W) / 2;
        this.panelY = (this.height - PANEL_H) / 2;

        Component confirmText = Component.literal("§c").append(Component.translatable("gui.opactowny.disband.confirm_btn"));
        // Button y is panelY + 130 - 38 + 8 = panelY + 100, 8 px below the dark text box that ends
        // at panelY + 92, and the 20-high buttons end 10 px above the panel bottom.
        this.addRenderableWidget(Button.builder(confirmText, btn -> {
            // A fresh random UUID and an empty argument go with the DISBAND action, and the screen
            // closes at once without waiting for a server reply.
            PacketDistributor.sendToServer(new C2SNationActionPacket(UUID.randomUUID(), "DISBAND", ""));
            Minecraft.getInstance().setScreen(null);
        }).bounds(this.panelX + 15, this.panelY + PANEL_H - 38 + 8, 120, 20).build());

        // Botão Cancelar
        this.addRenderableWidget(Button.builder(Component.translatable("gui.opactowny.disband.cancel_btn"), btn -> {
            // Cancel sets no screen at all rather than returning to an earlier one, since this
            // screen keeps no parent.
            Minecraft.getInstance().setScreen(null);
        }).bounds(this.panelX + PANEL_W - 135, this.panelY + PANEL_H - 38 + 8, 120, 20).build());
    }

    /**
     * Left empty: super.render calls this after the panel is drawn, so render draws the 50% black
     * dim (alpha 0x80) itself, before the panel.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Screen's own renderBackground is called directly because this class overrides it with an
        // empty body.
        super.renderBackground(g, mx, my, pt);
        // Dimmer escurecido semi-transparente de fundo
        g.fill(0, 0, this.width, this.height, 0x80000000);

        // ── Fundo Externo ──
        g.fill(panelX - 4, panelY - 4, panelX + PANEL_W + 4, panelY + PANEL_H + 4, COLOR_BG_OUTER);
        
        // Layers go from outer to inner, each smaller fill covering the one before: a 4 px grey
        // frame, a 1 px gold line, the blue panel, then a dark box inset 6 px that stops 38 px
        // above the bottom to leave room for the buttons.
        g.fill(panelX - 1, panelY - 1, panelX + PANEL_W + 1, panelY + PANEL_H + 1, COLOR_BORDER_GOLD);
        
        // ── Fundo interno ──
        g.fill(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, COLOR_BG_INNER);
        g.fill(panelX + 6, panelY + 6, panelX + PANEL_W - 6, panelY + PANEL_H - 38, COLOR_DARK);

        // Widgets are drawn after the panel so the buttons sit on it, and before the text.
        super.render(g, mx, my, pt);

        // ── Textos ──
        int cx = panelX + PANEL_W / 2;
        int ty = panelY + 14;
        g.drawCenteredString(font, Component.translatable("gui.opactowny.disband.title"), cx, ty, 0xFF5555);
        g.drawCenteredString(font, Component.translatable("gui.opactowny.disband.subwarning"), cx, ty + 18, 0xFFFFFF);
        g.drawCenteredString(font, Component.translatable("gui.opactowny.disband.warning"), cx, ty + 36, 0xFFFF55);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
