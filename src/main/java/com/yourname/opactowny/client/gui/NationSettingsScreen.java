/*
 * Shows a centred panel where a player edits their nation's name, map colour and two PvP toggles;
 * every change goes to the server as a C2SNationActionPacket carrying an action string and a text
 * value. init() builds the widgets from the screen's fields and is called again after each PvP
 * toggle, so the button labels follow the flipped flags. render() draws the frame, labels and a
 * 16-swatch colour grid by hand and then lets Screen draw the widgets on top. mouseClicked()
 * repeats render's grid geometry to pick a swatch, and that choice feeds the hex field, which the
 * colour button sends.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.network.C2SNationActionPacket;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class NationSettingsScreen extends Screen {
    private final String currentNationName;
    /**
     * Local copies of the PvP flags, flipped on each toggle click and sent to the server as
     * "true"/"false"; they also pick the toggle button labels in init().
     */
    private boolean disableResidentPvp;
    private boolean disableAllyPvp;
    private final Screen parentScreen;

    private static final int PANEL_W = 320;
    private static final int PANEL_H = 300;
    /**
     * Top-left corner of the panel, recomputed in init() so the panel stays centred after a
     * resize; render() and mouseClicked() lay out everything relative to it.
     */
    private int panelX, panelY;

    private EditBox nameInput;
    private EditBox hexInput;

    /**
     * Last accepted colour; the swatch clicks and the hex field's responder update it, and the
     * colour button falls back to it when the field is blank.
     */
    private String selectedColorHex = "#FFCC00"; // Default selected color hex
    /**
     * Index into COLOR_SWATCHES that gets the gold outline and check mark; 3 is the entry whose
     * hex matches the default above, and only swatch clicks change it, so typing a hex leaves the
     * mark on the last clicked swatch.
     */
    private int selectedColorIndex = 3; // Default swatch (Gold)

    // Panel colors
    private static final int COLOR_BG_OUTER = 0xFFC6C6C6; // Outer frame
    private static final int COLOR_BG_INNER = 0xFF2A344A; // Dark background
    private static final int COLOR_BORDER_GOLD = 0xFFC89B3C; // Metallic gold border
    private static final int COLOR_CARD_BG = 0xFF1C2232; // Card background boxes

    // 16 swatches laid out as an 8x2 grid color picker
    private static final ColorSwatch[] COLOR_SWATCHES = {
        new ColorSwatch("color.opactowny.scarlet", 0xFFFF3333, "#FF3333"),   // 0 Red (Scarlet)
        new ColorSwatch("color.opactowny.crimson", 0xFFAA0000, "#AA0000"),   // 1 Dark Red (Crimson)
        new ColorSwatch("color.opactowny.orange", 0xFFFF8800, "#FF8800"),    // 2 Orange
        new ColorSwatch("color.opactowny.gold", 0xFFFFCC00, "#FFCC00"),      // 3 Yellow (Gold)
        new ColorSwatch("color.opactowny.emerald", 0xFF00CC44, "#00CC44"),   // 4 Green (Emerald)
        new ColorSwatch("color.opactowny.lime", 0xFF77FF33, "#77FF33"),      // 5 Bright Lime
        new ColorSwatch("color.opactowny.cyan", 0xFF00E5FF, "#00E5FF"),      // 6 Aqua (Cyan)
        new ColorSwatch("color.opactowny.marine", 0xFF0077FF, "#0077FF"),    // 7 Light Blue (Marine)
        new ColorSwatch("color.opactowny.blue", 0xFF0022AA, "#0022AA"),      // 8 Blue (Royal)
        new ColorSwatch("color.opactowny.purple", 0xFFAA00FF, "#AA00FF"),    // 9 Purple
        new ColorSwatch("color.opactowny.magenta", 0xFFFF00AA, "#FF00AA"),   // 10 Magenta
        new ColorSwatch("color.opactowny.pink", 0xFFFF66CC, "#FF66CC"),      // 11 Pink
        new ColorSwatch("color.opactowny.white", 0xFFFFFFFF, "#FFFFFF"),     // 12 White
        new ColorSwatch("color.opactowny.silver", 0xFFAAAAAA, "#AAAAAA"),    // 13 Light Gray (Silver)
        new ColorSwatch("color.opactowny.coal", 0xFF333333, "#333333"),      // 14 Charcoal (Coal)
        new ColorSwatch("color.opactowny.bronze", 0xFF8B5A2B, "#8B5A2B")     // 15 Earth (Bronze)
    };

    /**
     * One grid entry: a translation key for the hover label, the ARGB value used to fill the tile,
     * and the hex string shown and sent to the server.
     */
    private record ColorSwatch(String nameKey, int argb, String hex) {}

    public NationSettingsScreen(String currentNationName, boolean disableResidentPvp, boolean disableAllyPvp, Screen parentScreen) {
        super(Component.translatable("gui.opactowny.settings.title"));
        this.currentNationName = currentNationName;
        this.disableResidentPvp = disableResidentPvp;
        this.disableAllyPvp = disableAllyPvp;
        this.parentScreen = parentScreen;
    }

    @Override
    protected void init() {
        super.init();

        // Needed because the PvP buttons call init() again; without it every toggle would stack
        // another full set of widgets on the screen.
        this.clearWidgets();

        this.panelX = (this.width - PANEL_W) / 2;
        this.panelY = (this.height - PANEL_H) / 2;

        // 1. Nation Rename Group
        int nameY = panelY + 38;
        this.nameInput = new EditBox(this.font, panelX + 16, nameY, 160, 18, Component.translatable("gui.opactowny.nation.col_nation"));
        this.nameInput.setMaxLength(24);
        // A rebuild from a PvP toggle recreates this field from currentNationName, so any unsent
        // edit to the name is dropped.
        this.nameInput.setValue(this.currentNationName != null ? this.currentNationName : "");
        this.addRenderableWidget(this.nameInput);

        // Sends the trimmed name only when something other than spaces is left; nothing is updated
        // locally, so the field keeps its text until the next rebuild.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.opactowny.settings.rename_btn"), (btn) -> {
            String newName = this.nameInput.getValue().trim();
            if (!newName.isEmpty()) {
                // Each packet gets a fresh random UUID, and the action string tells the server
                // what the value means.
                PacketDistributor.sendToServer(new C2SNationActionPacket(
                        UUID.randomUUID(),
                        "RENAME",
                        newName
                ));
            }
        }).bounds(panelX + 182, nameY, 122, 18).build());

        // 2. Display Color Group (custom color sync + custom hex override)
        int hexY = panelY + 155;
        this.hexInput = new EditBox(this.font, panelX + 16, hexY, 80, 18, Component.literal("HEX"));
        this.hexInput.setMaxLength(7);
        // Seeded from selectedColorHex, so after a rebuild the field shows the last accepted
        // colour, not any partial text that was typed.
        this.hexInput.setValue(this.selectedColorHex);
        // Accepts a value only at the right length, 7 characters with a leading '#' or 6 without,
        // and adds the '#' when it is missing; e.g. "00CC44" is stored as "#00CC44", while "#00C"
        // is ignored and the previous colour stays.
        this.hexInput.setResponder((val) -> {
            if (val != null && (val.startsWith("#") ? val.length() == 7 : val.length() == 6)) {
                this.selectedColorHex = val.startsWith("#") ? val : "#" + val;
            }
        });
        this.addRenderableWidget(this.hexInput);

        // Sends the field text as it stands after trimming, not the normalised selectedColorHex,
        // so "00CC44" goes out without its '#'; the stored colour is used only when the field is
        // blank.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.opactowny.settings.color_btn"), (btn) -> {
            String hexToUse = this.hexInput.getValue().trim();
            if (hexToUse.isEmpty()) {
                hexToUse = this.selectedColorHex;
            }
            PacketDistributor.sendToServer(new C2SNationActionPacket(
                    UUID.randomUUID(),
                    "SET_COLOR",
                    hexToUse
            ));
        }).bounds(panelX + 104, hexY, 200, 18).build());

        // 3. Friendly Fire/PvP Group (Resident PvP)
        int pvpY1 = panelY + 195;
        Component residentBtnText = disableResidentPvp ? Component.translatable("gui.opactowny.settings.disabled") : Component.translatable("gui.opactowny.settings.enabled");
        this.addRenderableWidget(Button.builder(residentBtnText, (btn) -> {
            // The flag is flipped before the packet is built, so the value sent is the new state
            // and not the one the label showed.
            disableResidentPvp = !disableResidentPvp;
            // Remotely sync with server
            PacketDistributor.sendToServer(new C2SNationActionPacket(
                    UUID.randomUUID(),
                    "SET_RESIDENT_PVP",
                    String.valueOf(disableResidentPvp)
            ));
            // Rebuilding the widgets is the only way the label changes, because the label
            // Component is chosen once when the button is built.
            this.init(); // Reinitialize buttons to update states
        }).bounds(panelX + 180, pvpY1, 124, 18).build());

        // 4. Friendly Fire/PvP Group (Ally PvP)
        int pvpY2 = panelY + 220;
        Component allyBtnText = disableAllyPvp ? Component.translatable("gui.opactowny.settings.disabled") : Component.translatable("gui.opactowny.settings.enabled");
        this.addRenderableWidget(Button.builder(allyBtnText, (btn) -> {
            disableAllyPvp = !disableAllyPvp;
            // Remotely sync with server
            PacketDistributor.sendToServer(new C2SNationActionPacket(
                    UUID.randomUUID(),
                    "SET_ALLY_PVP",
                    String.valueOf(disableAllyPvp)
            ));
            // Same rebuild as for the resident toggle; both toggles also reset the name and hex
            // fields as noted above.
            this.init(); // Reinitialize buttons to update states
        }).bounds(panelX + 180, pvpY2, 124, 18).build());

        // Back Button
        this.addRenderableWidget(Button.builder(Component.translatable("gui.opactowny.nation.back_btn"), (btn) -> {
            // Returns to the screen that opened this one, which may be null, and does nothing to
            // the state.
            Minecraft.getInstance().setScreen(parentScreen);
        }).bounds(panelX + (PANEL_W - 100) / 2, panelY + PANEL_H - 24, 100, 16).build());
    }

    /**
     * Empty so the default screen background is never drawn over or under the hand-drawn panel.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Skips the default screen background
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // 1. Draw Background Shadow & Outer Border Frame
        g.fill(panelX - 4, panelY - 4, panelX + PANEL_W + 4, panelY + PANEL_H + 4, COLOR_BG_OUTER);
        // Three stacked fills give a 3px light outer band, a 1px gold line and the inner
        // background, each inset inside the last.
        g.fill(panelX - 1, panelY - 1, panelX + PANEL_W + 1, panelY + PANEL_H + 1, COLOR_BORDER_GOLD);
        g.fill(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, COLOR_BG_INNER);

        // 2. Title heading
        Component titleComp = Component.translatable("gui.opactowny.settings.title");
        g.drawCenteredString(this.font, titleComp, panelX + PANEL_W / 2, panelY + 10, 0xFFCC00);

        // Title separation divider line
        g.fill(panelX + 10, panelY + 22, panelX + PANEL_W - 10, panelY + 23, 0x60C89B3C);

        // Headers
        g.drawString(this.font, Component.translatable("gui.opactowny.settings.rename_header"), panelX + 16, panelY + 26, 0xAAAAAA);
        // The colour header sits at y+70, the grid starts at y+84, and the two rows end at
        // y+84+28+24 = y+136, leaving room for the custom hex note at y+143 and the hex field at
        // y+155.
        g.drawString(this.font, Component.translatable("gui.opactowny.settings.color_header"), panelX + 16, panelY + 70, 0xAAAAAA);

        // 3. Draw the 16 swatches as an 8x2 color layout
        int gridX = panelX + 16;
        int gridY = panelY + 84;
        // Tiles are 24px wide but placed 28px apart, leaving a 4px gutter; eight columns span
        // 7*28+24 = 220px, which fits the 320px panel from x+16. These four values must match the
        // ones in mouseClicked(), or clicks would land on the wrong swatch.
        int tileSize = 24;
        int gap = 28;

        // Tiles do not overlap, so at most one tile sets this in a frame.
        String hoveredTooltip = null;

        for (int i = 0; i < COLOR_SWATCHES.length; i++) {
            ColorSwatch swatch = COLOR_SWATCHES[i];
            // Row-major layout: for i = 10, row = 1 and col = 2, so the tile sits at gridX+56,
            // gridY+28.
            int row = i / 8;
            int col = i % 8;
            int tx = gridX + (col * gap);
            int ty = gridY + (row * gap);

            boolean isSelected = (i == selectedColorIndex);
            // Right and bottom edges are exclusive, the same test mouseClicked() uses, so hover
            // and click agree at tile borders.
            boolean isHovered = mouseX >= tx && mouseX < tx + tileSize && mouseY >= ty && mouseY < ty + tileSize;

            // Hover Tooltip capturing
            if (isHovered) {
                hoveredTooltip = Component.translatable(swatch.nameKey).getString() + " (" + swatch.hex + ")";
            }

            // Render Background Colored Box
            g.fill(tx, ty, tx + tileSize, ty + tileSize, swatch.argb);

            // Render Borders and active selected status outline
            if (isSelected) {
                // Draw Gold Outer Box
                g.fill(tx - 2, ty - 2, tx + tileSize + 2, ty, COLOR_BORDER_GOLD); // TOP
                // The selected outline is 2px wide outside the tile, which fits in the 4px gutter
                // without touching its neighbours.
                g.fill(tx - 2, ty + tileSize, tx + tileSize + 2, ty + tileSize + 2, COLOR_BORDER_GOLD); // BOTTOM
                g.fill(tx - 2, ty, tx, ty + tileSize, COLOR_BORDER_GOLD); // LEFT
                g.fill(tx + tileSize, ty, tx + tileSize + 2, ty + tileSize, COLOR_BORDER_GOLD); // RIGHT
                
                // Check mark on the selected swatch
                g.drawString(this.font, "\u2714", tx + 7, ty + 7, 0xFFFFFFFF, false);
            } else if (isHovered) {
                // Highlight border on mouse hover
                g.fill(tx - 1, ty - 1, tx + tileSize + 1, ty, 0xFFFFFFFF); // TOP
                // The hover outline is 1px wide and is skipped on the selected tile, since the
                // branches are exclusive.
                g.fill(tx - 1, ty + tileSize, tx + tileSize + 1, ty + tileSize + 1, 0xFFFFFFFF); // BOTTOM
                g.fill(tx - 1, ty, tx, ty + tileSize, 0xFFFFFFFF); // LEFT
                g.fill(tx + tileSize, ty, tx + tileSize + 1, ty + tileSize, 0xFFFFFFFF); // RIGHT
            } else {
                // Subdued dark edges
                g.fill(tx, ty, tx + tileSize, ty + 1, 0x40000000);
                // Translucent 1px edges drawn inside the tile, darkening its border without
                // changing its size.
                g.fill(tx, ty + tileSize - 1, tx + tileSize, ty + tileSize, 0x40000000);
                g.fill(tx, ty, tx + 1, ty + tileSize, 0x40000000);
                g.fill(tx + tileSize - 1, ty, tx + tileSize, ty + tileSize, 0x40000000);
            }
        }

        // Custom Hex Note next to text fields
        g.drawString(this.font, Component.translatable("gui.opactowny.settings.custom_hex"), panelX + 16, panelY + 143, 0x808080);

        // 4. Draw hovered swatch name
        if (hoveredTooltip != null) {
            // Drawn on the same line as the custom hex note but offset to x+160 so the two do not
            // overlap.
            g.drawString(this.font, hoveredTooltip, panelX + 160, panelY + 143, 0xFFCC00);
        }

        // 5. Draw PvP groups with description
        g.fill(panelX + 10, panelY + 180, panelX + PANEL_W - 10, panelY + 181, 0x60C89B3C);
        // Labels sit 5px below the y of their toggle buttons (195 and 220 in init()), so text and
        // button line up on each row.
        g.drawString(this.font, Component.translatable("gui.opactowny.settings.pvp_header"), panelX + 16, panelY + 184, 0xAAAAAA);

        g.drawString(this.font, Component.translatable("gui.opactowny.settings.resident_pvp"), panelX + 16, panelY + 200, 0xFFFFFF);
        g.drawString(this.font, Component.translatable("gui.opactowny.settings.ally_pvp"), panelX + 16, panelY + 225, 0xFFFFFF);

        // Widgets are drawn on top
        super.render(g, mouseX, mouseY, partialTick);
    }

    /**
     * Left clicks on a tile are consumed here before any widget sees them; any other click, or a
     * left click off the grid, goes to Screen so the buttons and fields still work.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) { // Left click
            int gridX = panelX + 16;
            int gridY = panelY + 84;
            int tileSize = 24;
            int gap = 28;

            for (int i = 0; i < COLOR_SWATCHES.length; i++) {
                int row = i / 8;
                int col = i % 8;
                int tx = gridX + (col * gap);
                int ty = gridY + (row * gap);

                // The hit test repeats render()'s tile maths, so a click exactly at tx+24 misses
                // that tile and falls in the gutter.
                if (mouseX >= tx && mouseX < tx + tileSize && mouseY >= ty && mouseY < ty + tileSize) {
                    this.selectedColorIndex = i;
                    this.selectedColorHex = COLOR_SWATCHES[i].hex;

                    // Set Custom Hex Input Textfield contents
                    if (this.hexInput != null) {
                        // Writing the hex into the field keeps the colour button's text in step
                        // with the clicked swatch, so the next colour send uses it.
                        this.hexInput.setValue(this.selectedColorHex);
                    }
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false means opening this screen does not pause a single-player world.
        return false;
    }
}
