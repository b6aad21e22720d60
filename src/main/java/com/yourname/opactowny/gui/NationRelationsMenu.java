/*
 * Builds a 6-row chest screen where a nation's Mayor or Deputy sets ally, enemy or neutral
 * relations with every other OPAC party. open finds the player's party and role, fills a container
 * through populateMenu, and opens it in a CustomGuiMenu whose click callback calls handleClick.
 * handleClick decides the new relation, stores it with NationRelationManager, and refills the same
 * container and slot map, so the open screen shows the change at once. The container and
 * slot-to-party map are shared by the screen and its callback for as long as the menu is open.
 */
package com.yourname.opactowny.gui;

import com.yourname.opactowny.nation.NationRelationManager;
import com.yourname.opactowny.roles.RoleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

import xaero.pac.common.parties.party.member.api.IPartyMemberAPI;
import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.parties.party.IPartyManager;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;
import xaero.pac.common.server.parties.system.api.v2.IPlayerPartySystemAPI;

public class NationRelationsMenu {

    public static void open(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) return;

        // 1. Find player's party
        UUID sourcePartyId = null;
        // Any exception during the party lookup leaves the id null, which leads to the
        // must-be-member message below.
        try {
            IServerData<?, ?> serverData = ServerData.from(server);
            IPlayerPartySystemAPI<?> partySystem = serverData.getPlayerPartySystemManager().getPrimarySystem();
            Object party = partySystem.getPartyByMember(player.getUUID());
            if (party instanceof IServerPartyAPI serverParty) {
                sourcePartyId = serverParty.getId();
            }
        } catch (Exception ignored) {}

        if (sourcePartyId == null) {
            player.sendSystemMessage(Component.translatable("msg.opactowny.relations.must_be_member"));
            return;
        }

        // 2. Verify Mayor or Deputy
        String role = RoleManager.getRole(sourcePartyId, player.getUUID());
        // The role check ignores case; a null role matches neither value and is refused.
        if (!"Mayor".equalsIgnoreCase(role) && !"Deputy".equalsIgnoreCase(role)) {
            player.sendSystemMessage(Component.translatable("msg.opactowny.relations.only_mayor_deputy"));
            return;
        }

        // A final copy is needed because the click callback lambda captures the party id.
        final UUID myPartyId = sourcePartyId;

        // 3. Create menu container
        SimpleContainer container = new SimpleContainer(54); // 6 rows
        Map<Integer, UUID> slotToPartyMap = new HashMap<>(); // slot id -> target party id

        // 4. Populate
        populateMenu(server, container, slotToPartyMap, myPartyId);

        // 5. Open menu
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new CustomGuiMenu(MenuType.GENERIC_9x6, id, inv, container, 6,
                        (slotId, button, clickType) -> handleClick(player, myPartyId, slotId, button, clickType, slotToPartyMap, container)),
                Component.translatable("gui.opactowny.relations.title")
        ));
    }

    private static void populateMenu(MinecraftServer server, SimpleContainer container, Map<Integer, UUID> slotToPartyMap, UUID myPartyId) {
        // Both are cleared so that a refill after a click leaves no banners or slot mappings from
        // the previous state.
        container.clearContent();
        slotToPartyMap.clear();

        // Fill all slots with gray stained glass
        ItemStack grayGlass = new ItemStack(Items.GRAY_STAINED_GLASS_PANE);
        // A blank name hides the filler panes' item name. Pane slots have no map entry, so
        // clicking them does nothing.
        grayGlass.set(DataComponents.ITEM_NAME, Component.literal(" "));
        for (int i = 0; i < 54; i++) {
            container.setItem(i, grayGlass.copy());
        }

        // One banner per other party
        try {
            IServerData<?, ?> serverData = ServerData.from(server);
            IPartyManager<?> partyManager = serverData.getPartyManager();

            int slot = 0;
            // Banners follow the party manager's stream order and skip the player's own party. At
            // most 54 are shown, and further parties are left out.
            for (Object partyObj : partyManager.getAllStream().toList()) {
                if (partyObj instanceof IServerPartyAPI partyAPI) {
                    UUID partyId = partyAPI.getId();
                    if (partyId.equals(myPartyId)) continue;
                    if (slot >= 54) break;

                    String customName = RoleManager.getNationName(partyId);
                    // An empty or missing custom nation name falls back to OPAC's default party
                    // name.
                    String nationName = (customName != null && !customName.isEmpty())
                            ? customName
                            : partyAPI.getDefaultName();

                    IPartyMemberAPI ownerMember = partyAPI.getOwner();
                    String mayorName = (ownerMember != null)
                            ? ownerMember.getUsername()
                            : Component.translatable("gui.opactowny.nation.unknown").getString();
                    int membersCount = partyAPI.getMemberCount();

                    NationRelationManager.RelationType relation = NationRelationManager.getRelation(myPartyId, partyId);
                    // Any relation other than ALLY or ENEMY shows as a white banner.
                    ItemStack banner = switch (relation) {
                        case ALLY -> new ItemStack(Items.GREEN_BANNER);
                        case ENEMY -> new ItemStack(Items.RED_BANNER);
                        default -> new ItemStack(Items.WHITE_BANNER);
                    };

                    banner.set(DataComponents.ITEM_NAME,
                            Component.translatable("gui.opactowny.relations.nation_item", nationName));

                    List<Component> lore = new ArrayList<>();
                    lore.add(Component.translatable("gui.opactowny.relations.lore_mayor", mayorName));
                    lore.add(Component.translatable("gui.opactowny.relations.lore_members", String.valueOf(membersCount)));
                    lore.add(Component.translatable("gui.opactowny.relations.lore_status", relation.getTagComp(), relation.getDisplayNameComp()));
                    lore.add(Component.literal(" "));
                    lore.add(Component.translatable("gui.opactowny.relations.lore_lmb_ally"));
                    lore.add(Component.translatable("gui.opactowny.relations.lore_rmb_enemy"));
                    lore.add(Component.translatable("gui.opactowny.relations.lore_shift_neutral"));

                    banner.set(DataComponents.LORE, new ItemLore(lore));

                    container.setItem(slot, banner);
                    // The slot index moves on only when a banner is placed, so banners fill slots
                    // 0, 1, 2 and onward with no gaps.
                    slotToPartyMap.put(slot, partyId);
                    slot++;
                }
            }
        } catch (Exception e) {
            // On an exception, the screen keeps whatever was filled so far: all glass panes plus
            // any banners already placed.
            e.printStackTrace();
        }
    }

    private static void handleClick(ServerPlayer player, UUID myPartyId, int slotId, int button, ClickType clickType, Map<Integer, UUID> slotToPartyMap, SimpleContainer container) {
        // Slots without a party entry, such as glass panes, are ignored.
        UUID targetPartyId = slotToPartyMap.get(slotId);
        if (targetPartyId == null) return;

        MinecraftServer server = player.getServer();
        if (server == null) return;

        // Resulting relation by click type: PICKUP with the left button toggles between ALLY and
        // NEUTRAL. PICKUP with the right button, QUICK_CRAFT and PICKUP_ALL toggle between ENEMY
        // and NEUTRAL. QUICK_MOVE (shift-click) and CLONE set NEUTRAL. Any
        // other type sets ENEMY. The ALLY set for PICKUP_ALL below is always replaced by the
        // toggle that follows.
        NationRelationManager.RelationType newRelation = NationRelationManager.RelationType.ENEMY;
        if (clickType == ClickType.QUICK_MOVE || clickType == ClickType.CLONE) {
            newRelation = NationRelationManager.RelationType.NEUTRAL;
        } else if (clickType == ClickType.PICKUP_ALL) {
            newRelation = NationRelationManager.RelationType.ALLY;
        }

        NationRelationManager.RelationType current = NationRelationManager.getRelation(myPartyId, targetPartyId);
        // For example, a left click on a NEUTRAL or ENEMY nation makes it ALLY, and a second left
        // click makes it NEUTRAL.
        if (clickType == ClickType.PICKUP && button == 0) {
            newRelation = current == NationRelationManager.RelationType.ALLY
                    ? NationRelationManager.RelationType.NEUTRAL : NationRelationManager.RelationType.ALLY;
        } else if (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_CRAFT || clickType == ClickType.PICKUP_ALL) {
            newRelation = current == NationRelationManager.RelationType.ENEMY
                    ? NationRelationManager.RelationType.NEUTRAL : NationRelationManager.RelationType.ENEMY;
        }

        // The relation is stored in the direction from the clicker's party to the target party.
        NationRelationManager.setRelation(server, myPartyId, targetPartyId, newRelation);
        // Refilling rebuilds every banner and the slot map, so a change in party order can move
        // nations to different slots.
        populateMenu(server, container, slotToPartyMap, myPartyId);
    }
}
