/*
 * Shows a read-only passport card built from an S2COpenPassportPacket: the player's face from
 * their skin, name, nation, role and the relation status in a matching colour. init() only centres
 * the panel and adds a close button that returns to the parent screen. render() draws the frame, a
 * title tab above it and the fields, and then calls Screen's render so the button appears on top.
 * Helper methods turn the packet's role and relation strings into translated text and colours,
 * with a fallback for any value they don't know.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.network.S2COpenPassportPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class PassportScreen extends Screen {
    private final S2COpenPassportPacket data;
    private final Screen parentScreen;

    private static final int PANEL_W = 280;
    private static final int PANEL_H = 180;
    private int panelX, panelY;

    // Panel colors
    private static final int COLOR_BG_OUTER = 0xFFC6C6C6; // Outer frame border
    private static final int COLOR_BG_INNER = 0xFF2F3A52; // Dark slate inner
    private static final int COLOR_BORDER_GOLD = 0xFFC89B3C; // Gold trim
    private static final int COLOR_BORDER_DARK = 0xFF1C2230; // Head box background

    public PassportScreen(S2COpenPassportPacket data, Screen parentScreen) {
        super(Component.translatable("gui.opactowny.passport.title"));
        this.data = data;
        this.parentScreen = parentScreen;
    }

    @Override
    protected void init() {
        super.init();
        this.panelX = (this.width - PANEL_W) / 2;
        this.panelY = (this.height - PANEL_H) / 2;

        // Close Button
        this.addRenderableWidget(Button.builder(Component.translatable("gui.opactowny.passport.close"), (btn) -> {
            Minecraft.getInstance().setScreen(parentScreen);
        }).bounds(panelX + (PANEL_W - 80) / 2, panelY + PANEL_H - 28, 80, 18).build());
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Overridden to skip the default screen background
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // 1. Draw main frame & borders
        g.fill(panelX - 4, panelY - 4, panelX + PANEL_W + 4, panelY + PANEL_H + 4, COLOR_BG_OUTER);
        g.fill(panelX - 1, panelY - 1, panelX + PANEL_W + 1, panelY + PANEL_H + 1, COLOR_BORDER_GOLD);
        g.fill(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, COLOR_BG_INNER);

        // 2. Draw Gold Title Banner
        String titleStr = "\u2605 " + Component.translatable("gui.opactowny.passport.title").getString() + " \u2605";
        int tabW = this.font.width(titleStr) + 20;
        int tabH = 18;
        int tabX = panelX + (PANEL_W - tabW) / 2;
        // The tab starts 4px plus its own height above the panel, so it sits on the light outer
        // band; the gold fill below reaches down to panelY and covers that band under the tab.
        int tabY = panelY - 4 - tabH; // Overlap the top border

        // The inner fill stops 2px above panelY, so a 2px gold strip stays between the tab and the
        // panel.
        g.fill(tabX - 1, tabY - 1, tabX + tabW + 1, panelY, COLOR_BORDER_GOLD);
        g.fill(tabX, tabY, tabX + tabW, panelY - 2, COLOR_BG_INNER);
        g.drawCenteredString(this.font, titleStr, panelX + PANEL_W / 2, tabY + 5, 0xFFCC00);

        // 3. Draw a frame for the player head
        int headBoxX = panelX + 14;
        int headBoxY = panelY + 16;
        int headBoxW = 68;
        int headBoxH = 84;
        g.fill(headBoxX - 1, headBoxY - 1, headBoxX + headBoxW + 1, headBoxY + headBoxH + 1, COLOR_BORDER_GOLD);
        g.fill(headBoxX, headBoxY, headBoxX + headBoxW, headBoxY + headBoxH, COLOR_BORDER_DARK);

        // 4. Render player skin Face (8x8 with overlay support)
        ResourceLocation skin = getSkinTexture();
        // Face is 8,8 in 64x64 skin
        g.blit(skin, headBoxX + 18, headBoxY + 12, 32, 32, 8f, 8f, 8, 8, 64, 64);
        // Hat layer is 40,8 in 64x64 skin
        g.blit(skin, headBoxX + 18, headBoxY + 12, 32, 32, 40f, 8f, 8, 8, 64, 64);

        // Draw player Name under the skin icon
        String nameStr = data.playerName();
        int nameW = this.font.width(nameStr);
        int nameX = headBoxX + (headBoxW - nameW) / 2;
        // Names wider than 64px would centre to the left of the box; e.g. an 80px name gives
        // headBoxX + (68-80)/2 = headBoxX-6, which is clamped to headBoxX+2.
        if (nameX < headBoxX + 2) nameX = headBoxX + 2;
        g.drawString(this.font, nameStr, nameX, headBoxY + 52, 0xFFCC00);

        // 5. Identity fields on right side
        int infoX = headBoxX + headBoxW + 12;
        int infoY = panelY + 16;
        // Each line is resolved to plain text first, with the packet value filled into the
        // translation as its argument.
        g.drawString(this.font, Component.literal(Component.translatable("gui.opactowny.passport.player", data.playerName()).getString()), infoX, infoY, 0xFFFFFF);
        g.drawString(this.font, Component.literal(Component.translatable("gui.opactowny.passport.nation", data.nationName()).getString()), infoX, infoY + 16, 0xFFFFFF);
        g.drawString(this.font, Component.literal(Component.translatable("gui.opactowny.passport.role", getRoleComponent(data.roleName()).getString()).getString()), infoX, infoY + 32, 0xFFFFFF);

        // Draw relationship status with relational shades
        Component relComp = getRelationComponent(data.relationStatus());
        int relColor = getRelationColor(data.relationStatus());
        // The text and colour both come from the relation string, so the two switches below must
        // list the same cases.
        g.drawString(this.font, relComp, infoX, infoY + 48, relColor);

        // 6. Divider line
        int noteY = panelY + 115;
        g.fill(panelX + 14, noteY, panelX + PANEL_W - 14, noteY + 1, 0x60C89B3C); // Faint gold line

        super.render(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false; // Don't pause the game
    }

    /**
     * Uses the skin from the current connection's player list when the UUID is there; if there is
     * no connection or the player is not listed, it falls back to the default skin for that UUID.
     */
    private ResourceLocation getSkinTexture() {
        if (Minecraft.getInstance().getConnection() != null) {
            PlayerInfo info = Minecraft.getInstance().getConnection().getPlayerInfo(data.playerUuid());
            if (info != null) {
                return info.getSkin().texture();
            }
        }
        return DefaultPlayerSkin.get(data.playerUuid()).texture();
    }

    private Component getRoleComponent(String role) {
        // Maps the server's role strings to translation keys; any string not listed is shown as a
        // resident.
        return switch (role) {
            case "Mayor" -> Component.translatable("role.opactowny.mayor");
            case "Deputy" -> Component.translatable("role.opactowny.deputy");
            case "FinanceMinister" -> Component.translatable("role.opactowny.finance_minister");
            case "DefenseMinister" -> Component.translatable("role.opactowny.defense_minister");
            case "Military" -> Component.translatable("role.opactowny.military");
            default -> Component.translatable("role.opactowny.resident");
        };
    }

    private Component getRelationComponent(String rel) {
        // Only "ALLY" and "ENEMY" get their own text; anything else is shown as neutral.
        return switch (rel) {
            case "ALLY" -> Component.translatable("relation.opactowny.ally");
            case "ENEMY" -> Component.translatable("relation.opactowny.enemy");
            default -> Component.translatable("relation.opactowny.neutral");
        };
    }

    private int getRelationColor(String rel) {
        // Colours are RGB with no alpha byte, paired case by case with getRelationComponent: green
        // for allies, red for enemies and grey for all others.
        return switch (rel) {
            case "ALLY" -> 0x55FF55; // Green
            case "ENEMY" -> 0xFF5555; // Red
            default -> 0xAAAAAA; // Gray
        };
    }
}
