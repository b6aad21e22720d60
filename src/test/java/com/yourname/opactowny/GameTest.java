package com.yourname.opactowny;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.Host;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Starts the mod in the host on a fresh world, as the README's start command does; one per test class. */
public abstract class GameTest {
    @TempDir
    protected static Path world;
    protected static Host host;

    @BeforeAll
    static void startServer() throws Exception {
        // The mixins only apply to classes that the mixin class loader defines.
        assertEquals("mixin", GameTest.class.getClassLoader().getName());
        host = Host.start(world);
    }

    @AfterAll
    static void stopServer() {
        host.stop();
    }

    /** Runs console lines, as typed into the started server. */
    protected static void run(String... lines) {
        for (String line : lines) host.run(line);
    }

    protected static ServerPlayer player(String name) {
        return host.player(name);
    }

    /** What the player was told since the last call, one line per message. */
    protected static String told(String name) {
        List<Component> received = player(name).received;
        StringBuilder text = new StringBuilder();
        for (Component message : received) text.append(message.getString().replaceAll("§.", "")).append('\n');
        received.clear();
        return text.toString();
    }
}
