// Stand-in for the game's launcher (Minecraft and NeoForge are not served here): starts the Host and reads console lines.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class Launcher {
    public static void main(String[] args) throws Exception {
        Path world = Path.of(args.length > 0 && !args[0].isBlank() ? args[0] : "run/world");
        // One server thread: game time runs at 20 ticks per second, console lines run between ticks.
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        Host host = thread.submit(() -> Host.start(world)).get();
        thread.scheduleAtFixedRate(() -> host.tick(1), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        boolean running = true;
        while (running && (line = in.readLine()) != null) {
            String command = line;
            running = thread.submit(() -> host.run(command)).get();
        }
        if (running) thread.submit(host::stop).get();
        thread.shutdownNow();
    }
}
