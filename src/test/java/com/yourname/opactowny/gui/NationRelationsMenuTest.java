/*
 * Drives the chest-menu relations editor with slot clicks. A member who is not mayor or deputy
 * gets a message and no menu. The mayor sees the other nation as a banner in slot 0, whose colour
 * follows the relation from her nation to it. Each click type on that banner sets a new relation,
 * tells the other nation and redraws the banner.
 */
package com.yourname.opactowny.gui;

import com.yourname.opactowny.GameTest;
import com.yourname.opactowny.nation.NationRelationManager;
import com.yourname.opactowny.nation.NationRelationManager.RelationType;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NationRelationsMenuTest extends GameTest {
    /**
     * Returns the relation from Alice's nation to Bob's, in that direction.
     */
    private static RelationType relation() {
        var parties = ServerData.from(host.server).getPartyManager();
        return NationRelationManager.getRelation(parties.getPartyByMember(player("Alice").getUUID()).getId(),
                parties.getPartyByMember(player("Bob").getUUID()).getId());
    }

    /**
     * Checks that slot 0 holds the expected banner named after Borduria, that slot 1 is the grey
     * pane filler, and that the stored relation matches what the banner shows.
     */
    private static void assertBanner(Item banner, RelationType relation) {
        Container chest = ((ChestMenu) player("Alice").containerMenu).getContainer();
        assertTrue(chest.getItem(0).is(banner));
        assertEquals("Nation: Borduria", chest.getItem(0).get(DataComponents.ITEM_NAME).getString());
        assertTrue(chest.getItem(1).is(Items.GRAY_STAINED_GLASS_PANE));
        assertEquals(relation, relation());
    }

    @Test
    void chestMenuClicksSetRelationsAndRedrawBanners() {
        run("join Alice", "join Bob", "join Dave", "give Alice numismatics:sun 9", "give Bob numismatics:sun 9",
                "as Alice /nation create Avalon", "as Bob /nation create Borduria", "as Bob /nation invite Dave", "as Dave /nation accept");
        NationRelationsMenu.open(player("Dave"));
        assertTrue(told("Dave").contains("Only the mayor or deputy can manage relations."));
        assertNull(player("Dave").containerMenu);

        NationRelationsMenu.open(player("Alice"));
        assertBanner(Items.WHITE_BANNER, RelationType.NEUTRAL);
        // A left click moves NEUTRAL to ALLY.
        run("slot Alice 0 PICKUP");
        assertBanner(Items.GREEN_BANNER, RelationType.ALLY);
        assertTrue(told("Bob").contains("Relation of Avalon to Borduria is now allied."));
        // QUICK_CRAFT on an ally banner moves the relation to ENEMY.
        run("slot Alice 0 QUICK_CRAFT");
        assertBanner(Items.RED_BANNER, RelationType.ENEMY);
        // Slot 9 holds no nation banner, so shift-clicking it changes nothing.
        run("slot Alice 9 QUICK_MOVE");
        assertBanner(Items.RED_BANNER, RelationType.ENEMY);
        // A shift click on the banner resets the relation to NEUTRAL.
        run("slot Alice 0 QUICK_MOVE");
        assertBanner(Items.WHITE_BANNER, RelationType.NEUTRAL);
        // A right click declares an enemy, as the banner's lore says.
        run("slot Alice 0 PICKUP 1");
        assertBanner(Items.RED_BANNER, RelationType.ENEMY);
    }
}
