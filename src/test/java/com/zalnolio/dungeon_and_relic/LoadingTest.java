/*
 * Checks what loading the mod and starting a server set up, and the file helpers those steps use.
 * It covers registries, packet types, the written common config, the Curios relic slot and mob
 * attributes, then the default data files extracted on server start and how edits and broken files
 * are read. It also covers the reload that fills restricted items and Apotheosis pools, the Main
 * entry point fed commands on stdin, and the extractor and template-copy rules. Tests that move
 * FMLPaths' game directory to a temporary one put it back in finally and restart the world, so
 * later tests see the shared directory again. Config values changed here are saved first and
 * restored afterwards.
 */
package com.zalnolio.dungeon_and_relic;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.zalnolio.dungeon_and_relic.compat.apotheosis.ApotheosisItemPoolManager;
import com.zalnolio.dungeon_and_relic.config.DifficultyUnlockManager;
import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.config.MineQuestConfigManager;
import com.zalnolio.dungeon_and_relic.config.RelicConfigManager;
import com.zalnolio.dungeon_and_relic.config.RewardConfigManager;
import com.zalnolio.dungeon_and_relic.core.FolderManager;
import com.zalnolio.dungeon_and_relic.item.RelicItem;
import com.zalnolio.dungeon_and_relic.network.BossSyncPacket;
import com.zalnolio.dungeon_and_relic.network.ClientboundDungeonSyncPacket;
import com.zalnolio.dungeon_and_relic.network.NetworkHandler;
import com.zalnolio.dungeon_and_relic.network.OpenRelicStoragePacket;
import com.zalnolio.dungeon_and_relic.network.RelicActionPacket;
import com.zalnolio.dungeon_and_relic.network.RelicPagePacket;
import com.zalnolio.dungeon_and_relic.network.ServerboundDungeonActionPacket;
import com.zalnolio.dungeon_and_relic.registry.ModAttributes;
import com.zalnolio.dungeon_and_relic.registry.ModBlockEntities;
import com.zalnolio.dungeon_and_relic.registry.ModBlocks;
import com.zalnolio.dungeon_and_relic.registry.ModItems;
import com.zalnolio.dungeon_and_relic.registry.ModMenuTypes;
import com.zalnolio.dungeon_and_relic.registry.ModSounds;
import com.zalnolio.dungeon_and_relic.reward.DungeonTags;
import com.zalnolio.dungeon_and_relic.util.DefaultResourceExtractor;
import com.zalnolio.dungeon_and_relic.util.ItemRestrictor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Main;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotTypeMessage;

/** JOBS.md J1-J3 and the start (issue 3), plus the extractor and template-copy rules of issue 2. */
class LoadingTest extends HostTestBase {

    // J1
    @Test
    void loadRegistersEverythingWritesConfigAndGivesCuriosAndAttributes() throws Exception {
        // Each holder class is checked against its registry in both directions by assertRegistered
        // below.
        assertRegistered(BuiltInRegistries.BLOCK, ModBlocks.class);
        assertRegistered(BuiltInRegistries.BLOCK_ENTITY_TYPE, ModBlockEntities.class);
        assertRegistered(BuiltInRegistries.f_257033_, ModItems.class);
        assertRegistered(BuiltInRegistries.MENU, ModMenuTypes.class);
        assertRegistered(BuiltInRegistries.SOUND_EVENT, ModSounds.class);
        assertRegistered(BuiltInRegistries.ATTRIBUTE, ModAttributes.class);
        // A list comparison, so order counts as well as membership: a change in the order the
        // packets are registered fails here.
        assertEquals(List.of(ClientboundDungeonSyncPacket.class, ServerboundDungeonActionPacket.class, BossSyncPacket.class,
                RelicActionPacket.class, OpenRelicStoragePacket.class, RelicPagePacket.class), NetworkHandler.CHANNEL.messageTypes());

        Config toml;
        // The common config is read back as written under GAME_DIR by the load, parsed with
        // night-config's TOML parser.
        try (Reader reader = Files.newBufferedReader(GAME_DIR.resolve("config/dungeon_and_relic-common.toml"))) {
            toml = new TomlParser().parse(reader);
        }
        assertEquals(Boolean.TRUE, toml.get("relic.relicEnabled"));
        assertEquals(3, toml.<Number>get("relic.relicSlotCount").intValue());
        // The default curse chance as written to the file, not the 0.0 that HostTestBase sets on
        // each run.
        assertEquals(0.1, toml.<Number>get("cursed_dungeon.cursedChance").doubleValue());
        assertEquals(Boolean.FALSE, toml.get("compat.attribute_fix.blockExternalModifiers"));

        // The Curios relic slot size matches the default relicSlotCount of 3.
        assertEquals(3, CuriosApi.getSlotTypes().get("relic").getSize());
        // Re-running the enqueue phase yields exactly one relic slot message of size 3.
        assertEquals(List.of(3), enqueuedRelicSlots(), "the enqueue phase sends the relic slot type");
        boolean enabled = DungeonModConfig.RELIC_ENABLED.get();
        int count = DungeonModConfig.RELIC_SLOT_COUNT.get();
        try {
            // Switching relics off, or a slot count of 0, each makes the enqueue phase send no
            // relic slot at all.
            DungeonModConfig.RELIC_ENABLED.set(false);
            assertEquals(List.of(), enqueuedRelicSlots(), "relicEnabled false");
            DungeonModConfig.RELIC_ENABLED.set(true);
            DungeonModConfig.RELIC_SLOT_COUNT.set(0);
            assertEquals(List.of(), enqueuedRelicSlots(), "relicSlotCount 0");
        } finally {
            DungeonModConfig.RELIC_ENABLED.set(enabled);
            DungeonModConfig.RELIC_SLOT_COUNT.set(count);
        }

        Zombie zombie = host.spawn(EntityType.ZOMBIE, host.overworld(), 0.5, 64, 0.5);
        // A mob spawned after loading carries both of the mod's attributes, each reading 1.0.
        assertEquals(1.0, zombie.m_21051_(ModAttributes.ALL_DAMAGE_BOOST.get()).m_22135_());
        assertEquals(1.0, zombie.m_21051_(ModAttributes.XP_MULTIPLIER.get()).m_22135_());
    }

    // Every RegistryObject the holder declares is in the registry, and nothing else of the mod is.
    private static void assertRegistered(Registry<?> registry, Class<?> holder) throws IllegalAccessException {
        Set<ResourceLocation> declared = new HashSet<>();
        // Public static fields are read by reflection; fields that don't hold a RegistryObject are
        // skipped. Each object must be the very instance the registry returns for its id.
        for (Field field : holder.getFields()) {
            if (!(field.get(null) instanceof RegistryObject<?> object)) continue;
            assertSame(object.get(), registry.m_7745_(object.getId()), object.getId().toString());
            declared.add(object.getId());
        }
        // Every key in the mod's namespace is collected, so an entry registered without a field in
        // the holder also fails the equality below.
        Set<ResourceLocation> ours = registry.keySet().stream()
                .filter(id -> id.m_135827_().equals("dungeon_and_relic")).collect(Collectors.toSet());
        // Without this guard a holder with no RegistryObject fields and a registry with none of
        // the mod's entries would pass as two equal empty sets.
        assertFalse(declared.isEmpty(), holder.getSimpleName());
        assertEquals(declared, ours, holder.getSimpleName());
    }

    // The enqueue phase again on the mod bus; the sizes of the relic slot types it sent to Curios.
    private static List<Integer> enqueuedRelicSlots() {
        // Posts a new InterModEnqueueEvent on the mod bus so the mod's enqueue handler sends its
        // messages again.
        FMLJavaModLoadingContext.get().getModEventBus().post(new InterModEnqueueEvent());
        // Only REGISTER_TYPE messages for the "relic" identifier are kept, so other slot types
        // sent to Curios don't count; an empty list means no relic slot was sent.
        return InterModComms.getMessages(CuriosApi.MODID)
                .filter(m -> m.method().equals(SlotTypeMessage.REGISTER_TYPE))
                .map(m -> (SlotTypeMessage) m.messageSupplier().get())
                .filter(t -> t.getIdentifier().equals("relic"))
                .map(SlotTypeMessage::getSize).collect(Collectors.toList());
    }

    // J2
    @Test
    void serverStartExtractsDefaultsKeepsEditsAndReadsDifficulty(@TempDir Path fresh) throws Exception {
        Path shared = FMLPaths.GAMEDIR.get();
        Path root = fresh.resolve("dungeon_and_relic");
        String world = host.server().getWorldDir().getFileName().toString();
        // The game directory is moved to an empty temporary one and the same world started again,
        // so server start has to extract every default into fresh/dungeon_and_relic.
        FMLPaths.setGameDir(fresh);
        try {
            host.startWorld(world);
            // One file from each default group, including a nested boss file and a relic_data
            // file.
            for (String file : List.of("boss_data/boss.json", "boss_data/bosses/zombie.json", "boss_data/mini_boss.json",
                    "boss_data/enemy.json", "reward_data/reward_config.json", "difficulty_data/difficulty_unlock.json",
                    "relic.json", "relic_data/max_health.json")) {
                assertTrue(Files.isRegularFile(root.resolve(file)), file);
            }
            // Ids come back in the order the bundled files list them, not sorted: the enemy list
            // is zombie, skeleton, spider.
            assertEquals(List.of("wither_skeleton.json", "zombie.json"), MineQuestConfigManager.getAllRegisteredBossIds());
            assertEquals(List.of("husk.json", "skeleton.json"), MineQuestConfigManager.getAllRegisteredMiniBossIds());
            assertEquals(List.of("zombie.json", "skeleton.json", "spider.json"), MineQuestConfigManager.getAllRegisteredEnemyIds());
            assertNotNull(MineQuestConfigManager.getBossDefinition("zombie.json"));
            // Depths 0 to 5, with three spawner tags each, make 18 lookups that must all find a
            // reward table.
            for (int depth = 0; depth < 6; depth++) {
                for (String tag : List.of(DungeonTags.bossTag(depth), DungeonTags.miniBossTag(depth), DungeonTags.enemyTag(depth))) {
                    assertNotNull(RewardConfigManager.getRewardTable(tag), "a reward table for each tag the spawners give: " + tag);
                }
            }
            assertEquals(5, RelicConfigManager.getAttributeConfigs().size());
            // With the default difficulty file, depth 3 gets a multiplier of 1.0.
            assertEquals(1.0, MineQuestConfigManager.getDifficultyMultiplier(3));

            String edited = "{ \"registered_bosses\": [\"zombie.json\"] }";
            // Hand edits are written, then the world is restarted: the edited boss list must
            // survive the extraction and be the one read.
            Files.writeString(root.resolve("boss_data/boss.json"), edited);
            Files.writeString(root.resolve("difficulty.json"), "{\"multipliers\":[1.0,1.5]}");
            host.startWorld(world);
            assertEquals(edited, Files.readString(root.resolve("boss_data/boss.json")));
            assertEquals(List.of("zombie.json"), MineQuestConfigManager.getAllRegisteredBossIds());
            assertEquals(1.0, MineQuestConfigManager.getDifficultyMultiplier(0));
            // With two multipliers, depth 0 takes the first (1.0) and depth 3, past the end of the
            // list, the last (1.5).
            assertEquals(1.5, MineQuestConfigManager.getDifficultyMultiplier(3));

            // broken hand edits fall back: no reward tables, and no unlock condition on any depth
            Files.writeString(root.resolve("reward_data/reward_config.json"), "{ \"reward_tables\": ");
            // The reward file is cut off mid-object and the unlock conditions have the wrong
            // shapes. After a restart there are no reward tables, and depth 5 counts as unlocked
            // for a new player.
            Files.writeString(root.resolve("difficulty_data/difficulty_unlock.json"), "{\"unlock_conditions\": {\"1\": \"none\", \"2\": {}}}");
            host.startWorld(world);
            assertNull(RewardConfigManager.getRewardTable(DungeonTags.bossTag(1)));
            assertTrue(DifficultyUnlockManager.isUnlocked(host.login("Alex", 0), 5));
        } finally {
            // Loaded multipliers change only when a file gives new ones: load the default back.
            Files.writeString(root.resolve("difficulty.json"), "{\"multipliers\":[1.0]}");
            host.startWorld(world);
            FMLPaths.setGameDir(shared);
            host.startWorld(world);
        }
    }

    // J3
    @Test
    void reloadFillsRestrictedItemsAndApotheosisPools() throws Exception {
        // Before any datapack, the restricted set already holds ender pearls but not diamonds.
        assertTrue(ItemRestrictor.isRestricted(Items.ENDER_PEARL));
        assertFalse(ItemRestrictor.isRestricted(Items.DIAMOND));
        assertFalse(ItemRestrictor.isRestricted(Items.f_41852_));
        // No Apotheosis pool exists yet, so a pick returns null.
        assertNull(ApotheosisItemPoolManager.pickRandomItem("rare", new Random(0)));

        // The pool's rarity comes from the file name under compat/apotheosis in a world datapack;
        // the namespace testpack is arbitrary.
        Path file = host.server().getWorldDir().resolve("datapacks/pools/data/testpack/compat/apotheosis/rare_item.json");
        Files.createDirectories(file.getParent());
        // The unknown item id must be dropped and not break the pool.
        Files.writeString(file, "{\"items\":[\"minecraft:diamond\",\"minecraft:emerald\",\"minecraft:no_such_item\"]}");
        host.reload();
        Random random = new Random(7);
        // 64 draws with a fixed seed, asked for "RARE" in upper case. Getting exactly diamond and
        // emerald shows the lookup ignores case, uses both known items, and never returns the
        // unknown one.
        Set<Item> drawn = IntStream.range(0, 64).mapToObj(i -> ApotheosisItemPoolManager.pickRandomItem("RARE", random))
                .collect(Collectors.toSet());
        assertEquals(Set.of(Items.DIAMOND, Items.EMERALD), drawn);
        // A rarity with no file still has no pool after the reload.
        assertNull(ApotheosisItemPoolManager.pickRandomItem("epic", new Random(0)));
        assertTrue(ItemRestrictor.isRestricted(Items.ENDER_PEARL), "the reload rebuilt the restricted items");
    }

    // The start: standin.Main with typed lines on stdin.
    @Test
    void startRunsTypedCommandsAndPrintsWhatThePlayerIsSent() throws Exception {
        List<ItemStack> keptAtLogout = new ArrayList<>();
        // Records the first 36 inventory slots each time a player named Player logs out, clearing
        // the list first so only the last logout is kept; the test expects Main's session to log
        // out such a player.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerEvent.PlayerLoggedOutEvent.class, event -> {
            if (event.getEntity().m_36316_().getName().equals("Player")) {
                keptAtLogout.clear();
                for (int i = 0; i < 36; i++) keptAtLogout.add(event.getEntity().m_150109_().m_8020_(i));
            }
        });
        // Both streams are swapped so Main reads the typed lines and its output can be checked,
        // and they are put back in finally even if Main throws.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Three commands, and the end of input stops the world.
        System.setIn(new ByteArrayInputStream("dungeon debugMode\nmakerelic relic_2 random\nmakerelic relic_9 random\n".getBytes(UTF_8)));
        System.setOut(new PrintStream(printed, true, UTF_8));
        try {
            Main.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        List<String> lines = printed.toString(UTF_8).lines().collect(Collectors.toList());
        // Only lines after the prompt are compared, so anything printed during startup is ignored.
        int from = lines.indexOf("Type commands (end of input stops the world).");
        // Each command prints its feedback and then a Result line: 1 for the debug-mode query and
        // the known rarity, 0 for relic_9, which is refused.
        assertEquals(List.of("Debug mode is false", "Result: 1", "Gave a relic_2 relic", "Result: 1",
                "Unknown relic rarity: relic_9", "Result: 0", "World stopped."), lines.subList(from + 1, lines.size()), lines.toString());
        // Exactly one relic was in the kept slots, tagged with rarity relic_2.
        List<ItemStack> relics = keptAtLogout.stream().filter(s -> s.m_41720_() instanceof RelicItem).collect(Collectors.toList());
        assertEquals(1, relics.size());
        assertEquals("relic_2", relics.get(0).m_41783_().m_128461_("RelicRarity"));
    }

    // Issue 2: bundled defaults never overwrite what exists.
    @Test
    void extractorNeverOverwritesAFileOrFolder(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("a/relic.json");
        // The parent folder a/ doesn't exist yet, so the extractor must create it, and the copy
        // must match the bundled bytes.
        DefaultResourceExtractor.extractIfMissing("/default_data/relic.json", file);
        try (InputStream bundled = LoadingTest.class.getResourceAsStream("/default_data/relic.json")) {
            assertEquals(new String(bundled.readAllBytes(), UTF_8), Files.readString(file));
        }
        Files.writeString(file, "edited");
        // A second call leaves the existing file as it is.
        DefaultResourceExtractor.extractIfMissing("/default_data/relic.json", file);
        assertEquals("edited", Files.readString(file));

        Path tree = dir.resolve("relic_data");
        // Directory extraction works on the whole folder: once it exists, a deleted default isn't
        // restored and an edited file is kept.
        DefaultResourceExtractor.extractDirectoryIfMissing("/default_data/relic_data", tree);
        assertTrue(Files.isRegularFile(tree.resolve("max_health.json")));
        Files.delete(tree.resolve("max_health.json"));
        Files.writeString(tree.resolve("luck.json"), "edited");
        DefaultResourceExtractor.extractDirectoryIfMissing("/default_data/relic_data", tree);
        assertFalse(Files.exists(tree.resolve("max_health.json")));
        assertEquals("edited", Files.readString(tree.resolve("luck.json")));

        // From a jar too, as the game loads the mod: the extractor and a bundled folder in one jar.
        Path jar = dir.resolve("mod.jar");
        // Resource path of the extractor's own class file, such as
        // com/zalnolio/dungeon_and_relic/util/DefaultResourceExtractor.class.
        String type = DefaultResourceExtractor.class.getName().replace('.', '/') + ".class";
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(jar))) {
            // Explicit directory entries d/ and d/e/ come before the nested file, as in a packed
            // jar; only the class entry and the .json file get contents.
            for (String entry : List.of(type, "d/", "d/e/", "d/e/f.json")) {
                out.putNextEntry(new ZipEntry(entry));
                if (entry.equals(type)) out.write(DefaultResourceExtractor.class.getResourceAsStream("/" + type).readAllBytes());
                if (entry.endsWith(".json")) out.write("{}".getBytes(UTF_8));
            }
        }
        // The platform class loader as parent keeps the test classpath out, so the class is
        // defined from the jar and finds "/d" in the jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, ClassLoader.getPlatformClassLoader())) {
            loader.loadClass(DefaultResourceExtractor.class.getName()).getMethod("extractDirectoryIfMissing", String.class, Path.class)
                    .invoke(null, "/d", dir.resolve("from-jar"));
        }
        // The nested file is copied, with the d/ prefix dropped and e/ kept.
        assertEquals("{}", Files.readString(dir.resolve("from-jar/e/f.json")));
    }

    // Issue 2: the template copy fills an empty folder but never overwrites a live dungeon; save refuses an
    // empty one; save and reset replace the whole folder (CommandsTest J7 runs the missing-folder cases).
    @Test
    void templateCopyKeepsLiveDungeonAndSaveResetNeedSomethingToCopy(@TempDir Path dir) throws Exception {
        Path shared = FMLPaths.GAMEDIR.get();
        // FolderManager works under FMLPaths' game directory, so it is pointed at the temporary
        // one and restored in finally.
        FMLPaths.setGameDir(dir);
        try {
            Path world = dir.resolve("w");
            Path dungeon = world.resolve("dimensions/dungeon_and_relic/dungeon");
            Path template = dir.resolve("dungeon_and_relic/dungeon_template");
            FolderManager.setup();
            assertTrue(Files.isDirectory(template));
            Files.createDirectories(dungeon);
            // An empty dungeon folder is refused as a source for the template.
            assertFalse(FolderManager.saveDimensionToTemplate(world), "empty dungeon folder");

            write(template.resolve("data/a.snbt"), "template");
            // The first copy fills the empty dungeon folder; the second finds it non-empty and
            // leaves the live file alone.
            FolderManager.copyTemplateToDimension(world);
            assertEquals("template", Files.readString(dungeon.resolve("data/a.snbt")), "copied into an empty folder");
            write(dungeon.resolve("data/a.snbt"), "live");
            FolderManager.copyTemplateToDimension(world);
            assertEquals("live", Files.readString(dungeon.resolve("data/a.snbt")), "a live dungeon is kept");

            // A file only in the template must disappear on save, which shows save replaces the
            // whole template rather than merging into it.
            write(template.resolve("stale.snbt"), "stale");
            assertTrue(FolderManager.saveDimensionToTemplate(world));
            assertEquals(List.of("data", "data/a.snbt"), tree(template));
            assertEquals("live", Files.readString(template.resolve("data/a.snbt")));
            write(dungeon.resolve("data/b.snbt"), "new");
            // The reset likewise replaces the dungeon folder as a whole, so the newer b.snbt is
            // gone.
            assertTrue(FolderManager.forceResetDimension(world));
            assertEquals(List.of("data", "data/a.snbt"), tree(dungeon));
        } finally {
            FMLPaths.setGameDir(shared);
        }
    }

    private static void write(Path file, String text) throws Exception {
        // Creates missing parent folders before writing.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    private static List<String> tree(Path dir) throws Exception {
        // Lists every path below dir (not dir itself), relative and sorted, with backslashes
        // turned to slashes so the lists compare the same on Windows; the walk's stream is closed
        // by the try.
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(p -> !p.equals(dir)).map(p -> dir.relativize(p).toString().replace('\\', '/')).sorted()
                    .collect(Collectors.toList());
        }
    }
}
