// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.PlayerInteractEvent (NeoForge is not served here).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

// The poster passes the stack in the hand used, since the stand-in player has no hands.
public abstract class PlayerInteractEvent extends PlayerEvent implements ICancellableEvent {
    private final BlockPos pos;
    private final ItemStack itemStack;
    /**
     * Only stored: nothing here reads it back, unlike NeoForge, where a cancelled interaction
     * returns it.
     */
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, BlockPos pos, ItemStack itemStack) {
        super(player);
        this.pos = pos;
        this.itemStack = itemStack;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return getEntity().level();
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setCancellationResult(InteractionResult result) {
        this.cancellationResult = result;
    }

    /**
     * No hit vector or use-block and use-item switches here, unlike NeoForge's RightClickBlock.
     */
    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player, BlockPos pos, ItemStack itemStack) {
            super(player, pos, itemStack);
        }
    }

    public static class LeftClickBlock extends PlayerInteractEvent {
        public LeftClickBlock(Player player, BlockPos pos, ItemStack itemStack) {
            super(player, pos, itemStack);
        }
    }

    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, Entity target, ItemStack itemStack) {
            super(player, target.blockPosition(), itemStack);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    public static class EntityInteractSpecific extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteractSpecific(Player player, Entity target, ItemStack itemStack) {
            super(player, target.blockPosition(), itemStack);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
