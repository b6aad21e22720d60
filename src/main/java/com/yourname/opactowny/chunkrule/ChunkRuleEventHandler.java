/*
 * Enforces per-chunk action rules on the server by listening at highest priority to block
 * right-clicks, left-clicks, breaks, placements and damage taken by players. Each block handler
 * ignores events that are not server-side or have no server player, returns early for unclaimed
 * chunks, turns the event into an action key ("place", "doors", "buttons", "chests", "interact" or
 * "break"), and asks ChunkRuleManager whether the player may do it. On denial it cancels and sends
 * an action-bar message naming the required category. On approval it grants a brief full pass in
 * OpenPACServerAPI's chunk protection so that protection does not block what these rules allowed.
 * An active war in the chunk loosens door and button use and PVP for the warring sides, and PVP
 * otherwise depends on the chunk's "pvp" rule and on nation and alliance settings.
 */
package com.yourname.opactowny.chunkrule;

import com.yourname.opactowny.nation.NationRelationManager;
import com.yourname.opactowny.roles.RoleManager;

import dev.customclaims.core.CustomClaimsCoreMod;
import dev.customclaims.core.api.model.ChunkPosKey;
import dev.customclaims.core.service.PartyService;
import dev.customclaims.war.CustomClaimsWarMod;
import dev.customclaims.war.model.WarData;
import dev.customclaims.war.model.WarState;
import dev.customclaims.war.service.WarManager;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.DropperBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.WeightedPressurePlateBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * All handlers are static, so the subscriber annotation registers them without an instance, and
 * the class keeps no fields: all state is read from ChunkRuleManager, WarManager, PartyService,
 * NationRelationManager, RoleManager and the protection API.
 */
@EventBusSubscriber(modid = "opactowny")
public class ChunkRuleEventHandler {

    /**
     * 1) 右键方块 → action=doors/buttons/chests/interact，手持放置类物品时为 place
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Client-side events and non-player interactors pass through untouched; the pattern
        // bindings give the typed level and player used below.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        ChunkPos chunkPos = new ChunkPos(pos);

        // 战争进行中：交战双方的玩家可以使用战区内的门和按钮
        WarManager warManager = CustomClaimsWarMod.services().warManager();
        // When the war service returns no manager, the war exemption is skipped and only chunk
        // rules apply.
        if (warManager != null) {
            ChunkPosKey key = ChunkPosKey.from(level, chunkPos);
            Optional<WarData> warOpt = warManager.findByChunk(key);
            // The exemption runs before the claimed-chunk check and covers only wars in ACTIVE
            // state. A member of either side may use doors, gates, buttons, levers, plates and
            // tripwire here even if chunk rules deny it. Other blocks still fall through to the
            // normal checks.
            if (warOpt.isPresent() && warOpt.get().state() == WarState.ACTIVE) {
                WarData war = warOpt.get();
                PartyService partyService = CustomClaimsCoreMod.services().partyService();

                if (partyService.isSameSide(player, war.attackerSide()) || partyService.isSameSide(player, war.defenderSide())) {
                    boolean isDoor = isDoorBlock(state);
                    boolean isPlate = isButtonOrPlateBlock(state);

                    if (isDoor || isPlate) {
                        grantOpenPartiesBypass(player, level);
                        return;
                    }
                }
            }
        }

        // 未被占领的区块不做限制
        if (!ChunkRuleManager.isChunkClaimed(level, chunkPos)) {
            return;
        }

        // 区块有保护，进行各项操作规则验证
        ItemStack held = event.getItemStack();
        // The held item decides whether the click is judged as a placement or as use of the
        // clicked block.
        boolean placeItem = isPlaceItem(held);

        boolean interactive = isInteractiveBlock(level, pos, state);

        // 手持放置类物品：潜行或目标方块不可交互时按放置处理
        if (placeItem && (player.isShiftKeyDown() || !interactive)) {
            // Examples: a block item used on stone (no block entity, not in any list) is judged as
            // "place". A block item used on a chest without sneaking is judged as "chests". The
            // same click while sneaking is judged as "place".
            boolean allowed = ChunkRuleManager.isPlayerAllowed(player, level, chunkPos, "place");
            if (!allowed) {
                // The event is both canceled and given a FAIL result, so the click stops and is
                // reported as failed.
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
                // The rule is read only to name the required category in the message; the true
                // flag sends it to the action bar rather than chat.
                String required = ChunkRuleManager.getRule(level, chunkPos, "place");
                player.sendSystemMessage(Component.translatable("msg.opactowny.chunkrule.no_perm_action",
                        ChunkRuleManager.getActionDisplayComponent("place"),
                        ChunkRuleManager.getCategoryDisplayComponent(required)), true);
            } else {
                // 临时授予 OPAC 通行证
                grantOpenPartiesBypass(player, level);
            }
            // Returning here keeps a placement from also being checked as a block interaction
            // below.
            return;
        }

        // 普通交互方块
        String action;
        // Order matters: a block matching several classifiers takes the first match, so door
        // checks win over button and container checks.
        if (isDoorBlock(state)) {
            action = "doors";
        } else if (isButtonOrPlateBlock(state)) {
            action = "buttons";
        } else if (isContainerBlock(level, pos, state)) {
            action = "chests";
        } else {
            // Everything else falls under "interact", including plain blocks clicked with an empty
            // hand or a non-placeable item, and any block with a block entity such as a sign.
            action = "interact";
        }

        boolean allowed = ChunkRuleManager.isPlayerAllowed(player, level, chunkPos, action);
        if (!allowed) {
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            String required = ChunkRuleManager.getRule(level, chunkPos, action);
            player.sendSystemMessage(Component.translatable("msg.opactowny.chunkrule.no_perm_action",
                    ChunkRuleManager.getActionDisplayComponent(action),
                    ChunkRuleManager.getCategoryDisplayComponent(required)), true);
        } else {
            // 临时授予 OPAC 通行证
            grantOpenPartiesBypass(player, level);
        }
    }

    /**
     * 2) 破坏方块 → action=break
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreakBlock(net.neoforged.neoforge.event.level.BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) ||
                !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        // Unlike right-clicks, breaking has no war exemption, so warring sides still need the
        // chunk's "break" permission.
        ChunkPos chunkPos = new ChunkPos(event.getPos());

        if (!ChunkRuleManager.isChunkClaimed(level, chunkPos)) {
            return;
        }

        boolean allowed = ChunkRuleManager.isPlayerAllowed(player, level, chunkPos, "break");
        if (!allowed) {
            event.setCanceled(true);
            String required = ChunkRuleManager.getRule(level, chunkPos, "break");
            player.sendSystemMessage(Component.translatable("msg.opactowny.chunkrule.no_perm_action",
                    ChunkRuleManager.getActionDisplayComponent("break"),
                    ChunkRuleManager.getCategoryDisplayComponent(required)), true);
        } else {
            // 临时授予 OPAC 通行证
            grantOpenPartiesBypass(player, level);
        }
    }

    /**
     * 3) 左键点击方块 → 拦截 action=break
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickBlock(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level) ||
                !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ChunkPos chunkPos = new ChunkPos(event.getPos());

        if (!ChunkRuleManager.isChunkClaimed(level, chunkPos)) {
            return;
        }

        // Left-click shares the break rule, so a denied player is stopped at the first hit. No
        // message is sent and no pass is granted here.
        boolean allowed = ChunkRuleManager.isPlayerAllowed(player, level, chunkPos, "break");
        if (!allowed) {
            event.setCanceled(true);
        }
    }

    /**
     * 放置方块 → action=place
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlaceBlock(net.neoforged.neoforge.event.level.BlockEvent.EntityPlaceEvent event) {
        // Placements by non-player entities are skipped, so only player placements are checked.
        if (!(event.getLevel() instanceof ServerLevel level) ||
                !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ChunkPos chunkPos = new ChunkPos(event.getPos());

        if (!ChunkRuleManager.isChunkClaimed(level, chunkPos)) {
            return;
        }

        boolean allowed = ChunkRuleManager.isPlayerAllowed(player, level, chunkPos, "place");
        if (!allowed) {
            event.setCanceled(true); // 取消放置
            String required = ChunkRuleManager.getRule(level, chunkPos, "place");
            player.sendSystemMessage(Component.translatable("msg.opactowny.chunkrule.no_perm_action",
                    ChunkRuleManager.getActionDisplayComponent("place"),
                    ChunkRuleManager.getCategoryDisplayComponent(required)), true);
        } else {
            // 临时授予 OPAC 通行证
            grantOpenPartiesBypass(player, level);
        }
    }

    /**
     * 4) 玩家之间的 PVP 规则
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingIncomingDamage(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        // Only damage to players is handled; damage to mobs and other entities is never canceled
        // here.
        if (!(event.getEntity() instanceof ServerPlayer victimPlayer)) {
            return;
        }

        net.minecraft.world.damagesource.DamageSource source = event.getSource();
        net.minecraft.world.entity.Entity attackerEntity = source.getEntity();
        // getEntity is the entity responsible for the damage, such as a projectile's shooter; the
        // direct entity is the fallback when no responsible entity is set.
        if (attackerEntity == null) {
            attackerEntity = source.getDirectEntity();
        }

        // Self-inflicted damage and damage from non-players skip every PVP rule.
        if (attackerEntity instanceof ServerPlayer attackerPlayer && !attackerPlayer.equals(victimPlayer)) {
            ServerLevel level = victimPlayer.serverLevel();
            // All PVP rules are read from the victim's chunk, not the attacker's.
            ChunkPos chunkPos = victimPlayer.chunkPosition();

            // 4.1 战区内交战双方互相攻击不受 PVP 规则限制
            WarManager warManager = CustomClaimsWarMod.services().warManager();
            if (warManager != null) {
                ChunkPosKey key = ChunkPosKey.from(level, chunkPos);
                Optional<WarData> warOpt = warManager.findByChunk(key);
                if (warOpt.isPresent() && warOpt.get().state() == WarState.ACTIVE) {
                    WarData war = warOpt.get();
                    PartyService partyService = CustomClaimsCoreMod.services().partyService();

                    boolean isAttacker = partyService.isSameSide(attackerPlayer, war.attackerSide());
                    boolean isDefender = partyService.isSameSide(victimPlayer, war.defenderSide());
                    boolean isCounterAttacker = partyService.isSameSide(attackerPlayer, war.defenderSide());
                    boolean isCounterDefender = partyService.isSameSide(victimPlayer, war.attackerSide());

                    // The exemption needs opposite sides. An attacker-side player hitting a
                    // defender-side player passes, and so does the reverse. Two players on the
                    // same side fall through to the normal PVP rules.
                    if ((isAttacker && isDefender) || (isCounterAttacker && isCounterDefender)) {
                        return; // 交战双方互相攻击，放行
                    }
                }
            }

            // 4.2 PVP 总开关检查
            String pvpRule = ChunkRuleManager.getRule(level, chunkPos, "pvp");
            // The values DENY_ALL and PEACE block every player-versus-player hit in the chunk,
            // whatever the players' nations or relations.
            if ("DENY_ALL".equalsIgnoreCase(pvpRule) || "DENY_ALL".equalsIgnoreCase(pvpRule) || "PEACE".equalsIgnoreCase(pvpRule)) {
                event.setCanceled(true);
                attackerPlayer.sendSystemMessage(Component.translatable("msg.opactowny.pvp.peace_zone"), true);
                return; // 和平区禁止 PVP
            }

            // ============================================================
            // 4.3 PVP 关闭时，同国家或盟友之间禁止互伤
            // ============================================================
            java.util.UUID attackerPartyId = ChunkRuleManager.getPlayerPartyId(attackerPlayer);
            // A player with no party yields null, and then neither the friendly-fire rule nor the
            // nation switches below apply.
            java.util.UUID victimPartyId = ChunkRuleManager.getPlayerPartyId(victimPlayer);

            // In DENY or OFF mode only hits between the same nation or allies are blocked; players
            // of unrelated nations can still fight.
            if ("DENY".equalsIgnoreCase(pvpRule) || "DENY".equalsIgnoreCase(pvpRule) || "OFF".equalsIgnoreCase(pvpRule)) {
                boolean areAlliesOrSameNation = false;
                if (attackerPartyId != null && victimPartyId != null) {
                    if (attackerPartyId.equals(victimPartyId)) {
                        areAlliesOrSameNation = true; // 同国家
                    } else if (NationRelationManager.getRelation(attackerPartyId, victimPartyId) == NationRelationManager.RelationType.ALLY) {
                        areAlliesOrSameNation = true; // 国家盟友
                    }
                }

                if (areAlliesOrSameNation) {
                    event.setCanceled(true); // 禁止误伤友军
                    attackerPlayer.sendSystemMessage(Component.translatable("msg.opactowny.pvp.friendly_fire"), true);
                    return;
                }
            }

            // ============================================================
            // 4.4 国家居民/盟友 PVP 独立开关
            // ============================================================
            if (attackerPartyId != null && victimPartyId != null) {
                // These switches apply under any pvp rule that reached this point. For an ally
                // pair, either nation disabling ally PVP is enough to block the hit. If no check
                // cancels, the damage proceeds.
                if (attackerPartyId.equals(victimPartyId)) {
                    // 同国家
                    if (RoleManager.isResidentPvpDisabled(attackerPartyId)) {
                        event.setCanceled(true); // 禁用了国家内居民互殴
                        attackerPlayer.sendSystemMessage(Component.translatable("msg.opactowny.pvp.nation_resident_off"), true);
                        return;
                    }
                } else if (NationRelationManager.getRelation(attackerPartyId, victimPartyId) == NationRelationManager.RelationType.ALLY) {
                    // 国家盟友
                    if (RoleManager.isAllyPvpDisabled(attackerPartyId) || RoleManager.isAllyPvpDisabled(victimPartyId)) {
                        event.setCanceled(true); // 禁用了盟友之间互殴
                        attackerPlayer.sendSystemMessage(Component.translatable("msg.opactowny.pvp.nation_ally_off"), true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 临时授予 OPAC 完全通行证，并在下一个服务器任务中撤销
     */
    private static void grantOpenPartiesBypass(ServerPlayer player, ServerLevel level) {
        // Any exception from the protection API is swallowed, so a missing or failing API leaves
        // the event's outcome as already decided.
        try {
            xaero.pac.common.server.claims.protection.api.IChunkProtectionAPI protection = xaero.pac.common.server.api.OpenPACServerAPI.get(level.getServer()).getChunkProtection();
            protection.giveFullPass(player.getUUID());
            // The pass is granted at once, and its removal is handed to the server's execute
            // instead of running inline. A failed removal is swallowed like a failed grant.
            level.getServer().execute(() -> {
                try {
                    protection.removeFullPass(player.getUUID());
                } catch (Exception ignored) {
                }
            });
        } catch (Exception ignored) {
        }
    }

    // ========== 方块类型判定辅助方法 ==========
    private static boolean isDoorBlock(BlockState state) {
        Block block = state.getBlock();
        // Class checks and block tags are both tested, so blocks tagged as doors, trapdoors or
        // fence gates count even when they are not of these classes.
        return block instanceof DoorBlock || block instanceof TrapDoorBlock
                || block instanceof FenceGateBlock
                || state.is(BlockTags.DOORS) || state.is(BlockTags.TRAPDOORS)
                || state.is(BlockTags.FENCE_GATES);
    }

    private static boolean isButtonOrPlateBlock(BlockState state) {
        Block block = state.getBlock();
        // Levers and tripwire fall under the "buttons" action too, next to buttons and both kinds
        // of pressure plate.
        return block instanceof ButtonBlock || block instanceof LeverBlock
                || block instanceof PressurePlateBlock || block instanceof WeightedPressurePlateBlock
                || block instanceof TripWireBlock
                || state.is(BlockTags.BUTTONS) || state.is(BlockTags.PRESSURE_PLATES);
    }

    private static boolean isContainerBlock(net.minecraft.world.level.Level level,
                                            BlockPos pos,
                                            BlockState state) {
        Block block = state.getBlock();

        if (block instanceof ChestBlock || block instanceof BarrelBlock
                || block instanceof AbstractFurnaceBlock || block instanceof ShulkerBoxBlock
                || block instanceof EnderChestBlock || block instanceof HopperBlock
                || block instanceof DispenserBlock || block instanceof DropperBlock) {
            return true;
        }

        // This fallback catches any block whose block entity is a BaseContainerBlockEntity. The
        // listed classes match even before that check.
        return level.getBlockEntity(pos) instanceof BaseContainerBlockEntity;
    }

    /**
     * 判定物品是否是放置类物品 (方块、桶、挂饰、盔甲架、末影水晶、生物蛋等)
     */
    private static boolean isPlaceItem(ItemStack stack) {
        // An empty hand is never treated as placing.
        if (stack.isEmpty()) {
            return false;
        }
        net.minecraft.world.item.Item item = stack.getItem();
        // Besides block items, buckets, hanging-entity items, armor stands, end crystals and spawn
        // eggs count as placing, so using them on a non-interactive block is checked as "place".
        return item instanceof net.minecraft.world.item.BlockItem
                || item instanceof net.minecraft.world.item.BucketItem
                || item instanceof net.minecraft.world.item.PlaceOnWaterBlockItem
                || item instanceof net.minecraft.world.item.HangingEntityItem
                || item instanceof net.minecraft.world.item.ArmorStandItem
                || item instanceof net.minecraft.world.item.EndCrystalItem
                || item instanceof net.minecraft.world.item.SpawnEggItem;
    }

    /**
     * 判定方块是否是可交互类型
     */
    private static boolean isInteractiveBlock(net.minecraft.world.level.Level level, BlockPos pos, BlockState state) {
        // This check decides whether a held placeable item means "place" or block use. It reuses
        // all three action classifiers, so anything with its own action counts as interactive.
        if (isDoorBlock(state) || isButtonOrPlateBlock(state) || isContainerBlock(level, pos, state)) {
            return true;
        }
        Block block = state.getBlock();
        if (block instanceof net.minecraft.world.level.block.CraftingTableBlock
                || block instanceof net.minecraft.world.level.block.AnvilBlock
                || block instanceof net.minecraft.world.level.block.EnchantingTableBlock
                || block instanceof net.minecraft.world.level.block.GrindstoneBlock
                || block instanceof net.minecraft.world.level.block.LoomBlock
                || block instanceof net.minecraft.world.level.block.StonecutterBlock
                || block instanceof net.minecraft.world.level.block.CartographyTableBlock
                || block instanceof net.minecraft.world.level.block.SmithingTableBlock
                || block instanceof net.minecraft.world.level.block.BellBlock
                || block instanceof net.minecraft.world.level.block.LecternBlock
                || block instanceof net.minecraft.world.level.block.JukeboxBlock
                || block instanceof net.minecraft.world.level.block.CakeBlock
                || block instanceof net.minecraft.world.level.block.DiodeBlock
                || block instanceof net.minecraft.world.level.block.DaylightDetectorBlock
                || block instanceof net.minecraft.world.level.block.RespawnAnchorBlock
                || block instanceof net.minecraft.world.level.block.NoteBlock
                || block instanceof net.minecraft.world.level.block.CommandBlock) {
            return true;
        }
        // Any remaining block with a block entity also counts as interactive. Plain blocks without
        // one, outside the list above, do not.
        return level.getBlockEntity(pos) != null;
    }
}
