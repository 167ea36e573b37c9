// Stand-in host: a console server that loads the mod as Forge would and lets a person act as a player.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.commands.SayCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ColorHandlerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Host {
    private static Host current;

    /** Every line the host printed, in order. */
    public final List<String> output = new ArrayList<>();
    private final Path dir;
    private final boolean client;
    private final ClassLoader loader = Host.class.getClassLoader();
    private MinecraftServer server;
    private CommandDispatcher<CommandSourceStack> dispatcher;
    private CompoundTag savedPlayers = new CompoundTag();
    private ServerPlayer player;
    private BlockColors blockColors;
    private final BlockRenderDispatcher blockRenderDispatcher = new BlockRenderDispatcher();

    public Host(Path dir, boolean client) {
        this.dir = dir;
        this.client = client;
    }

    /** java standin.Host [--client] [DIR]: reads console lines until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        List<String> arguments = List.of(args);
        Host host = new Host(Path.of(arguments.stream().filter(a -> !a.startsWith("--")).findFirst().orElse("run")),
                arguments.contains("--client"));
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && host.line(line); line = in.readLine()) {
            // each line has been run
        }
        host.stop();
    }

    public static void print(String line) {
        System.out.println(line);
        if (current != null) {
            current.output.add(line);
        }
    }

    public MinecraftServer server() { return server; }

    public BlockColors blockColors() { return blockColors; }

    public void start() throws Exception {
        current = this;
        URL modsToml = loader.getResource("META-INF/mods.toml");
        if (modsToml == null) {
            throw new IllegalStateException("No META-INF/mods.toml on the class path");
        }
        Config mods = new TomlParser().parse(modsToml.openStream(), StandardCharsets.UTF_8);
        // Only the first [[mods]] entry is loaded; Forge loads each mod the file lists.
        String modId = mods.<List<Config>>get("mods").get(0).get("modId");
        String url = modsToml.toString();
        Path root = url.startsWith("jar:")
                ? FileSystems.newFileSystem(Path.of(new java.net.URI(url.substring(4, url.indexOf("!/"))))).getPath("/")
                : Path.of(modsToml.toURI()).getParent().getParent();

        // 1 and 2: the mod class and the subscribers of this side, found without loading other classes
        FMLJavaModLoadingContext.begin();
        ModLoadingContext.begin(modId);
        MinecraftForge.EVENT_BUS = new EventBus();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        String modClass = null;
        Dist side = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        List<String> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.map(p -> root.relativize(p).toString()).filter(p -> p.endsWith(".class"))
                    .map(p -> p.substring(0, p.length() - 6).replace('/', '.').replace('\\', '.')).sorted().toList();
        }
        for (String name : classes) {
            String file = name.replace('.', '/') + ".class";
            Map<String, Object> mod = Annotations.read(loader.getResourceAsStream(file), Mod.class);
            if (mod != null && modId.equals(mod.get("value"))) {
                modClass = name;
            }
            Map<String, Object> subscriber = Annotations.read(loader.getResourceAsStream(file), Mod.EventBusSubscriber.class);
            if (subscriber != null && ((List<?>) subscriber.getOrDefault("value", List.of(side.name()))).contains(side.name())) {
                Class<?> type = Class.forName(name, true, loader);
                ("MOD".equals(subscriber.get("bus")) ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No @Mod(\"" + modId + "\") class beside " + modsToml);
        }
        Class.forName(modClass, true, loader).getDeclaredConstructor().newInstance();

        // 3 to 6: registries, configs, setup, mixins
        modBus.post(new RegistryEvent.Register<>(ForgeRegistries.BLOCKS));
        modBus.post(new RegistryEvent.Register<>(ForgeRegistries.BLOCK_ENTITIES));
        FMLPaths.CONFIGDIR.set(dir.resolve("config"));
        // Every config, server ones included, loads here from the config folder; Forge reads
        // server configs from the world's serverconfig folder as the server starts.
        for (ModConfig config : ModLoadingContext.get().configs()) {
            config.spec().load(FMLPaths.CONFIGDIR.get().resolve(config.fileName()));
        }
        modBus.post(new FMLCommonSetupEvent());
        if (client) {
            FMLClientSetupEvent setup = new FMLClientSetupEvent();
            modBus.post(setup);
            setup.runWork();
            blockColors = new BlockColors();
            modBus.post(new ColorHandlerEvent.Block(blockColors));
        }
        // Mixins act only from here on and only where a target calls Mixins.head; real Mixin
        // rewrites target classes as they load.
        Mixins.apply(root, loader);

        // 7: the levels, the saved world, commands, and the server start
        server = new MinecraftServer(!client);
        ServerLifecycleHooks.setCurrentServer(server);
        Path world = dir.resolve("world");
        for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.NETHER, Level.END)) {
            ServerLevel level = new ServerLevel(key, world);
            level.load();
            if (client) {
                level.client = new Level(key, true);
            }
            server.addLevel(level);
        }
        // Op levels are kept in players.dat with each player's place; a real server keeps them in
        // ops.json.
        if (Files.exists(world.resolve("players.dat"))) {
            savedPlayers = NbtIo.read(world.resolve("players.dat"));
            for (String name : savedPlayers.keys()) {
                GameProfile profile = profile(name);
                server.m_129927_().add(profile);
                server.m_6846_().m_11305_().setLevel(profile.id(), savedPlayers.m_128469_(name).m_128451_("op"));
            }
        }
        dispatcher = new CommandDispatcher<>();
        SayCommand.register(dispatcher);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    /** 8: the server stops, then the world is saved. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        new ArrayList<>(server.m_6846_().m_11314_()).forEach(this::leave);
        server.levels().forEach(ServerLevel::save);
        NbtIo.write(savedPlayers, dir.resolve("world").resolve("players.dat"));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** Runs one console line; false once the server should stop. */
    public boolean line(String line) {
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        try {
            if (words[0].equals("stop")) {
                return false;
            } else if (words[0].equals("join")) {
                join(rest);
            } else if (words[0].isEmpty()) {
                return true;
            } else if (player == null) {
                print("[error] nobody has joined");
            } else {
                act(words[0], rest);
            }
        } catch (CommandSyntaxException e) {
            print("[error] " + e.getMessage());
        } catch (RuntimeException e) {
            print("[error] " + e);
        }
        return true;
    }

    private void act(String verb, String rest) throws CommandSyntaxException {
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        if (verb.startsWith("/")) {
            dispatcher.execute((verb.substring(1) + " " + rest).trim(), new CommandSourceStack(player));
            return;
        }
        switch (verb) {
            case "chat" -> {
                ServerChatEvent event = new ServerChatEvent(player, new TextComponent("<" + player.getGameProfile().name() + "> " + rest));
                if (!MinecraftForge.EVENT_BUS.post(event)) {
                    server.m_6846_().broadcastMessage(event.getComponent(), ChatType.CHAT, player.m_142081_());
                }
            }
            case "hold" -> player.setMainHand(new ItemStack(require(Items.BY_NAME.get(rest), "unknown item " + rest)));
            case "mode" -> player.f_8941_.setGameType(GameType.valueOf(rest.toUpperCase(Locale.ROOT)));
            case "op" -> server.m_6846_().m_11305_().setLevel(player.m_142081_(), Integer.parseInt(rest));
            case "left" -> post(new PlayerInteractEvent.LeftClickBlock(player, pos(args)), verb + " " + rest);
            case "right" -> post(new PlayerInteractEvent.RightClickBlock(player, pos(args)), verb + " " + rest);
            case "use" -> post(new PlayerInteractEvent.RightClickItem(player), verb);
            case "move" -> {
                ServerLevel level = args.length > 3 ? require(server.m_129880_(dimension(args[3])), "no level " + args[3]) : player.m_183503_();
                BlockPos pos = pos(args);
                player.moveTo(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
                // One player tick event follows each move; a real server posts them every tick,
                // for both phases.
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(player));
            }
            case "break" -> player.m_183503_().m_7471_(pos(args), false);
            case "block" -> {
                BlockEntity blockEntity = player.m_183503_().m_7702_(pos(args));
                print("[block] " + pos(args) + " " + player.m_183503_().m_8055_(pos(args))
                        + (blockEntity == null ? "" : " " + blockEntity.m_187482_()));
            }
            case "packet" -> {
                SimpleChannel channel = require(NetworkRegistry.channels().get(new ResourceLocation(args[0])), "no channel " + args[0]);
                NetworkEvent.Context context = channel.receive(HexFormat.of().parseHex(args.length > 1 ? args[1] : ""), player);
                if (context.getPacketHandled()) {
                    print("[handled] " + args[0]);
                }
            }
            case "render" -> render(pos(args));
            case "leave" -> leave(player);
            default -> print("[error] unknown line: " + verb);
        }
    }

    private static void post(Event event, String what) {
        if (MinecraftForge.EVENT_BUS.post(event)) {
            print("[cancelled] " + what);
        }
    }

    private static <T> T require(T value, String error) {
        if (value == null) {
            throw new IllegalArgumentException(error);
        }
        return value;
    }

    private static BlockPos pos(String[] args) {
        return new BlockPos(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
    }

    private static ResourceKey<Level> dimension(String name) {
        return ResourceKey.m_135785_(Registry.f_122819_, new ResourceLocation(name));
    }

    /** Offline-mode UUIDs: the same name always gets the same id. */
    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    /** The player logs in where they last left, or the first time at the overworld spawn, creative, level 4. */
    private void join(String name) {
        if (!name.matches("\\w{1,16}") || server.m_6846_().m_11314_().stream().anyMatch(p -> p.getGameProfile().name().equals(name))) {
            print("[error] cannot join as '" + name + "'");
            return;
        }
        GameProfile profile = profile(name);
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        ServerPlayer joined = new ServerPlayer(server, overworld, profile);
        if (savedPlayers.m_128441_(name)) {
            CompoundTag saved = savedPlayers.m_128469_(name);
            joined.moveTo(require(server.m_129880_(dimension(saved.m_128461_("dimension"))), "no level"), saved.m_128459_("x"),
                    saved.m_128459_("y"), saved.m_128459_("z"), saved.m_128457_("yaw"), saved.m_128457_("pitch"));
            joined.f_8941_.setGameType(GameType.valueOf(saved.m_128461_("mode")));
        } else {
            // A new player is made creative with op level 4; a real server uses the world's
            // default game mode and grants no op level.
            BlockPos spawn = overworld.m_8900_();
            joined.moveTo(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0, 0);
            joined.f_8941_.setGameType(GameType.CREATIVE);
            server.m_6846_().m_11305_().setLevel(profile.id(), 4);
        }
        server.m_129927_().add(profile);
        if (client) {
            if (server.singleplayerProfile == null) {
                server.singleplayerProfile = profile;
            }
            sendWorld();
        }
        server.m_6846_().m_11314_().add(joined);
        player = joined;
        print("[joined] " + name + " at " + joined.m_183503_().dimension() + " " + joined.m_142538_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
    }

    private void leave(ServerPlayer leaving) {
        CompoundTag saved = new CompoundTag();
        saved.m_128359_("dimension", leaving.m_183503_().dimension().toString());
        saved.m_128347_("x", leaving.getX());
        saved.m_128347_("y", leaving.getY());
        saved.m_128347_("z", leaving.getZ());
        saved.m_128350_("yaw", leaving.m_146908_());
        saved.m_128350_("pitch", leaving.m_146909_());
        saved.m_128359_("mode", leaving.f_8941_.m_9290_().name());
        saved.m_128405_("op", server.m_6846_().m_11305_().getLevel(leaving.m_142081_()));
        savedPlayers.m_128365_(leaving.getGameProfile().name(), saved);
        List<ServerPlayer> online = server.m_6846_().m_11314_();
        online.remove(leaving);
        player = online.isEmpty() ? null : online.get(online.size() - 1);
    }

    /** The client receives every block, and each block entity's update tag, as chunks are sent on joining. */
    private void sendWorld() {
        // Every level's blocks are copied at once, whereas a real server sends only chunks near
        // the player in their own level.
        for (ServerLevel level : server.levels()) {
            level.blocks().forEach((pos, state) -> {
                level.client.m_7731_(pos, state, 0);
                BlockEntity blockEntity = level.m_7702_(pos);
                if (blockEntity != null && level.client.m_7702_(pos) != null) {
                    level.client.m_7702_(pos).m_142466_(blockEntity.m_5995_());
                }
            });
        }
    }

    /** The client draws one block of its copy of the player's level. */
    private void render(BlockPos pos) {
        if (!client) {
            throw new IllegalStateException("render needs --client");
        }
        Level level = player.m_183503_().client;
        BlockState state = level.m_8055_(pos);
        boolean drawn = false;
        if (state.m_60734_().m_7514_(state) == RenderShape.MODEL) {
            BakedModel model = blockRenderDispatcher.m_110910_(state);
            int tint = model.tinted() ? blockColors.getColor(state, level, pos, 0) : 0xFFFFFF;
            print(String.format("[render] chunk %s %s tint %06x", model.name(), ItemBlockRenderTypes.m_109284_(state, false), tint));
            drawn = true;
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        BlockEntityRendererProvider<?> provider = blockEntity == null ? null : BlockEntityRenderers.get(blockEntity.getType());
        if (provider != null) {
            drawEntity(provider.create(new BlockEntityRendererProvider.Context(blockRenderDispatcher)), blockEntity);
            drawn = true;
        }
        if (!drawn) {
            print("[render] nothing at " + pos + ": " + state);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> void drawEntity(BlockEntityRenderer<T> renderer, BlockEntity blockEntity) {
        // Drawn with partial tick 0 and full-bright light, where the game passes the frame's
        // partial tick and the block's own light.
        renderer.m_6922_((T) blockEntity, 0.0f, new PoseStack(), VertexConsumer::new, 0xF000F0, 0);
    }
}
