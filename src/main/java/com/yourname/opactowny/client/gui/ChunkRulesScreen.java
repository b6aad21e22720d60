/*
 * Shows a modal listing every chunk rule for one chunk, with a button per rule that cycles its
 * value and reports the change to the server. The rule map is copied in the constructor, updated
 * on each click and cleared by the reset button; each click or reset also sends a
 * C2SSetChunkRulePacket. init builds the buttons, renderBackground draws the panel and row cards,
 * and render draws the title, nation subheader and row labels, all three placing row i at panelY +
 * 38 + i * 22.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.chunkrule.ChunkRuleManager;
import com.yourname.opactowny.network.C2SSetChunkRulePacket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class ChunkRulesScreen extends Screen {

    private final int chunkX;
    private final int chunkZ;
    private final String dimension;
    private final String nationName;
    /**
     * Rule value per action name; actions with no entry are shown and cycled as DEFAULT.
     */
    private final Map<String, String> rules;

    // Modal dimensions
    private static final int PANEL_W = 340;
    private static final int PANEL_H = 240;

    private int panelX;
    private int panelY;

    // Color palette
    private static final int COLOR_BG_INNER = 0xFF2A344A;      // Dark slate blue
    private static final int COLOR_BORDER_GOLD = 0xFFC89B3C;    // Gold border
    private static final int COLOR_CARD_BG = 0xFF1C2232;        // Dark card

    public ChunkRulesScreen(int chunkX, int chunkZ, String dimension, String nationName, Map<String, String> rules) {
        super(Component.translatable("gui.opactowny.chunkrule.title", chunkX, chunkZ));
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.dimension = dimension;
        this.nationName = nationName;
        // Copied so the button handlers can change and clear it without touching the map passed
        // in.
        this.rules = new HashMap<>(rules);
    }

    @Override
    protected void init() {
        super.init();
        // Removing existing widgets first means a second init call, such as after a resize, does
        // not stack another set of buttons.
        this.clearWidgets();

        // Centers the panel by integer division; in a 427-wide GUI, panelX = (427 - 340) / 2 = 43.
        this.panelX = (this.width - PANEL_W) / 2;
        this.panelY = (this.height - PANEL_H) / 2;

        List<String> actions = ChunkRuleManager.VALID_RULES;
        // 38 and 22 must match the offsets in render and renderBackground, or the labels and cards
        // drift away from their buttons.
        int startY = this.panelY + 38;
        int rowHeight = 22;

        for (int i = 0; i < actions.size(); i++) {
            final String action = actions.get(i);
            // For example, the third rule (i = 2) sits at panelY + 38 + 44 = panelY + 82.
            int rowY = startY + (i * rowHeight);

            String currentVal = rules.getOrDefault(action, "DEFAULT");
            Component displayComp = ChunkRuleManager.getRuleDisplayComponent(action, currentVal);

            // Permission level 2 or higher is passed to getNextCategory as the admin flag.
            boolean isAdmin = Minecraft.getInstance().player != null &&
                    Minecraft.getInstance().player.hasPermissions(2);

            Button ruleBtn = Button.builder(
                displayComp,
                (btn) -> {
                    // The next value is computed from currentVal, the value captured when init
                    // built this button, and is written to the local map before the packet is
                    // sent.
                    String next = ChunkRuleManager.getNextCategory(action, currentVal, isAdmin);
                    // Update locally
                    rules.put(action, next);
                    // Request server update
                    PacketDistributor.sendToServer(new C2SSetChunkRulePacket(chunkX, chunkZ, dimension, action, next));
                }
            ).bounds(this.panelX + 145, rowY, 180, 18).build();

            this.addRenderableWidget(ruleBtn);
        }

        // Footer Buttons
        int footerY = this.panelY + PANEL_H - 26;

        // Clear All button
        this.addRenderableWidget(Button.builder(
            Component.literal("§c🔄 ").append(Component.translatable("gui.opactowny.chunkrule.reset_btn")),
            (btn) -> {
                // Empties the local map and sends one packet with action CLEAR_ALL and value
                // DEFAULT rather than one packet per rule.
                rules.clear();
                PacketDistributor.sendToServer(new C2SSetChunkRulePacket(chunkX, chunkZ, dimension, "CLEAR_ALL", "DEFAULT"));
            }
        ).bounds(this.panelX + 15, footerY, 150, 18).build());

        // Close Button
        this.addRenderableWidget(Button.builder(
            Component.translatable("gui.opactowny.passport.close"),
            (btn) -> this.onClose()
        ).bounds(this.panelX + PANEL_W - 165, footerY, 150, 18).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and the widgets first, so the title, subheader and
        // labels below land on top of the panel.
        super.render(graphics, mouseX, mouseY, partialTick);

        // 1. Header Title
        Component titleComp = Component.translatable("gui.opactowny.chunkrule.title", chunkX, chunkZ);
        graphics.drawCenteredString(this.font, titleComp, this.panelX + PANEL_W / 2, this.panelY + 8, 0xFFCC00);

        // 2. Subheader (Nation)
        String subHeader = String.format("§7| §f%s", nationName != null ? nationName : Component.translatable("gui.opactowny.nation.default_name").getString());
        // A null nationName falls back to a translated default name; the § codes make the
        // separator grey and the name white.
        graphics.drawCenteredString(this.font, subHeader, this.panelX + PANEL_W / 2, this.panelY + 22, 0xFFFFFFFF);

        // 3. Rows (Action Name)
        List<String> actions = ChunkRuleManager.VALID_RULES;
        int startY = this.panelY + 38;
        int rowHeight = 22;

        for (int i = 0; i < actions.size(); i++) {
            String action = actions.get(i);
            int rowY = startY + (i * rowHeight);

            // Action Label
            Component actionComp = ChunkRuleManager.getActionDisplayComponent(action);
            // Labels sit 5 px down inside the 18-high row and start 18 px in, to the left of the
            // buttons that begin at 145.
            graphics.drawString(this.font, actionComp, this.panelX + 18, rowY + 5, 0xFFE0E0E0, false);
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The vanilla background goes first; the gold outline then comes from a fill one pixel
        // larger on each side that the inner fill covers, leaving a 1 px border.
        super.renderBackground(graphics, mouseX, mouseY, partialTick);

        // Main Drawer
        // Border
        graphics.fill(this.panelX - 1, this.panelY - 1, this.panelX + PANEL_W + 1, this.panelY + PANEL_H + 1, COLOR_BORDER_GOLD);
        // Inner
        graphics.fill(this.panelX, this.panelY, this.panelX + PANEL_W, this.panelY + PANEL_H, COLOR_BG_INNER);

        // Draw slightly smaller frame behind each row, here so the rule buttons are drawn over it
        for (int i = 0; i < ChunkRuleManager.VALID_RULES.size(); i++) {
            int rowY = this.panelY + 38 + (i * 22);
            // Each card spans rowY - 1 to rowY + 19, one pixel beyond the 18-high button above and
            // below, and is inset 12 px from both panel sides.
            graphics.fill(this.panelX + 12, rowY - 1, this.panelX + PANEL_W - 12, rowY + 18 + 1, COLOR_CARD_BG);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running in single player while the screen is open.
        return false;
    }
}
