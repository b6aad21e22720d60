/*
 * Checks war services one by one on the running test server. PostWarChainService keeps capture
 * chain windows per attacker-to-defender pair; they last the configured seconds and are read both
 * from its own records and from lines appended to its world file. AfkTracker calls a player idle
 * after the configured seconds unless they act or move. The message texts, operation results,
 * debug flag, no-op rollback and cannon helpers give fixed answers. Config values are shared, so
 * tests set them and put some back.
 */
package dev.customclaims.war.service;

import com.yourname.opactowny.GameTest;

import dev.customclaims.bigcannons.service.*;
import dev.customclaims.core.CustomClaimsCoreMod;
import dev.customclaims.core.api.model.ClaimSideId;
import dev.customclaims.core.config.CoreConfig;
import dev.customclaims.core.rollback.BlockChangeRecord;
import dev.customclaims.core.rollback.NoopRollbackService;
import dev.customclaims.core.service.ConfigManager;
import dev.customclaims.war.config.WarConfig;
import dev.customclaims.war.message.WarMessages;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WarServicesTest extends GameTest {
    /**
     * A party side with a fresh random UUID, so no stored chain line can name it.
     */
    private static ClaimSideId side() {
        return new ClaimSideId(ClaimSideId.Kind.PARTY, UUID.randomUUID());
    }

    /**
     * One chain file line: attacker key and defender key, each URL-safe Base64 without padding,
     * then the start time in epoch milliseconds, split by |.
     */
    private static String line(ClaimSideId attacker, ClaimSideId defender, long startedAt) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString(attacker.storageKey().getBytes(StandardCharsets.UTF_8)) + "|"
                + b64.encodeToString(defender.storageKey().getBytes(StandardCharsets.UTF_8)) + "|" + startedAt;
    }

    @Test
    void chainWindowsArePerDirectedPairAndLastTheConfiguredTime() throws Exception {
        var server = host.server;
        WarConfig.POST_WAR_CHAIN_SECONDS.set(300);
        PostWarChainService chains = new PostWarChainService(CustomClaimsCoreMod.services().dataStorageService());
        ClaimSideId a = side(), b = side(), c = side();
        chains.recordCapture(server, a, b);
        assertTrue(chains.hasActiveChain(server, a, b));
        assertFalse(chains.hasActiveChain(server, b, a));
        long left = chains.getRemainingChainSeconds(server, a, b).orElseThrow();
        // Just after recording, 300 s less a few milliseconds leaves 299 whole seconds, or 298 on
        // a slow run, so the remainder rounds down.
        assertTrue(left == 299 || left == 298);

        // Windows kept in the world's chain file: started 299 s ago is open, 301 s ago is over.
        long now = System.currentTimeMillis();
        Files.write(server.getWorldPath(LevelResource.ROOT).resolve("opactowny/war/post-war-chain.dat"),
                List.of(line(a, c, now - 299_000), line(c, a, now - 301_000), "bad"), StandardOpenOption.APPEND);
        // The line bad has no fields, yet the good lines written with it are still read.
        assertTrue(chains.hasActiveChain(server, a, c));
        assertFalse(chains.hasActiveChain(server, c, a));
        // An expired window gives an empty Optional rather than zero or a negative count.
        assertEquals(Optional.empty(), chains.getRemainingChainSeconds(server, c, a));

        chains.consumeChain(server, a, b);
        assertFalse(chains.hasActiveChain(server, a, b));
        assertTrue(chains.hasActiveChain(server, a, c));
        WarConfig.POST_WAR_CHAIN_SECONDS.set(0);
        assertFalse(chains.hasActiveChain(server, a, c));
        chains.recordCapture(server, b, a);
        WarConfig.POST_WAR_CHAIN_SECONDS.set(300);
        // A capture recorded while the window is 0 s opens nothing, even once the window is back
        // at 300 s.
        assertFalse(chains.hasActiveChain(server, b, a));
    }

    @Test
    void aPlayerIsAfkAfterTheConfiguredIdleTime() throws Exception {
        // With 1 s allowed, each 1100 ms sleep below passes the limit by 100 ms.
        WarConfig.AFK_SECONDS.set(1);
        AfkTracker afk = new AfkTracker();
        run("join Erin");
        ServerPlayer erin = player("Erin");
        assertFalse(afk.isAfk(erin));
        Thread.sleep(1100);
        assertTrue(afk.isAfk(erin));
        WarConfig.AFK_SECONDS.set(0);
        // An idle time of 0 makes no one AFK, however long they have been idle.
        assertFalse(afk.isAfk(erin));
        WarConfig.AFK_SECONDS.set(1);
        afk.markActive(erin);
        assertFalse(afk.isAfk(erin));
        Thread.sleep(1100);
        run("move Erin 5 64 5");
        // Moving through the game counts as activity, so the 1.1 s of stillness before it no
        // longer counts.
        assertFalse(afk.isAfk(erin));
        host.server.getPlayerList().remove(erin);
        // A player taken off the player list counts as AFK.
        assertTrue(afk.isAfk(erin));
        WarConfig.AFK_SECONDS.set(300);
    }

    @Test
    void theOtherWarModuleServicesAnswerOnARunningServer() {
        assertEquals("You must be in a nation to wage war.|That land is not claimed.|You cannot attack your own land.",
                new WarMessages().noParty() + "|" + new WarMessages().noClaim() + "|" + new WarMessages().ownClaim());
        WarOperationResult ok = WarOperationResult.ok(Component.translatable("msg.opactowny.war.only_in_nation"));
        WarOperationResult fail = WarOperationResult.fail("msg.opactowny.war.only_in_nation");
        assertTrue(ok.success() && !fail.success());
        // fail keeps its key as the literal message, and a null message reads back as empty, since
        // concatenating a null String would print null.
        assertEquals("You must be in a nation to wage war.|msg.opactowny.war.only_in_nation|",
                ok.message() + "|" + fail.message() + "|" + new WarOperationResult(true, null).message());
        CoreConfig.DEBUG_LOGGING.set(true);
        assertTrue(new ConfigManager().debugLogging());
        CoreConfig.DEBUG_LOGGING.set(false);

        NoopRollbackService rollback = new NoopRollbackService();
        rollback.recordBlockChange(new BlockChangeRecord("minecraft:overworld", new BlockPos(1, 64, 1), Blocks.STONE.defaultBlockState()));
        // The no-op rollback keeps nothing it is given, so any war's entry list is empty.
        assertTrue(rollback.entriesForWar(UUID.randomUUID()).isEmpty());

        new CannonImpactLogger().logImpact(new Object(), new Object());
        assertTrue(new BigCannonShotTracker().ownerOfProjectile(new Object()).isEmpty() && new CannonOwnerService().ownerOfCannon(new Object()).isEmpty());
        assertFalse(new CannonExplosionFilter().canProjectileExplosionAffectBlock() || new CannonFireProtectionService().canFireFromOwnProtectedClaim());
        assertTrue(new OwnClaimCannonRuleService().canShootFromOwnClaim(false) && !new OwnClaimCannonRuleService().canShootFromOwnClaim(true));
        assertEquals(1.0, new CaptureBoostItemService().multiplierForGroundSpawns());
    }
}
