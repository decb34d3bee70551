// Stand-in for Minecraft and Forge (not the real code): the host that loads the mod as Forge does and plays the game and its players around it.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * Mods are found through META-INF/mods.toml files and class bytes on this JVM's classpath rather
 * than in a mods folder. One JVM plays the server, every player and a single client that shows one
 * player at a time.
 */
public final class Host {
    private static final IEventBus FORGE = MinecraftForge.EVENT_BUS;
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static Host instance;

    private final Path gameDir;
    private final Set<String> modIds = new LinkedHashSet<>();
    private MinecraftServer server;
    // players who logged out of the running world, by lower-case name; logging in again brings the same player back
    private final Map<String, ServerPlayer> offline = new HashMap<>();
    // key mappings the mods registered
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    private Host(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
    }

    // ---------------------------------------------------------------- loading

    /** Loads the mod once per JVM with this game dir; later calls return the same host (their dir is ignored). */
    public static synchronized Host load(Path gameDir) {
        if (instance == null) {
            Host host = new Host(gameDir);
            host.loadMods();
            instance = host;
        }
        return instance;
    }

    private void loadMods() {
        try {
            Files.createDirectories(gameDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FMLPaths.setGameDir(gameDir);
        Bootstrap.init();
        ClassLoader loader = Host.class.getClassLoader();
        Set<Path> roots = new LinkedHashSet<>();
        for (URL url : resources(loader, "META-INF/mods.toml")) {
            readModIds(url);
            Path root = rootOf(url, "META-INF/mods.toml");
            if (root != null) roots.add(root);
        }
        if (modIds.isEmpty()) throw new IllegalStateException("No META-INF/mods.toml with a mod id on the classpath");
        for (URL url : resources(loader, "")) {
            Path root = rootOf(url, "");
            if (root != null && Files.isDirectory(root)) roots.add(root);
        }
        Map<String, byte[]> classes = new LinkedHashMap<>();
        for (Path root : roots) readClasses(root, classes);

        // The @Mod classes name the packages whose subscribers belong to the mod.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<String> packages = new ArrayList<>();
        List<Class<?>> modClasses = new ArrayList<>();
        for (Map.Entry<String, byte[]> e : classes.entrySet()) {
            if (!contains(e.getValue(), MOD_DESC)) continue;
            Class<?> type = loadClass(e.getKey(), loader);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null || !modIds.contains(mod.value())) continue;
            modClasses.add(type);
            packages.add(type.getPackageName() + ".");
        }
        if (modClasses.isEmpty()) throw new IllegalStateException("No @Mod class for " + modIds + " on the classpath");

        String modId = modIds.iterator().next();
        modIds.forEach(ModList.get()::add);
        ModLoadingContext.get().setActiveNamespace(modId);
        for (Class<?> type : modClasses) {
            try {
                type.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct " + type.getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
        for (Map.Entry<String, byte[]> e : classes.entrySet()) {
            if (!contains(e.getValue(), SUBSCRIBER_DESC) || packages.stream().noneMatch(e.getKey()::startsWith)) continue;
            Class<?> type = loadClass(e.getKey(), loader);
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Client-only subscribers too: this JVM is also the client.
            if (sub == null || !(sub.modid().isEmpty() || modIds.contains(sub.modid()))) continue;
            sub.bus().bus().get().register(type);
        }

        // Forge's order: registries, then the COMMON config file, then setup and inter-mod messages.
        RegisterEvent.postAll(modBus);
        // Every registered config is loaded from the config folder at startup, where Forge loads
        // SERVER configs from the world's serverconfig folder when each world starts.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            try {
                config.load(FMLPaths.CONFIGDIR.get());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        List<EntityType<? extends LivingEntity>> living = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.f_256780_.values()) {
            if (type.isLiving()) living.add(cast(type));
        }
        EntityAttributeModificationEvent attributes = new EntityAttributeModificationEvent(living,
                (type, attribute) -> type.getDefaultAttributes().containsKey(attribute));
        modBus.post(attributes);
        for (EntityType<? extends LivingEntity> type : living) {
            for (Attribute attribute : attributes.getAdded(type)) {
                type.getDefaultAttributes().putIfAbsent(attribute, attribute.getDefaultValue());
            }
        }
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        keyMappings.addAll(keys.getMappings());
        modBus.post(new RegisterDimensionSpecialEffectsEvent());
        FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
        modBus.post(clientSetup);
        clientSetup.runEnqueuedWork();
        modBus.post(new InterModEnqueueEvent());
        CuriosApi.processIMC();
    }

    private void readModIds(URL url) {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            Config toml = new TomlParser().parse(reader);
            List<Config> entries = toml.get("mods");
            if (entries == null) return;
            for (Config entry : entries) {
                Object id = entry.get("modId");
                if (id != null) modIds.add(id.toString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<URL> resources(ClassLoader loader, String name) {
        try {
            List<URL> urls = new ArrayList<>();
            Enumeration<URL> found = loader.getResources(name);
            while (found.hasMoreElements()) urls.add(found.nextElement());
            return urls;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // The classpath root (folder or jar) a resource URL points into.
    private static Path rootOf(URL url, String name) {
        try {
            if (url.getProtocol().equals("file")) {
                Path path = Paths.get(url.toURI());
                for (String ignored : name.isEmpty() ? new String[0] : name.split("/")) path = path.getParent();
                return path.toAbsolutePath().normalize();
            }
            if (url.getProtocol().equals("jar")) {
                String spec = url.getPath();
                return Paths.get(new URL(spec.substring(0, spec.indexOf("!/"))).toURI()).toAbsolutePath().normalize();
            }
        } catch (Exception e) {
            // an odd classpath entry is left out
        }
        return null;
    }

    private static void readClasses(Path root, Map<String, byte[]> out) {
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                        String name = root.relativize(file).toString().replace('\\', '/');
                        out.putIfAbsent(className(name), Files.readAllBytes(file));
                    }
                }
            } else if (Files.isRegularFile(root)) {
                try (ZipFile zip = new ZipFile(root.toFile())) {
                    for (ZipEntry entry : Collections.list(zip.entries())) {
                        if (!entry.getName().endsWith(".class")) continue;
                        try (InputStream in = zip.getInputStream(entry)) {
                            out.putIfAbsent(className(entry.getName()), in.readAllBytes());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String className(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('/', '.');
    }

    // Annotation types appear in the class file's constant pool by their descriptor.
    private static boolean contains(byte[] bytes, String text) {
        return new String(bytes, StandardCharsets.ISO_8859_1).contains(text);
    }

    private static Class<?> loadClass(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    // ---------------------------------------------------------------- worlds

    /** Starts the world in <game dir>/<name> (a running one is stopped first). */
    public MinecraftServer startWorld(String name) {
        if (server != null) stopWorld();
        Path worldDir = gameDir.resolve(name);
        server = new MinecraftServer(worldDir, resourceManager(worldDir));
        server.addLevel(new ServerLevel(server, Level.f_46428_, worldDir.resolve("data")));
        for (ResourceLocation file : server.m_177941_().listResources("dimension", id -> id.m_135815_().endsWith(".json")).keySet()) {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), path.substring("dimension/".length(), path.length() - 5));
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            if (server.m_129880_(key) != null) continue;
            Path dataDir = worldDir.resolve("dimensions").resolve(id.m_135827_()).resolve(id.m_135815_()).resolve("data");
            server.addLevel(new ServerLevel(server, key, dataDir));
        }
        ServerLifecycleHooks.setCurrentServer(server);
        FORGE.post(new ServerStartingEvent());
        runReloadListeners();
        FORGE.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return server;
    }

    /** Logs every player out, writes each level's saved data as SNBT under the world folder and the players' advancements. */
    public void stopWorld() {
        if (server == null) return;
        for (ServerPlayer player : new ArrayList<>(server.m_6846_().m_11314_())) logout(player);
        for (ServerPlayer player : offline.values()) saveAdvancements(player);
        for (ServerLevel level : server.getAllLevels()) level.m_8643_(null, true, false);
        offline.clear();
        Minecraft.m_91087_().setScreen(null);
        Minecraft.m_91087_().setLocalPlayer(null);
        clientTick(); // the client ticks on without a world, winding down what it kept for it (music)
        ServerLifecycleHooks.setCurrentServer(null);
        server = null;
    }

    /** A datapack reload: a fresh resource manager, then every reload listener again. */
    public void reload() {
        if (server == null) throw new IllegalStateException("No world is running");
        server.setResourceManager(resourceManager(server.getWorldDir()));
        runReloadListeners();
    }

    // Classpath data, then the world's datapacks folder.
    private ResourceManager resourceManager(Path worldDir) {
        List<Path> packs = new ArrayList<>();
        Path datapacks = worldDir.resolve("datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> list = Files.list(datapacks)) {
                list.sorted().forEach(packs::add);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new PackResourceManager("data", Host.class.getClassLoader(), packs);
    }

    private void runReloadListeners() {
        ResourceManager manager = server.m_177941_();
        server.m_129889_().reload(manager, ProfilerFiller.EMPTY);
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        FORGE.post(event);
        for (PreparableReloadListener listener : event.getListeners()) listener.reload(manager, ProfilerFiller.EMPTY);
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel overworld() {
        return server.m_129783_();
    }

    /** The level of a dimension id such as "dungeon_and_relic:dungeon"; null when there is none. */
    public ServerLevel level(String dimension) {
        return server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(dimension)));
    }

    // ---------------------------------------------------------------- players

    /** Logs the player in (the same player again after a logout; new ones at the overworld spawn) with this operator level. */
    public ServerPlayer login(String name, int opLevel) {
        ServerPlayer player = offline.remove(name.toLowerCase());
        if (player == null) {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            ServerLevel level = overworld();
            player = new ServerPlayer(server, level, new GameProfile(id, name));
            BlockPos spawn = level.m_220360_();
            // New players stand at the centre of the spawn block, where vanilla spreads survival
            // players within the spawn radius.
            player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
            loadAdvancements(player);
        }
        server.m_6846_().setOpLevel(player.m_20148_(), opLevel);
        server.m_6846_().addPlayer(player);
        player.m_9236_().m_7967_(player);
        if (Minecraft.m_91087_().f_91074_ == null) Minecraft.m_91087_().setLocalPlayer(player);
        FORGE.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        closeMenu(player);
        FORGE.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        leaveLevel(player);
        server.m_6846_().removePlayer(player);
        // The same ServerPlayer object returns at the next login with all its state, where vanilla
        // saves the player and builds a new object from that data.
        offline.put(player.m_36316_().getName().toLowerCase(), player);
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == player) {
            minecraft.setScreen(null);
            List<ServerPlayer> online = server.m_6846_().m_11314_();
            minecraft.setLocalPlayer(online.isEmpty() ? null : online.get(0));
        }
    }

    // The level posts EntityLeaveLevelEvent.
    private static void leaveLevel(Entity entity) {
        entity.m_9236_().removeEntity(entity);
    }

    /** Moves the player (PlayerChangedDimensionEvent when the level differs), as a portal or /tp would. */
    public void changeDimension(ServerPlayer player, ServerLevel level, double x, double y, double z) {
        player.m_8999_(level, x, y, z, player.m_146908_(), player.m_146909_());
    }

    /** A dead player comes back as a new player object at the overworld spawn, keeping what is left in its inventory. */
    public ServerPlayer respawn(ServerPlayer dead) {
        // Respawning always goes to the overworld spawn and ignores any bed or respawn anchor. The
        // inventory is copied whatever the keepInventory rule says, where vanilla copies it only
        // when that rule is on.
        ServerLevel level = overworld();
        ServerPlayer player = new ServerPlayer(server, level, dead.m_36316_());
        Inventory from = dead.m_150109_(), to = player.m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) to.m_6836_(i, from.m_8020_(i));
        player.m_8960_().load(dead.m_8960_().save());
        if (dead.getPersistentData().m_128441_("PlayerPersisted")) {
            player.getPersistentData().m_128365_("PlayerPersisted", dead.getPersistentData().m_128469_("PlayerPersisted"));
        }
        leaveLevel(dead);
        List<ServerPlayer> online = server.m_6846_().m_11314_();
        int index = online.indexOf(dead);
        if (index < 0) throw new IllegalArgumentException(dead + " is not online");
        online.set(index, player);
        BlockPos spawn = level.m_220360_();
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        FORGE.post(new PlayerEvent.Clone(player));
        level.m_7967_(player);
        if (Minecraft.m_91087_().f_91074_ == dead) Minecraft.m_91087_().setLocalPlayer(player);
        FORGE.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    /** The logged-in player the client shows. */
    public void setLocalPlayer(ServerPlayer player) {
        Minecraft.m_91087_().setLocalPlayer(player);
    }

    /** Closes the player's open menu on both sides (the server menu's removed runs). */
    public void closeMenu(ServerPlayer player) {
        if (player.f_36096_ != player.f_36095_) {
            player.f_36096_.m_6877_(player);
            player.f_36096_ = player.f_36095_;
        }
        if (Minecraft.m_91087_().f_91074_ == player) Minecraft.m_91087_().setScreen(null);
    }

    private void saveAdvancements(ServerPlayer player) {
        try {
            Path file = server.getWorldDir().resolve("advancements").resolve(player.m_20148_() + ".json");
            Files.createDirectories(file.getParent());
            Files.writeString(file, player.m_8960_().save().toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void loadAdvancements(ServerPlayer player) {
        Path file = server.getWorldDir().resolve("advancements").resolve(player.m_20148_() + ".json");
        if (!Files.isRegularFile(file)) return;
        try {
            player.m_8960_().load(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- ticks

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** One game tick on the server, then one on the client. */
    public void tick() {
        server.beginTick();
        FORGE.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        for (ServerLevel level : server.getAllLevels()) {
            level.tickTime();
            FORGE.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level));
            // Block entities tick before entities here, where vanilla's ServerLevel ticks them
            // after its entities.
            level.tickBlockEntities();
            for (Entity entity : level.m_8583_()) {
                if (!entity.m_213877_() && entity.m_9236_() == level) tickEntity(entity);
            }
            FORGE.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level));
        }
        for (ServerPlayer player : new ArrayList<>(server.m_6846_().m_11314_())) {
            if (player.f_36096_ == player.f_36095_) continue;
            if (player.f_36096_.m_6875_(player)) player.f_36096_.m_38946_();
            else closeMenu(player);
        }
        FORGE.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        server.runTasks();
        clientTick();
    }

    private void tickEntity(Entity entity) {
        if (!(entity instanceof LivingEntity living)) {
            entity.tick();
            return;
        }
        if (living.isDead()) return;
        Player player = living instanceof Player p ? p : null;
        if (player != null) FORGE.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        if (!FORGE.post(new LivingEvent.LivingTickEvent(living))) living.tick();
        if (player != null) FORGE.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        if (living.m_21224_() && !living.isDead() && !living.m_213877_()) {
            DamageSource source = living.getLastDamageSource();
            die(living, source != null ? source : new DamageSource(net.minecraft.world.damagesource.DamageTypes.GENERIC));
        }
    }

    /** One client tick: the client level follows the local player, then ClientTickEvent START and END. */
    public void clientTick() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) minecraft.f_91073_ = minecraft.f_91074_.m_9236_();
        FORGE.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        FORGE.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One press of the GLFW key: each registered mapping bound to it sees it on the next client tick. */
    public void pressKey(int key) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.keyCode() == key) mapping.click();
        }
        clientTick();
    }

    // ---------------------------------------------------------------- player actions

    /** RightClickBlock, then the block's use unless cancelled (PASS when cancelled). */
    public InteractionResult rightClickBlock(ServerPlayer player, BlockPos pos, InteractionHand hand) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        if (FORGE.post(new PlayerInteractEvent.RightClickBlock(player, pos))) return InteractionResult.PASS;
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        // Only the block's use runs here; vanilla also lets the held item act on the block when
        // the block does not consume the click.
        return state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
    }

    /** Places the block item's default state (one item used up outside creative). */
    public boolean placeBlock(ServerPlayer player, BlockPos pos, ItemStack stack) {
        if (!(stack.m_41720_() instanceof BlockItem item)) throw new IllegalArgumentException(stack + " is not a block item");
        // Vanilla's BlockItem picks a placement state, such as facing, from the click, instead of
        // the default state.
        if (!placeBlock(player, pos, item.getBlock().m_49966_(), stack)) return false;
        if (!player.m_7500_()) stack.m_41774_(1);
        return true;
    }

    public boolean placeBlock(ServerPlayer player, BlockPos pos, BlockState state) {
        return placeBlock(player, pos, state, ItemStack.f_41583_);
    }

    // EntityPlaceEvent (cancel: nothing placed), setBlock, then the block's setPlacedBy.
    private boolean placeBlock(ServerPlayer player, BlockPos pos, BlockState state, ItemStack stack) {
        Level level = player.m_9236_();
        if (FORGE.post(new BlockEvent.EntityPlaceEvent(level, player))) return false;
        level.m_7731_(pos, state, 3);
        state.m_60734_().m_6402_(level, pos, state, player, stack);
        return true;
    }

    /** BreakEvent (cancel: the block stays), the block's playerWillDestroy, then the block is removed. */
    public boolean breakBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        if (FORGE.post(new BlockEvent.BreakEvent(level, player))) return false;
        state.m_60734_().m_5707_(level, pos, state, player);
        // The block becomes air without loot or experience, where vanilla drops the block's loot
        // for a survival player.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        return true;
    }

    /** LivingDamageEvent may change or cancel the amount; the rest is taken off the health, and at 0 the entity dies. */
    public boolean hurt(LivingEntity entity, DamageSource source, float amount) {
        if (entity.isDead() || entity.m_213877_()) return false;
        // Only LivingDamageEvent is posted here. Forge first posts LivingAttackEvent and
        // LivingHurtEvent, then applies armour and absorption before LivingDamageEvent.
        LivingDamageEvent event = new LivingDamageEvent(entity, source, amount);
        if (FORGE.post(event)) return false;
        boolean hurt = entity.hurt(source, event.getAmount());
        if (hurt && entity.m_21224_()) die(entity, source);
        return hurt;
    }

    /** LivingHealEvent may change or cancel the amount. */
    public boolean heal(LivingEntity entity, float amount) {
        LivingHealEvent event = new LivingHealEvent(entity, amount);
        if (FORGE.post(event)) return false;
        entity.heal(event.getAmount());
        return true;
    }

    /** Health to 0, then the death flow. */
    public boolean kill(LivingEntity entity, DamageSource source) {
        entity.m_21153_(0.0F);
        return die(entity, source);
    }

    /**
     * The death flow: LivingDeathEvent (cancelled: the entity lives on), then LivingDropsEvent with a mob's
     * equipment or a player's inventory (cancelled: nothing drops and a player keeps it all), then
     * LivingExperienceDropEvent (a player's, or a mob's killed by a player) and the orb; then the entity dies
     * (a mob after one LivingTickEvent for its death ticks).
     */
    public boolean die(LivingEntity entity, DamageSource source) {
        if (entity.isDead() || entity.m_213877_()) return false;
        if (FORGE.post(new LivingDeathEvent(entity, source))) return false;
        Level level = entity.m_9236_();
        double x = entity.m_20185_(), y = entity.m_20186_(), z = entity.m_20189_();
        List<ItemEntity> drops = new ArrayList<>();
        List<Integer> slots = new ArrayList<>();
        if (entity instanceof Player player) {
            Inventory inventory = player.m_150109_();
            for (int i = 0; i < inventory.m_6643_(); i++) {
                if (inventory.m_8020_(i).m_41619_()) continue;
                drops.add(new ItemEntity(level, x, y, z, inventory.m_8020_(i)));
                slots.add(i);
            }
        } else {
            // Every non-empty equipment slot drops in full, where vanilla drops a mob's equipment
            // by each slot's drop chance.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = entity.getItemBySlot(slot);
                if (!stack.m_41619_()) drops.add(new ItemEntity(level, x, y, z, stack));
            }
        }
        if (!FORGE.post(new LivingDropsEvent(entity, drops))) {
            // In Forge the inventory is already emptied into the drop list before
            // LivingDropsEvent, so a cancel there loses the items instead of keeping them.
            if (entity instanceof Player player) slots.forEach(i -> player.m_150109_().m_6836_(i, ItemStack.f_41583_));
            for (ItemEntity drop : new ArrayList<>(drops)) level.m_7967_(drop);
        }
        Player attacker = source.m_7639_() instanceof Player p ? p : null;
        // A mob killed by a player always gives 5 here, where vanilla uses each mob's own
        // experience reward.
        int xp = entity instanceof Player p ? Math.min(p.experienceLevel * 7, 100) : entity instanceof Mob && attacker != null ? 5 : 0;
        if (xp > 0) {
            LivingExperienceDropEvent event = new LivingExperienceDropEvent(entity, xp);
            if (!FORGE.post(event) && event.getDroppedExperience() > 0) {
                level.m_7967_(new ExperienceOrb(level, x, y, z, event.getDroppedExperience()));
            }
        }
        // a dead mob ticks through its death animation before it leaves: one LivingTickEvent stands for those ticks
        if (!(entity instanceof Player)) FORGE.post(new LivingEvent.LivingTickEvent(entity));
        entity.die(source);
        return true;
    }

    /** Takes the stack out of the player's inventory (when it is there) and throws it; null when ItemTossEvent was cancelled. */
    public ItemEntity toss(ServerPlayer player, ItemStack stack) {
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (inventory.m_8020_(i) == stack) inventory.m_6836_(i, ItemStack.f_41583_);
        }
        Level level = player.m_9236_();
        ItemEntity item = new ItemEntity(level, player.m_20185_(), player.m_20186_() + player.getEyeHeight() - 0.3, player.m_20189_(), stack);
        // The tossed item gets no throw velocity here, where vanilla gives it a forward push.
        item.setPickUpDelay(40);
        if (FORGE.post(new ItemTossEvent(item, player))) return null;
        level.m_7967_(item);
        return item;
    }

    /** A click on a slot of the player's open menu as the client sends it: the server menu handles it, then the client menu follows. */
    public void clickSlot(ServerPlayer player, int slot, int button, ClickType type) {
        player.f_36096_.m_150399_(slot, button, type, player);
        player.f_36096_.m_38946_();
    }

    /** The tooltip lines the client builds for the stack: ItemTooltipEvent listeners fill them. */
    public List<Component> tooltip(Player player, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Lines start empty here. In vanilla they already hold the name and the item's own lines
        // before ItemTooltipEvent sees them.
        FORGE.post(new ItemTooltipEvent(stack, player, lines));
        return lines;
    }

    /** ItemCraftedEvent, then the result goes into the player's inventory. */
    public void craft(ServerPlayer player, ItemStack result) {
        FORGE.post(new PlayerEvent.ItemCraftedEvent(player, result));
        player.m_150109_().m_36054_(result);
    }

    public CommandSourceStack source(ServerPlayer player) {
        return new CommandSourceStack(server, player.m_284548_(), player.m_20182_(), player,
                server.m_6846_().getOpLevel(player.m_20148_()), player.m_36316_().getName());
    }

    public CommandSourceStack consoleSource() {
        return new CommandSourceStack(server, overworld(), Vec3.ZERO, null, 4, "Server");
    }

    /** Runs command text as the player (feedback goes to their messages). */
    public int command(ServerPlayer player, String text) {
        return command(source(player), text);
    }

    /** CommandEvent (cancel: 0), then the dispatcher; a syntax error is sent to the source as a failure and gives 0. */
    public int command(CommandSourceStack source, String text) {
        String command = text.startsWith("/") ? text.substring(1) : text;
        var dispatcher = server.getCommands().getDispatcher();
        CommandEvent event = new CommandEvent(dispatcher.parse(command, source));
        if (FORGE.post(event)) return 0;
        try {
            return dispatcher.execute(event.getParseResults());
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    /** A new entity of the type at the position, added to the level (EntityJoinLevelEvent); null when it did not join. */
    public <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T entity = type.m_20615_(level);
        if (entity == null) throw new IllegalArgumentException("Cannot spawn " + type);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        return level.m_7967_(entity) ? entity : null;
    }

    public void startTracking(ServerPlayer player, Entity target) {
        FORGE.post(new PlayerEvent.StartTracking(player, target));
    }

    /** The despawn check: AllowDespawn decides (DEFAULT: a mob without persistence despawns with no player within 128 blocks); true when it went. */
    public boolean despawnCheck(Mob mob) {
        MobSpawnEvent.AllowDespawn event = new MobSpawnEvent.AllowDespawn(mob);
        FORGE.post(event);
        boolean despawn = switch (event.getResult()) {
            case ALLOW -> true;
            case DENY -> false;
            // Only the 128-block rule applies here; vanilla also despawns idle mobs between 32 and
            // 128 blocks away at random.
            default -> !mob.isPersistenceRequired() && mob.m_9236_().m_45930_(mob, 128.0) == null;
        };
        if (despawn) mob.m_146870_();
        return despawn;
    }

    /** An explosion: the non-air blocks within the radius, unless ExplosionEvent.Detonate spares them, become air. */
    public void explode(ServerLevel level, double x, double y, double z, float radius) {
        List<BlockPos> blocks = new ArrayList<>();
        int r = (int) Math.ceil(radius);
        BlockPos center = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && !level.m_8055_(pos).m_60795_()) blocks.add(pos);
                }
            }
        }
        FORGE.post(new ExplosionEvent.Detonate(level, blocks));
        // Every non-air block in the sphere goes, whatever its blast resistance. No entity is hurt
        // and nothing drops, unlike vanilla's ray-based explosion, which Forge also precedes with
        // ExplosionEvent.Start.
        for (BlockPos pos : blocks) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
}
