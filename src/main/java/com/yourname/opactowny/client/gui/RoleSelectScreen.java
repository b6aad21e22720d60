/*
 * Shows a centered panel of five role cards for one nation member. A left click on a card sends a
 * SETRANK action packet to the server, with the member's UUID and that card's role id, then
 * returns to the parent screen. The Cancel button returns without sending anything. render and
 * mouseClicked each work out the same card positions on their own, so a layout change must be made
 * in both. The member's current role is marked with a white border and a "(*)" suffix.
 */
package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.network.C2SNationActionPacket;
import com.yourname.opactowny.network.S2COpenNationMenuPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A modal picker that keeps a reference to the screen that opened it, so both exits can return
 * there.
 */
public class RoleSelectScreen extends Screen {

    /**
     * color, without alpha, is used for the name, the accent bar and the hover border (the fills
     * add full alpha); bgOverlay, with its 0x40 alpha, is the border when the card is neither
     * hovered nor current.
     */
    private record RoleOption(String roleId, String titleKey, String descKey, int color, int bgOverlay) {}

    /**
     * Supplies the name for the title, the UUID sent with the packet, and the role that is
     * compared against each card's roleId.
     */
    private final S2COpenNationMenuPacket.MemberData member;
    private final Screen parentScreen;

    private static final int PANEL_W = 280;
    private static final int PANEL_H = 235;
    /**
     * Recomputed on every init, so the panel stays centered after the window is resized.
     */
    private int panelX, panelY;

    private static final int COLOR_BG_OUTER = 0xFFC6C6C6;
    private static final int COLOR_BG_INNER = 0xFF2A344A;
    private static final int COLOR_BORDER_GOLD = 0xFFC89B3C;
    private static final int COLOR_CARD_BG = 0xFF1C2232;
    private static final int COLOR_CARD_HOVER = 0xFF354463;

    /**
     * The array order is the drawing order from top to bottom. render and mouseClicked both index
     * cards by this order.
     */
    private static final RoleOption[] ROLE_OPTIONS = {
            new RoleOption("Deputy", "role.opactowny.deputy", "role.opactowny.deputy.desc", 0xAAAAAA, 0x40AAAAAA),
            new RoleOption("FinanceMinister", "role.opactowny.finance_minister", "role.opactowny.finance_minister.desc", 0x55FF55, 0x4055FF55),
            new RoleOption("DefenseMinister", "role.opactowny.defense_minister", "role.opactowny.defense_minister.desc", 0xFF5555, 0x40FF5555),
            new RoleOption("Military", "role.opactowny.military", "role.opactowny.military.desc", 0x55FFFF, 0x4055FFFF),
            new RoleOption("Resident", "role.opactowny.resident", "role.opactowny.resident.desc", 0x77FF77, 0x4077FF77)
    };

    public RoleSelectScreen(S2COpenNationMenuPacket.MemberData member, Screen parent) {
        super(Component.translatable("gui.opactowny.roleselect.title", member.name()));
        this.member = member;
        this.parentScreen = parent;
    }

    @Override
    protected void init() {
        super.init();
        // Clearing first leaves exactly one Cancel button, however often init runs.
        this.clearWidgets();
        panelX = (width - PANEL_W) / 2;
        panelY = (height - PANEL_H) / 2;

        // The button sits 24 px above the panel's bottom edge, at y+211. The last card ends at
        // y+170, so the two never overlap.
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.opactowny.roleselect.cancel"),
                b -> Minecraft.getInstance().setScreen(parentScreen)
        ).bounds(panelX + (PANEL_W - 100) / 2, panelY + PANEL_H - 24, 100, 18).build());
    }

    /**
     * Sends the request and closes the picker right away. Nothing on this screen waits for the
     * server's reply.
     */
    private void selectRole(String role) {
        PacketDistributor.sendToServer(new C2SNationActionPacket(
                member.uuid(), "SETRANK", role));
        Minecraft.getInstance().setScreen(parentScreen);
    }

    /**
     * Left empty so that the background step of super.render draws nothing, and the panel drawn in
     * render is the only backdrop.
     */
    @Override public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        // handled in render()
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Panel background with gold border
        g.fill(panelX - 4, panelY - 4, panelX + PANEL_W + 4, panelY + PANEL_H + 4, COLOR_BG_OUTER);
        // The three nested fills leave a 3 px outer frame and a 1 px gold line around the inner
        // area.
        g.fill(panelX - 1, panelY - 1, panelX + PANEL_W + 1, panelY + PANEL_H + 1, COLOR_BORDER_GOLD);
        g.fill(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, COLOR_BG_INNER);

        // Title
        Component titleComp = Component.translatable("gui.opactowny.roleselect.title", member.name());
        g.drawCenteredString(font, titleComp, panelX + PANEL_W / 2, panelY + 10, 0xFFCC00);

        // Decorative line
        g.fill(panelX + 10, panelY + 22, panelX + PANEL_W - 10, panelY + 23, 0x60C89B3C);

        // Render each role option
        int startY = panelY + 28;
        int cardX = panelX + 14;
        int cardW = PANEL_W - 28;
        int cardH = 26;
        // A gap of 29 with cards 26 high leaves 3 px between cards. Card i starts at
        // panelY+28+29*i, so card 4 covers panelY+144 to panelY+170.
        int cardGap = 29;

        for (int i = 0; i < ROLE_OPTIONS.length; i++) {
            RoleOption opt = ROLE_OPTIONS[i];
            int y = startY + i * cardGap;
            // The test is inclusive on the left and top edges and exclusive on the right and
            // bottom. It matches the test in mouseClicked, so a card lights up exactly where a
            // click would select it.
            boolean hovered = mx >= cardX && mx < cardX + cardW && my >= y && my < y + cardH;
            boolean isCurrent = opt.roleId().equals(member.role());

            // Card background
            int bg = hovered ? COLOR_CARD_HOVER : COLOR_CARD_BG;
            g.fill(cardX, y, cardX + cardW, y + cardH, bg);

            // Border with role color tint
            int borderColor = hovered ? 0xFF000000 | opt.color() : (isCurrent ? 0xFFFFFFFF : opt.bgOverlay());
            g.fill(cardX, y, cardX + cardW, y + 1, borderColor);
            g.fill(cardX, y + cardH - 1, cardX + cardW, y + cardH, borderColor);
            g.fill(cardX, y, cardX + 1, y + cardH, borderColor);
            g.fill(cardX + cardW - 1, y, cardX + cardW, y + cardH, borderColor);

            // Color accent bar on left
            g.fill(cardX + 3, y + 3, cardX + 5, y + cardH - 3, 0xFF000000 | opt.color());

            // Role name
            Component titleComp2 = Component.translatable(opt.titleKey());
            if (isCurrent) {
                // The §7 code turns the marker gray after the colored role name.
                titleComp2 = titleComp2.copy().append(Component.literal(" §7(*)"));
            }
            g.drawString(font, titleComp2, cardX + 10, y + 4, opt.color());

            // Description
            g.drawString(font, getRoleDesc(opt.roleId()), cardX + 10, y + 15, 0x808080);
        }

        super.render(g, mx, my, pt);
    }

    /**
     * Any id not matched above, Resident included, gets the resident line.
     */
    private String getRoleDesc(String roleId) {
        return switch (roleId) {
            case "Deputy" -> "★ Deputy: Leader powers (except disband)";
            case "FinanceMinister" -> "★ Finance: Treasury withdrawals";
            case "DefenseMinister" -> "★ Defense: Declare war & recruit soldiers";
            case "Military" -> "★ Military: Warfare participation";
            default -> "★ Resident: Standard citizen rights";
        };
    }

    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        // Only the left button selects a card. Other buttons, and left clicks outside the cards,
        // go to super, which is how the Cancel button receives its click.
        if (btn == 0) {
            int startY = panelY + 28;
            int cardX = panelX + 14;
            int cardW = PANEL_W - 28;
            int cardH = 26;
            int cardGap = 29;

            for (int i = 0; i < ROLE_OPTIONS.length; i++) {
                int y = startY + i * cardGap;
                if (mx >= cardX && mx < cardX + cardW && my >= y && my < y + cardH) {
                    selectRole(ROLE_OPTIONS[i].roleId());
                    return true;
                }
            }
        }
        return super.mouseClicked(mx, my, btn);
    }

    @Override public boolean isPauseScreen() { return false; }
}
