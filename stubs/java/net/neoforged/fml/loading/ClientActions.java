// Stand-in for the local player's hands on the game window (Minecraft is not served here): console lines for the client.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import de.maxhenkel.betterchat.nametag.NametagRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

final class ClientActions {
    private ClientActions() {
    }

    static void run(Host host, String[] a, String line) {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        switch (a[0]) {
            case "screen" -> {
                System.out.println("[client] screen: " + describe(screen));
                if (screen != null) for (AbstractWidget w : screen.children()) System.out.println("[client]   " + widget(w));
            }
            case "button" -> {
                AbstractWidget target = null;
                // The first widget with that label, else the first whose label holds it.
                for (AbstractWidget w : open(screen).children()) {
                    String label = w.getMessage().getString();
                    if (label.equalsIgnoreCase(rest)) {
                        target = w;
                        break;
                    }
                    if (target == null && label.toLowerCase().contains(rest.toLowerCase())) target = w;
                }
                if (target == null) throw new IllegalArgumentException("no button " + rest);
                click(screen, target.getX() + target.getWidth() / 2, target.getY() + target.getHeight() / 2);
            }
            case "click" -> click(open(screen), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "scroll" -> open(screen).mouseScrolled(screen.width / 2.0, screen.height / 2.0, 0, Double.parseDouble(a[1]));
            case "type" -> {
                EditBox box = null;
                for (AbstractWidget w : open(screen).children()) {
                    if (w instanceof EditBox e && (box == null || e.isFocused())) box = e;
                }
                if (box == null) throw new IllegalArgumentException("no text field");
                screen.setFocused(box);
                while (box.getValue().length() > 0) box.keyPressed(InputConstants.KEY_BACKSPACE, 0, 0);
                // Text arrives through charTyped alone, without the key press events that a real
                // keyboard sends alongside each character.
                for (char c : rest.toCharArray()) screen.charTyped(c, 0);
            }
            case "esc" -> open(screen).keyPressed(InputConstants.KEY_ESCAPE, 0, 0);
            case "screenshot" -> {
                try {
                    mc.saveScreenshot(Path.of(rest));
                    System.out.println("[client] saved " + rest);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            case "nametag" -> nametag(host, a[1]);
            default -> throw new IllegalArgumentException("unknown action " + a[0]);
        }
    }

    private static Screen open(Screen screen) {
        if (screen == null) throw new IllegalStateException("no screen is open");
        return screen;
    }

    private static void click(Screen screen, int x, int y) {
        // Only a left-button press is sent; the game follows each press with mouseReleased, so
        // widgets that act on release never see it here.
        screen.mouseClicked(x, y, 0);
    }

    /** Draws one frame of an entity's name tag, through the game's renderer and BetterChat's. */
    private static void nametag(Host host, String who) {
        Entity entity;
        if (who.contains(":")) {
            entity = new Entity(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(who)), null) {
            };
        } else {
            entity = host.player(who);
        }
        Component name = Component.literal(who);
        int vanilla = EntityRenderer.drawnNameTags.size();
        int betterChat = NametagRenderer.drawn.size();
        new EntityRenderer<>().render(entity, name, new PoseStack(), null, 0, 0f);
        NametagRenderer.render(entity, name, new PoseStack(), null, 0);
        System.out.println("[client] name tag of " + who + ": " + (EntityRenderer.drawnNameTags.size() > vanilla ? "drawn" : "hidden")
                + ", BetterChat: " + (NametagRenderer.drawn.size() > betterChat ? "drawn" : "hidden"));
    }

    static String describe(Object screen) {
        return screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + ((Screen) screen).getTitle().getString() + "\"";
    }

    private static String widget(AbstractWidget w) {
        return w.getClass().getSimpleName() + " \"" + w.getMessage().getString() + "\" at " + w.getX() + "," + w.getY()
                + " " + w.getWidth() + "x" + w.getHeight() + (w.active ? "" : " (inactive)");
    }
}
