/*
 * Drives a hosted game client and server through the dungeon's client-side behaviour: which of the
 * mod's music tracks plays and at what channel volume, how pauses, bosses, records and leaving
 * change that, which renderers and render layers are registered, what the dungeon and relic
 * screens draw, and whether the mixin config matches the compiled mixin classes. Shared helpers
 * carry a player from login into the dungeon by pressing buttons on the block's screen, and read
 * the current mod track straight from the sound manager. Tests advance time with server ticks or
 * client-only ticks, then assert on that state.
 */
package com.zalnolio.dungeon_and_relic;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalnolio.dungeon_and_relic.client.DungeonDimensionEffects;
import com.zalnolio.dungeon_and_relic.client.DungeonScreen;
import com.zalnolio.dungeon_and_relic.client.RelicStorageScreen;
import com.zalnolio.dungeon_and_relic.client.render.DungeonSealedDoorRenderer;
import com.zalnolio.dungeon_and_relic.registry.ModBlockEntities;
import com.zalnolio.dungeon_and_relic.registry.ModBlocks;
import com.zalnolio.dungeon_and_relic.registry.ModItems;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

class ClientTest extends HostTestBase {
    /**
     * Every placement and every press uses this one position, so the block placed in deploy is the
     * one press right-clicks.
     */
    private static final BlockPos BLOCK = new BlockPos(3, 64, 3);
    /**
     * Captured once when the class loads and shared by all tests, as is the sound manager below.
     */
    private static final Minecraft MC = Minecraft.m_91087_();
    private static final SoundManager SOUNDS = MC.m_91106_();

    private static ServerLevel dungeon() {
        return host.level("dungeon_and_relic:dungeon");
    }

    /**
     * Passes the screen a fresh GuiGraphics with mouse at (0, 0) and returns only the strings it
     * recorded, so screens can be checked for labels without reading pixels.
     */
    private static List<String> drawn(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0);
        return graphics.texts().stream().map(GuiGraphics.Text::text).toList();
    }

    /**
     * Makes the player local before clicking so the screen opened by the click is the one read
     * back; the cast fails if it is not a DungeonScreen, and orElseThrow fails when no widget
     * label starts with label. The click lands on the widget's centre, e.g. a button at x 10 with
     * width 40 is clicked at x 30.
     */
    private static void press(ServerPlayer player, String label) {
        host.setLocalPlayer(player);
        host.rightClickBlock(player, BLOCK, InteractionHand.MAIN_HAND);
        DungeonScreen screen = (DungeonScreen) MC.f_91080_;
        AbstractWidget b = screen.children().stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
        screen.m_6375_(b.getX() + b.getWidth() / 2.0, b.getY() + b.getHeight() / 2.0, 0);
    }

    /** Alex places the dungeon block, joins, picks the depth and deploys into the dungeon. */
    private static ServerPlayer deploy(int depth) {
        ServerPlayer alex = host.login("Alex", 0);
        host.placeBlock(alex, BLOCK, new ItemStack(ModItems.DUNGEON_BLOCK_ITEM.get()));
        press(alex, "Join");
        // Runs depth times, so deploy(0) goes straight from Join to Deploy and deploy(2) presses
        // Difficulty twice; before each press the clear_depth_<d> entry, d counting from 1, is
        // given "cleared" for Alex.
        for (int d = 1; d <= depth; d++) {
            alex.m_8960_().m_135988_(host.server().m_129889_().m_136041_(
                    new ResourceLocation("dungeon_and_relic:dungeon/clear_depth_" + d)), "cleared");
            press(alex, "Difficulty");
        }
        press(alex, "Deploy");
        // Deploy must have moved Alex into the dungeon level, or every caller stops here.
        assertSame(dungeon(), alex.m_9236_());
        return alex;
    }

    private static void clientTicks(int n) {
        for (int i = 0; i < n; i++) host.clientTick();
    }

    /** The mod's track playing now ("music.dungeon_entry"...), null when none. */
    private static SoundInstance music() {
        // Keeps only sounds in the mod's namespace; the reduce throws as soon as a second one
        // matches, so every read also checks that at most one mod track plays at a time.
        return SOUNDS.getPlayingSounds().stream().filter(s -> s.getLocation().m_135827_().equals("dungeon_and_relic"))
                .reduce((a, b) -> { throw new AssertionError("two tracks: " + a + ", " + b); }).orElse(null);
    }

    private static String track() {
        SoundInstance s = music();
        // Yields just the name part, e.g. "music.dungeon_entry", or null when nothing plays.
        return s == null ? null : s.getLocation().m_135815_();
    }

    private static float volume() {
        // Reads the live channel volume through accessors added onto the sound manager and engine,
        // so fades show up; a track must be playing, since the map lookup is keyed by music().
        return SOUNDS.dungeon_and_relic$getSoundEngine().dungeon_and_relic$getInstanceToChannel().get(music()).getChannel().getVolume();
    }

    // J24
    @Test
    void dungeonMusicPlaysEntryThenThemeAndStopsOnLeaving() {
        ServerPlayer alex = deploy(0);
        // Nothing starts until a client tick runs after arriving.
        assertNull(track());
        host.clientTick();
        assertEquals("music.dungeon_entry", track());
        assertFalse(music().isLooping());
        assertEquals(SoundSource.AMBIENT, music().m_8070_());
        assertEquals(1.0F, volume());

        // Counting the first client tick as one, 3198 more keep the entry track and the next one
        // switches, so the theme starts on the 3200th tick.
        host.tick(3198);
        assertEquals("music.dungeon_entry", track());
        host.tick();
        assertEquals("music.dungeon_theme", track());
        assertTrue(music().isLooping());
        assertEquals(1.0F, volume());

        // Leaving the dungeon stops the track on the next client tick.
        host.changeDimension(alex, host.overworld(), 0.5, 64, 0.5);
        host.clientTick();
        assertNull(track());
    }

    @Test
    void fadeTargetDropsNearAKnownBossWithinItsFollowRangeAndWhileARecordPlays() {
        ServerPlayer alex = deploy(2);
        // Creative only for placing the spawner; Alex is back in survival for the fade checks.
        alex.m_143403_(GameType.CREATIVE);
        assertTrue(host.placeBlock(alex, new BlockPos(0, 100, 8), ModBlocks.BOSS_SPAWNER_BLOCK.get().m_49966_()));
        alex.m_143403_(GameType.SURVIVAL);
        // Runs at least one tick and stops on a game time divisible by 20 before looking for the
        // boss.
        do host.tick(); while (dungeon().m_46467_() % 20 != 0);
        // The boss is the first mob in the box around the spawner carrying a tag ending in
        // "_boss".
        Mob boss = dungeon().m_45976_(Mob.class, new AABB(0, 90, 0, 10, 110, 20)).stream()
                .filter(m -> m.m_19880_().stream().anyMatch(t -> t.endsWith("_boss"))).findFirst().orElseThrow();
        assertEquals("music.dungeon_entry", track());

        // the boss stands 8 blocks away, but until the client is told it is a boss the music stays up
        clientTicks(5);
        assertEquals(1.0F, volume());
        host.startTracking(alex, boss);
        clientTicks(2); // the first tick sets the target, the fade steps from the next
        // The volume moves 0.025 per client tick: 1.0, then 0.975, then 0.95; 40 more ticks take
        // it to 0.0, where it stays.
        assertEquals(0.975F, volume(), 1e-4);
        host.clientTick();
        assertEquals(0.95F, volume(), 1e-4);
        clientTicks(40);
        assertEquals(0.0F, volume());
        assertEquals("music.dungeon_entry", track()); // faded, not stopped

        // Standing 0.5 inside this attribute value of the boss keeps the target at zero; 0.5
        // outside lets the volume climb back 0.025 per tick, reaching 1.0 within 40 ticks.
        double range = boss.m_21133_(Attributes.f_22277_);
        alex.m_6021_(boss.m_20185_(), boss.m_20186_(), boss.m_20189_() - range + 0.5);
        host.clientTick();
        assertEquals(0.0F, volume());
        alex.m_6021_(boss.m_20185_(), boss.m_20186_(), boss.m_20189_() - range - 0.5);
        clientTicks(2);
        assertEquals(0.025F, volume(), 1e-4);
        clientTicks(40);
        assertEquals(1.0F, volume());

        // a record in the RECORDS source fades the music out too, and back in when it stops
        SimpleSoundInstance record = new SimpleSoundInstance(new ResourceLocation("music_disc.cat"), SoundSource.RECORDS,
                1.0F, 1.0F, SoundInstance.m_235150_(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, false);
        // Playing a sound in the RECORDS source drives the same fade as the boss, and stopping it
        // starts the climb back.
        SOUNDS.m_120367_(record);
        clientTicks(2);
        assertEquals(0.975F, volume(), 1e-4);
        clientTicks(40);
        assertEquals(0.0F, volume());
        SOUNDS.m_120399_(record);
        clientTicks(2);
        assertEquals(0.025F, volume(), 1e-4);
    }

    @Test
    void pausedTicksAreNotCountedAndLeavingResetsTheVisit() {
        ServerPlayer alex = deploy(0);
        host.clientTick();
        // While paused, 3300 client ticks, more than the 3200 that trigger the switch, leave the
        // entry track; the finally unpauses even when an assertion fails so later tests do not run
        // paused.
        MC.paused = true;
        try {
            clientTicks(3300);
        } finally {
            MC.paused = false;
        }
        assertEquals("music.dungeon_entry", track());
        // Together with the one tick before the pause this makes 3199, still the entry track; the
        // next tick is the 3200th.
        clientTicks(3198);
        assertEquals("music.dungeon_entry", track());
        host.clientTick();
        assertEquals("music.dungeon_theme", track());

        // leaving stops the theme; back inside, the visit starts over with the entry track and a fresh count
        host.changeDimension(alex, host.overworld(), 0.5, 64, 0.5);
        host.clientTick();
        assertNull(track());
        // On returning, 3199 ticks keep the entry track and the 3200th switches, so the count
        // started over instead of carrying on from the earlier visit.
        host.changeDimension(alex, dungeon(), 0.5, 100, 0.5);
        clientTicks(3199);
        assertEquals("music.dungeon_entry", track());
        host.clientTick();
        assertEquals("music.dungeon_theme", track());
    }

    // J25
    @Test
    void looksAreRegisteredAndTheScreensDrawReadableText() throws Exception {
        String effects;
        // The dimension type JSON must name the effects key, and that key must map to the mod's
        // effects class in the client registry.
        try (var in = getClass().getResourceAsStream("/data/dungeon_and_relic/dimension_type/dungeon.json")) {
            effects = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("effects").getAsString();
        }
        assertEquals("dungeon_and_relic:dungeon_effects", effects);
        assertInstanceOf(DungeonDimensionEffects.class, DimensionSpecialEffects.EFFECTS.get(new ResourceLocation(effects)));
        BlockEntityRendererProvider<?> door = BlockEntityRenderers.get(ModBlockEntities.DUNGEON_SEALED_DOOR_ENTITY.get());
        assertInstanceOf(DungeonSealedDoorRenderer.class, door.create(new BlockEntityRendererProvider.Context()));
        // Each of the three spawner blocks must use the very same layer object that
        // RenderType.m_110463_() returns.
        for (Block spawner : List.of(ModBlocks.BOSS_SPAWNER_BLOCK.get(), ModBlocks.MINI_BOSS_SPAWNER_BLOCK.get(), ModBlocks.ENEMY_SPAWNER_BLOCK.get())) {
            assertSame(RenderType.m_110463_(), ItemBlockRenderTypes.getRenderLayer(spawner));
        }

        ServerPlayer alex = host.login("Alex", 0);
        host.placeBlock(alex, BLOCK, new ItemStack(ModItems.DUNGEON_BLOCK_ITEM.get()));
        press(alex, "Join");
        // One server tick before drawing, after which the screen must show the party count and
        // Alex's name.
        host.tick();
        assertTrue(drawn(assertInstanceOf(DungeonScreen.class, MC.f_91080_)).containsAll(List.of("Party (1)", "Alex")));

        host.closeMenu(alex);
        // With clear_depth_1 given "cleared", pressing the 0 key must open RelicStorageScreen
        // showing its title and first page.
        alex.m_8960_().m_135988_(host.server().m_129889_().m_136041_(new ResourceLocation("dungeon_and_relic:dungeon/clear_depth_1")), "cleared");
        host.pressKey(GLFW.GLFW_KEY_0);
        assertTrue(drawn(assertInstanceOf(RelicStorageScreen.class, MC.f_91080_)).containsAll(List.of("Relic Storage", "Page 1")));
    }

    // J26: the mixins JSON lists every class of the mixin package, client ones under "client"; those
    // naming their target by string (other mods that may be absent) are @Pseudo
    @Test
    void everyMixinIsListedAndTheOptionalModOnesArePseudo() throws Exception {
        JsonObject json;
        try (var in = getClass().getResourceAsStream("/dungeon_and_relic.mixins.json")) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = json.get("package").getAsString();
        // Finds the mixin package folder beside the compiled DungeonMod class by turning the
        // package's dots into slashes.
        Path dir = Path.of(DungeonMod.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve(pkg.replace('.', '/'));
        List<String> found;
        try (Stream<Path> files = Files.walk(dir)) {
            // Turns each relative path into a dotted name, drops nested classes (any "$"), and
            // strips the 6-character ".class", e.g. "client/FooMixin.class" becomes
            // "client.FooMixin".
            found = files.map(f -> dir.relativize(f).toString().replace('\\', '/').replace('/', '.'))
                    .filter(n -> n.endsWith(".class") && !n.contains("$")).map(n -> n.substring(0, n.length() - 6)).sorted().toList();
        }
        List<String> listed = new ArrayList<>();
        for (String side : List.of("mixins", "client")) {
            for (JsonElement e : json.getAsJsonArray(side)) {
                String name = e.getAsString();
                // Entries under "client" must start with "client." and entries under "mixins" must
                // not.
                assertEquals(side.equals("client"), name.startsWith("client."), name);
                // Loaded without initialising it, so only the annotations are read.
                Class<?> type = Class.forName(pkg + "." + name, false, getClass().getClassLoader());
                // A class that names its targets by string must be @Pseudo, and one that does not
                // must not be.
                assertEquals(type.getAnnotation(Mixin.class).targets().length > 0, type.isAnnotationPresent(Pseudo.class), name);
                listed.add(name);
            }
        }
        // Both lists are sorted, so equality fails on any class missing from the JSON, any listed
        // class not compiled, or any entry listed twice.
        listed.sort(null);
        assertEquals(found, listed);
    }
}
