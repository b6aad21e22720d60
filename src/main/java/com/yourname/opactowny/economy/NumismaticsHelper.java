/*
 * Counts, removes and pays out coin items in a server player's inventory, valuing each coin in
 * spurs from a fixed table. getPlayerCoinBalance sums value times stack count over every slot.
 * takeCoins checks that balance first, then clears every coin stack and hands back the difference
 * through giveCoins. giveCoins splits an amount from the largest coin down to the smallest, so
 * after a payment the player holds a freshly split set of coins rather than their original stacks.
 */
package com.yourname.opactowny.economy;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class NumismaticsHelper {

    // Numismatics coin values, in spurs
    private static final Map<ResourceLocation, Long> COIN_VALUES = new HashMap<>();

    public static final ResourceLocation SUN = ResourceLocation.parse("numismatics:sun");
    public static final ResourceLocation CROWN = ResourceLocation.parse("numismatics:crown");
    public static final ResourceLocation COG = ResourceLocation.parse("numismatics:cog");
    public static final ResourceLocation SPROCKET = ResourceLocation.parse("numismatics:sprocket");
    public static final ResourceLocation BEVEL = ResourceLocation.parse("numismatics:bevel");
    public static final ResourceLocation SPUR = ResourceLocation.parse("numismatics:spur");

    static {
        // Each value is a fixed multiple of the next: a sun is 8 crowns, a crown 8 cogs, a cog 4
        // sprockets, a sprocket 2 bevels and a bevel 8 spurs.
        COIN_VALUES.put(SUN, 4096L);
        COIN_VALUES.put(CROWN, 512L);
        COIN_VALUES.put(COG, 64L);
        COIN_VALUES.put(SPROCKET, 16L);
        COIN_VALUES.put(BEVEL, 8L);
        COIN_VALUES.put(SPUR, 1L);
    }

    public static long getPlayerCoinBalance(ServerPlayer player) {
        long total = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                // Items with no entry in the table add nothing to the total.
                if (COIN_VALUES.containsKey(id)) {
                    total += COIN_VALUES.get(id) * stack.getCount();
                }
            }
        }
        return total;
    }

    public static boolean takeCoins(ServerPlayer player, long amount) {
        long totalValue = getPlayerCoinBalance(player);
        // A short balance returns false before anything in the inventory is touched.
        if (totalValue < amount) return false;

        // Remove all coins and refund the change
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                if (COIN_VALUES.containsKey(id)) {
                    // Every coin stack is removed whatever the price, and the change is handed
                    // back below. For example, a balance of 600 paying 100 leaves change of 500,
                    // given as 7 cogs, 3 sprockets and 4 spurs.
                    player.getInventory().setItem(i, ItemStack.EMPTY);
                }
            }
        }

        long change = totalValue - amount;
        if (change > 0) {
            giveCoins(player, change);
        }
        return true;
    }

    public static void giveCoins(ServerPlayer player, long amount) {
        long remaining = amount;

        // Order matters: each call gets the remainder left by the larger coin before it, so the
        // largest coins are paid out first.
        remaining = giveSpecificCoin(player, SUN, remaining, 4096);
        remaining = giveSpecificCoin(player, CROWN, remaining, 512);
        remaining = giveSpecificCoin(player, COG, remaining, 64);
        remaining = giveSpecificCoin(player, SPROCKET, remaining, 16);
        remaining = giveSpecificCoin(player, BEVEL, remaining, 8);
        giveSpecificCoin(player, SPUR, remaining, 1);
    }

    private static long giveSpecificCoin(ServerPlayer player, ResourceLocation coinId, long totalAmount, long coinValue) {
        long count = totalAmount / coinValue;
        // A coin worth more than the amount gives a count of 0, and the amount passes through
        // unchanged as the remainder.
        long remaining = totalAmount % coinValue;

        if (count > 0) {
            Item coinItem = BuiltInRegistries.ITEM.get(coinId);
            if (coinItem != null) {
                while (count > 0) {
                    // Large counts are split into stacks no bigger than the item's default max
                    // stack size; for example, 130 coins with a limit of 64 become 64, 64 and 2.
                    int stackSize = (int) Math.min(count, coinItem.getDefaultMaxStackSize());
                    ItemStack stack = new ItemStack(coinItem, stackSize);
                    ItemHandlerHelper.giveItemToPlayer(player, stack);
                    count -= stackSize;
                }
            }
        }
        return remaining;
    }
}
