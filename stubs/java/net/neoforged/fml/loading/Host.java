// Stand-in for what NeoForge and the game do around a mod (neither is served here): load it, run one server and one client.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.command.OpenPACCommands;

/** One server and the local player's client in this process, driven by console lines (see README). */
public final class Host {
    public final MinecraftServer server;
    public final IEventBus modBus = BusBuilder.builder().build();
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private Object lastScreen;

    private Host(Path worldDir) {
        FMLEnvironment.dist = Dist.CLIENT;
        server = new MinecraftServer(worldDir);
    }

    /** Loads the mod as NeoForge would and starts the server. */
    public static Host start(Path worldDir) throws Exception {
        Host host = new Host(worldDir);
        String modId = ModsToml.read().modId();
        for (Class<?> c : modClasses()) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) host.construct(c, new ModContainer(modId, host.modBus));
        }
        for (Class<?> c : modClasses()) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            // A subscriber whose modid is left empty is skipped here, whereas FML assigns it to
            // the mod whose file holds the class.
            if (sub == null || !sub.modid().equals(modId) || !List.of(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? host.modBus : NeoForge.EVENT_BUS).register(c);
        }
        // FML dispatches common setup to its mods on worker threads; here it runs once on the
        // calling thread, before payload and key mapping registration.
        host.modBus.post(new FMLCommonSetupEvent());
        host.modBus.post(new RegisterPayloadHandlersEvent());
        host.modBus.post(new RegisterKeyMappingsEvent());
        ServerLifecycleHooks.setCurrentServer(host.server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(host.server.getCommands().getDispatcher()));
        // Open Parties and Claims, loaded beside the mod, sets up its server data and commands too.
        ServerData.from(host.server);
        OpenPACCommands.register(host.server.getCommands().getDispatcher());
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(host.server));
        return host;
    }

    private void construct(Class<?> modClass, ModContainer container) throws Exception {
        // Unlike FML, which refuses a mod constructor taking other parameter types, this calls the
        // first public constructor that reflection returns and passes null for any other
        // parameter.
        for (Constructor<?> ctor : modClass.getConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) args[i] = modBus;
                else if (types[i] == ModContainer.class) args[i] = container;
                else if (types[i] == Dist.class) args[i] = FMLEnvironment.dist;
            }
            ctor.newInstance(args);
            return;
        }
    }

    /** The classes in the class path folder that holds the mod's mods.toml. */
    private static List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        URL toml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                // A class is kept when its raw bytes contain the descriptor of either annotation,
                // whereas FML reads annotations from its scan of the mod file.
                if (!text.contains("Lnet/neoforged/fml/common/Mod;") && !text.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) continue;
                String name = root.relativize(file).toString().replace('/', '.').replace(".class", "");
                classes.add(Class.forName(name, false, Host.class.getClassLoader()));
            }
        }
        return classes;
    }

    public ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    /** Runs one console line; returns false on stop. */
    public boolean run(String line) {
        String[] a = line.trim().split("\\s+");
        if (line.isBlank() || a[0].startsWith("#")) return true;
        try {
            if (a[0].startsWith("/")) {
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.trim());
                return true;
            }
            switch (a[0]) {
                case "stop" -> { stop(); return false; }
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "join" -> join(a[1], a.length > 2 && a[2].equals("op"));
                case "leave" -> {
                    server.getPlayerList().remove(player(a[1]));
                    players.remove(a[1]);
                    System.out.println("[host] " + a[1] + " left");
                }
                case "as" -> {
                    ServerPlayer p = player(a[1]);
                    p.resetLastActionTime();
                    server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), line.trim().split("\\s+", 3)[2]);
                }
                case "move" -> {
                    ServerPlayer p = player(a[1]);
                    if (a.length > 5) p.setLevel(server.getLevel(dimension(a[5])));
                    p.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                    p.resetLastActionTime();
                }
                case "give" -> {
                    ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(a[2])), a.length > 3 ? Integer.parseInt(a[3]) : 1);
                    player(a[1]).getInventory().add(stack);
                }
                case "claim", "unclaim" -> claim(player(a[1]), a[0].equals("claim"));
                case "label" -> label(player(a[1]));
                case "rightclick", "leftclick", "break", "place" -> block(a);
                case "attack" -> attack(player(a[1]), player(a[2]));
                case "kill" -> kill(player(a[1]), a.length > 2 ? player(a[2]) : null);
                case "milk" -> milk(player(a[1]));
                case "interact" -> interact(player(a[1]), a[2]);
                case "slot" -> slot(player(a[1]), Integer.parseInt(a[2]), a.length > 3 ? ClickType.valueOf(a[3]) : ClickType.PICKUP, a.length > 4 ? Integer.parseInt(a[4]) : 0);
                case "key" -> key(a[1]);
                default -> ClientActions.run(this, a, line.trim());
            }
        } catch (RuntimeException e) {
            System.out.println("[host] " + line.trim() + ": " + e);
        }
        showScreen();
        return true;
    }

    private static ResourceKey<Level> dimension(String id) {
        ResourceLocation location = ResourceLocation.parse(id);
        return Stream.of(Level.OVERWORLD, Level.NETHER, Level.END).filter(k -> k.location().equals(location)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("unknown dimension " + id));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Only the Post tick event is posted; NeoForge also posts ServerTickEvent.Pre before
            // each tick.
            server.tickServer();
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        }
    }

    public void join(String name, boolean op) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), uuid, name);
        if (op) server.getPlayerList().op(uuid);
        server.getPlayerList().add(player);
        players.put(name, player);
        Minecraft mc = Minecraft.getInstance();
        // Only the first player to join becomes the client's player and gets its command
        // connection; later joins only add player info to it.
        if (mc.player == null) {
            ClientPacketListener connection = new ClientPacketListener(command ->
                    server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command));
            mc.player = new LocalPlayer(uuid, name, connection);
            mc.player.permissionLevel = op ? 4 : 0;
            PacketDistributor.clientPlayer = () -> mc.player;
        }
        mc.player.connection.addPlayerInfo(uuid, name);
        System.out.println("[host] " + name + " joined" + (op ? " as operator" : ""));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void claim(ServerPlayer player, boolean claim) {
        // OPAC's claims map: the player's current chunk as a one-chunk area.
        System.out.println("[host] " + player.getScoreboardName() + (claim ? " claims " : " unclaims ") + player.chunkPosition()
                + ": " + OpenPACCommands.claimCurrentChunk(player, claim));
    }

    private void label(ServerPlayer player) {
        // The claims name of the chunk's owner, and the BlueMap integration's label of it on the web map.
        var claims = ServerData.from(server).getServerClaimsManager();
        var claim = claims.get(player.serverLevel().dimension().location(), player.chunkPosition());
        var info = claim == null ? null : claims.getPlayerInfo(claim.playerId());
        System.out.println("[host] claim at " + player.chunkPosition() + ": " + (info == null ? "none"
                : info.getClaimsName() + ", map label " + io.github.gaming32.opacbluemapintegration.OpacBluemapIntegration.claimLabel(info)));
    }

    private void block(String[] a) {
        ServerPlayer player = player(a[1]);
        ServerLevel level = player.serverLevel();
        BlockPos pos = new BlockPos(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(a[5]));
        ItemStack held = a.length > 6 ? new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(a[6]))) : ItemStack.EMPTY;
        player.resetLastActionTime();
        if (!a[0].equals("place")) level.setBlockAndUpdate(pos, block.defaultBlockState());
        // Click events that are not cancelled change nothing further here, while the game goes on
        // to use the block or held item.
        Event event = switch (a[0]) {
            case "rightclick" -> new PlayerInteractEvent.RightClickBlock(player, pos, held);
            case "leftclick" -> new PlayerInteractEvent.LeftClickBlock(player, pos, held);
            case "break" -> new BlockEvent.BreakEvent(level, pos, player);
            default -> new BlockEvent.EntityPlaceEvent(level, pos, player);
        };
        boolean refused = ((ICancellableEvent) NeoForge.EVENT_BUS.post(event)).isCanceled();
        if (!refused && a[0].equals("place")) level.setBlockAndUpdate(pos, block.defaultBlockState());
        if (!refused && a[0].equals("break")) level.setBlockAndUpdate(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
        System.out.println("[host] " + a[0] + " " + a[5] + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " by "
                + a[1] + ": " + (refused ? "refused" : "done"));
    }

    private void attack(ServerPlayer attacker, ServerPlayer victim) {
        // The victim's health is not touched either way, while the game applies the damage when
        // the event is not cancelled.
        boolean refused = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(victim, new DamageSource(attacker, attacker))).isCanceled();
        System.out.println("[host] " + attacker.getScoreboardName() + " attacks " + victim.getScoreboardName() + ": "
                + (refused ? "no damage" : "damaged"));
    }

    private void kill(ServerPlayer victim, ServerPlayer killer) {
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(killer, killer)));
        // Stats are awarded even when a handler cancels the death event, which in the game would
        // stop the death from being processed.
        victim.awardStat(Stats.DEATHS);
        if (killer != null) killer.awardStat(Stats.PLAYER_KILLS);
        System.out.println("[host] " + victim.getScoreboardName() + " died");
    }

    private void milk(ServerPlayer player) {
        ItemStack milk = new ItemStack(Items.MILK_BUCKET);
        player.removeEffectsCuredBy("milk");
        // The result item carried by the event is not put into the player's inventory.
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(player, milk, 0, new ItemStack(Items.BUCKET)));
        System.out.println("[host] " + player.getScoreboardName() + " drank milk; effects: " + player.getActiveEffects().size());
    }

    private void interact(ServerPlayer player, String entityType) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(entityType));
        Entity target = new Entity(type, player.level()) {
        };
        target.setPos(player.blockPosition().getX(), player.blockPosition().getY(), player.blockPosition().getZ());
        boolean refused = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(player, target, ItemStack.EMPTY)).isCanceled();
        refused |= NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, target, ItemStack.EMPTY)).isCanceled();
        System.out.println("[host] " + player.getScoreboardName() + " interacts with " + entityType + ": " + (refused ? "refused" : "done"));
    }

    private void slot(ServerPlayer player, int slot, ClickType type, int button) {
        if (player.containerMenu == null) throw new IllegalStateException(player.getScoreboardName() + " has no open menu");
        player.containerMenu.clicked(slot, button, type, player);
    }

    private void key(String key) {
        // GLFW key codes of letters and digits are their upper-case characters.
        int code = Character.toUpperCase(key.charAt(0));
        KeyMapping.click(code);
        NeoForge.EVENT_BUS.post(new InputEvent.Key());
    }

    private void showScreen() {
        Object screen = Minecraft.getInstance().screen;
        if (screen != lastScreen) System.out.println("[client] screen: " + ClientActions.describe(screen));
        lastScreen = screen;
    }

    public void stop() {
        // Only the stopping event is posted; NeoForge also posts ServerStoppedEvent after the
        // server halts.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
        System.out.println("[host] server stopped");
    }
}
