/*
 * Drives a hosted client and server through `host` to check worn relics, the relic storage screen
 * and relic generation: players log in, run commands, press keys, click menu slots and draw screen
 * frames, and assertions then read attributes, tooltips, stored relic lists and XP totals. Relics
 * come from the makerelic command into inventory slot 0. Mouse hover is simulated by drawing a
 * frame at a slot or button position before acting on it. Tests that change config rewrite files
 * under the game directory, reload the config managers, and put the original files back in finally
 * blocks so later tests see the defaults.
 */
package com.zalnolio.dungeon_and_relic;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnolio.dungeon_and_relic.client.RelicStorageScreen;
import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.config.RelicConfigManager;
import com.zalnolio.dungeon_and_relic.data.RelicStorageData;
import com.zalnolio.dungeon_and_relic.item.RelicItem;
import com.zalnolio.dungeon_and_relic.registry.ModItems;
import com.zalnolio.dungeon_and_relic.util.RelicGenerator;
import com.zalnolio.dungeon_and_relic.world.inventory.RelicStorageMenu;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** JOBS.md J22-J23: worn relics, the relic storage (key, pages, selling) and relic generation from its config. */
class RelicTest extends HostTestBase {
    /**
     * Folder holding relic.json and relic_data, read again by RelicConfigManager.loadAll after
     * each rewrite.
     */
    private static final Path CONFIG = GAME_DIR.resolve("dungeon_and_relic");
    private static final int HOTBAR_0 = 63; // menu slot of inventory slot 0

    /**
     * Level 2 here, against the 0 given to ordinary players elsewhere, so the player may run
     * makerelic; becoming the local player makes key presses and screens act for them.
     */
    private static ServerPlayer op(String name) {
        ServerPlayer player = host.login(name, 2);
        host.setLocalPlayer(player);
        return player;
    }

    /**
     * The command must report 1. The relic is read back from inventory slot 0, so that slot must
     * be empty beforehand or a different stack is returned.
     */
    private static ItemStack make(ServerPlayer player, String args) {
        assertEquals(1, host.command(player, "makerelic " + args));
        return player.m_150109_().m_8020_(0);
    }

    /** A new relic taken out of the inventory into the cursor, ready to put in a curio slot. */
    private static ItemStack take(ServerPlayer player, String args) {
        ItemStack relic = make(player, args);
        // Emptying slot 0 lets the next make land there again; two take calls in a row give two
        // separate relics.
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        return relic;
    }

    private static void clearDepth1(ServerPlayer player) {
        // Grants the "cleared" criterion of the clear_depth_1 advancement, which the storage key
        // checks before it opens.
        player.m_8960_().m_135988_(host.server().m_129889_().m_136041_(new ResourceLocation("dungeon_and_relic:dungeon/clear_depth_1")), "cleared");
    }

    private static RelicStorageScreen open(ServerPlayer player) {
        host.pressKey(GLFW.GLFW_KEY_0);
        // The server side must hold the storage menu and the client must show its screen, or the
        // test fails here.
        assertInstanceOf(RelicStorageMenu.class, player.f_36096_);
        return assertInstanceOf(RelicStorageScreen.class, Minecraft.m_91087_().f_91080_);
    }

    /** The mouse moves onto the button (a frame is drawn) and clicks, then a tick so the client menu follows the server. */
    private static void press(RelicStorageScreen screen, String label) {
        // orElseThrow fails the test when no widget carries exactly this label.
        AbstractWidget b = screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
        // Drawing with the mouse one pixel inside the button sets its hover state before the click
        // at the same point.
        screen.m_88315_(new GuiGraphics(), b.getX() + 1, b.getY() + 1, 0);
        screen.m_6375_(b.getX() + 1, b.getY() + 1, 0);
        // Without this tick the client menu would still show the page or contents from before the
        // press.
        host.tick();
    }

    /** The text drawn with the mouse over the menu slot. */
    private static List<String> drawn(RelicStorageScreen screen, int slot) {
        Slot s = screen.getMenu().m_38853_(slot);
        GuiGraphics graphics = new GuiGraphics();
        // The GUI is 196 by 210, centred in the screen, and the +8 puts the mouse in the middle of
        // the 16-pixel slot; on a 400-wide screen slot x 0 is hovered at (400 - 196) / 2 + 0 + 8 =
        // 110.
        screen.m_88315_(graphics, (screen.f_96543_ - 196) / 2 + s.f_40220_ + 8, (screen.f_96544_ - 210) / 2 + s.f_40221_ + 8, 0);
        // Every string drawn in this frame, so both the slot's hover text and labels such as "Page
        // 2" show up.
        return graphics.texts().stream().map(GuiGraphics.Text::text).toList();
    }

    /** Shift pressed while the mouse is over the storage slot, then released. */
    private static void select(RelicStorageScreen screen, int slot) {
        // heldKeys is what the screen reads as pressed while drawing, so adding shift here makes
        // the hovered frame see shift down.
        Set<Integer> held = Minecraft.m_91087_().heldKeys;
        held.add(GLFW.GLFW_KEY_LEFT_SHIFT);
        try {
            drawn(screen, slot);
        } finally {
            // Shift is taken out even if drawing throws, so it is never left held for later
            // frames.
            held.remove(GLFW.GLFW_KEY_LEFT_SHIFT);
        }
        // A second frame with shift up shows the screen the release.
        drawn(screen, slot);
    }

    private static ItemStack shown(RelicStorageScreen screen, int slot) {
        // Reads the client menu's slot, which follows the server only after a tick.
        return screen.getMenu().m_38853_(slot).m_7993_();
    }

    private static List<ItemStack> stored(ServerPlayer player) {
        // The server's saved list for this player's UUID, kept in the overworld's data; storage
        // index 36 is the first slot of page 2.
        return RelicStorageData.get(host.overworld()).getRelics(player.m_20148_());
    }

    private static IDynamicStackHandler relicSlots(ServerPlayer player) {
        List<IDynamicStackHandler> found = new ArrayList<>();
        // The curios "relic" slot group; get(0) throws when the player has no curios inventory.
        CuriosApi.getCuriosInventory(player).ifPresent(h -> found.add(h.getCurios().get("relic").getStacks()));
        return found.get(0);
    }

    private static List<String> tooltip(ServerPlayer player, ItemStack stack) {
        return host.tooltip(player, stack).stream().map(Component::getString).toList();
    }

    // J22
    @Test
    void relicWornInRelicSlotGivesItsModifiers() {
        ServerPlayer p = op("Wearer");
        ItemStack relic = take(p, "relic_2 attribute{max_health:4}");
        relicSlots(p).setStackInSlot(0, relic);
        // Base health 20 plus the relic's +4.
        assertEquals(24.0, p.m_21133_(Attributes.f_22276_));
        relicSlots(p).setStackInSlot(0, ItemStack.f_41583_);
        assertEquals(20.0, p.m_21133_(Attributes.f_22276_));
        // Asked for a "ring" slot the relic gives no modifiers, so they apply only from the relic
        // slot.
        assertTrue(((RelicItem) relic.m_41720_()).getAttributeModifiers(new SlotContext("ring", p, 0), UUID.randomUUID(), relic).isEmpty());

        List<String> lines = tooltip(p, relic);
        assertEquals(List.of("Rarity: Uncommon", "§8-----------------", "Relic modifiers:"), lines.subList(0, 3));
        // Three header lines and a single modifier line.
        assertEquals(4, lines.size());
        assertTrue(lines.get(3).endsWith("max_health: §a+4"), lines.get(3));
    }

    @Test
    void wornModifiersFollowTheirOperationAndTooltipShowsSignAndPercent() {
        ServerPlayer p = op("Wearer");
        ItemStack fast = take(p, "relic_1 attribute{movement_speed:0.5,armor:-2.5}");
        ItemStack tough = take(p, "relic_abyss attribute{armor:6}");
        // Base value taken before any relic is worn, for the multiply check below.
        double speed = p.m_21051_(Attributes.f_22279_).m_22115_();
        relicSlots(p).setStackInSlot(0, fast);
        relicSlots(p).setStackInSlot(1, tough);
        // movement_speed 0.5 is a multiplier on the base (shown as +50%), armor -2.5 and +6 are
        // added: 6 - 2.5 = 3.5.
        assertEquals(speed * 1.5, p.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(3.5, p.m_21133_(Attributes.ARMOR));
        relicSlots(p).setStackInSlot(0, ItemStack.f_41583_);
        assertEquals(speed, p.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(6.0, p.m_21133_(Attributes.ARMOR));

        List<String> lines = tooltip(p, fast);
        assertEquals("Rarity: Common", lines.get(0));
        assertTrue(lines.get(3).endsWith(": §a+50%"), lines.get(3));
        assertTrue(lines.get(4).endsWith(": §c-2.5"), lines.get(4));
        assertEquals("Rarity: Abyss", tooltip(p, tough).get(0));
        // An ordinary item gets no lines from this helper.
        assertEquals(List.of(), tooltip(p, new ItemStack(Items.DIAMOND)));
    }

    // J23
    @Test
    void storageKeyOpensTheStoreThatKeepsPagesAndSells() {
        ServerPlayer p = op("Keeper");
        host.pressKey(GLFW.GLFW_KEY_0);
        // Before depth 1 is cleared the key only sends this message.
        assertEquals("Clear Depth 1 to open the relic storage", messages(p).get(messages(p).size() - 1));
        // The open menu is still the player's own inventory menu and no screen is shown.
        assertSame(p.f_36095_, p.f_36096_);
        assertNull(Minecraft.m_91087_().f_91080_);

        clearDepth1(p);
        // Copied because the stack in slot 0 is moved into the storage by the clicks below.
        ItemStack relic = make(p, "relic_2 attribute{max_health:4}").m_41777_();
        RelicStorageScreen screen = open(p);
        // Picks the relic up from hotbar slot 0 onto the cursor, then puts it down in storage slot
        // 0.
        host.clickSlot(p, HOTBAR_0, 0, ClickType.PICKUP);
        host.clickSlot(p, 0, 0, ClickType.PICKUP);
        host.closeMenu(p);
        // Closing the menu has written the relic to the saved data with its NBT unchanged.
        assertEquals(relic.m_41783_(), stored(p).get(0).m_41783_());

        String world = host.server().getWorldDir().getFileName().toString();
        // Restarting the same world shows the stored relic survives a save and load.
        host.stopWorld();
        host.startWorld(world);
        p = op("Keeper");
        screen = open(p);
        assertEquals(relic.m_41783_(), shown(screen, 0).m_41783_());
        assertTrue(drawn(screen, 0).contains("Page 1"));

        press(screen, ">");
        // Pages count from 0 while the label counts from 1.
        assertEquals(1, screen.getMenu().getPage());
        assertTrue(drawn(screen, 0).contains("Page 2"));
        assertTrue(shown(screen, 0).m_41619_());
        make(p, "relic_4 attribute{armor:2}");
        // Shift-click puts the new relic into the current page, page 2, which is stored index 36.
        host.clickSlot(p, HOTBAR_0, 0, ClickType.QUICK_MOVE);
        press(screen, "<");
        assertEquals(0, screen.getMenu().getPage());
        assertEquals(ModItems.RELIC_2.get(), shown(screen, 0).m_41720_());
        assertEquals(ModItems.RELIC_4.get(), stored(p).get(36).m_41720_());

        select(screen, 0);
        // The hover text of a selected slot gives the sale price, here 150 XP for relic_2.
        assertTrue(drawn(screen, 0).contains("Sell selected relic for 150 XP"));
        int xp = p.totalExperience;
        press(screen, "Sell Selected");
        assertEquals(xp + 150, p.totalExperience);
        assertTrue(shown(screen, 0).m_41619_());
        assertTrue(stored(p).get(0).m_41619_());
        // Selling empties only the selected slot; the page-2 relic stays.
        assertEquals(ModItems.RELIC_4.get(), stored(p).get(36).m_41720_());
    }

    @Test
    void storageRulesForPagesSellingAndTheConfig() throws Exception {
        ServerPlayer p = op("Keeper");
        clearDepth1(p);
        // With relics disabled the key does nothing even after depth 1 is cleared.
        DungeonModConfig.RELIC_ENABLED.set(false);
        try {
            host.pressKey(GLFW.GLFW_KEY_0);
            assertSame(p.f_36095_, p.f_36096_);
            assertNull(Minecraft.m_91087_().f_91080_);
        } finally {
            // Restored in finally so a failed assertion cannot leave relics disabled for other
            // tests.
            DungeonModConfig.RELIC_ENABLED.set(true);
        }
        Path relicJson = CONFIG.resolve("relic.json");
        String original = Files.readString(relicJson);
        // Sets the "4" entry from 1000 to 33; the relic_4 hover text below shows 33 XP.
        Files.writeString(relicJson, original.replace("\"4\": 1000", "\"4\": 33"));
        try {
            RelicConfigManager.loadAll();
            RelicStorageScreen screen = open(p);
            // Relics with armor 1 and 2 go to page 1, then the page switches and armor 3 goes to
            // page 2, stored index 36.
            for (int i = 1; i <= 3; i++) {
                make(p, "relic_4 attribute{armor:" + i + "}");
                host.clickSlot(p, HOTBAR_0, 0, ClickType.QUICK_MOVE);
                if (i == 2) press(screen, ">");
            }
            // Only what the switch wrote back is saved, so the list has 2 entries while page 2
            // still holds the unsaved third relic.
            assertEquals(2, stored(p).size(), "a page switch writes the page back");
            press(screen, "<");
            int xp = p.totalExperience;
            select(screen, 0);
            press(screen, ">");
            press(screen, "Sell Selected");
            assertEquals(xp, p.totalExperience, "the selection does not carry over to another page");
            assertFalse(shown(screen, 0).m_41619_());

            // Ten presses from page 2 stop at index 9.
            for (int i = 0; i < 10; i++) press(screen, ">");
            assertEquals(9, screen.getMenu().getPage(), "no page after 9");
            assertTrue(drawn(screen, 0).contains("Page 10"));
            for (int i = 0; i < 10; i++) press(screen, "<");
            assertEquals(0, screen.getMenu().getPage());

            assertTrue(drawn(screen, 1).contains("Shift to select: sells for 33 XP"));
            select(screen, 1);
            press(screen, "Sell Selected");
            assertEquals(xp + 33, p.totalExperience);
            assertTrue(shown(screen, 1).m_41619_());
            // Shift-click sends the armor 1 relic in storage slot 0 back to the inventory, where
            // it lands in slot 8.
            host.clickSlot(p, 0, 0, ClickType.QUICK_MOVE);
            assertEquals(1.0, p.m_150109_().m_8020_(8).m_41783_().m_128437_("RelicModifiers", 10).m_128728_(0).m_128459_("Amount"));
            host.closeMenu(p);
            // Closing writes page 1 back with both of its slots now empty, while the page-2 relic
            // is kept.
            assertTrue(stored(p).get(0).m_41619_() && stored(p).get(1).m_41619_());
            assertEquals(3.0, stored(p).get(36).m_41783_().m_128437_("RelicModifiers", 10).m_128728_(0).m_128459_("Amount"));
        } finally {
            // Restored even on failure, and reloaded so the price goes back for later tests.
            Files.writeString(relicJson, original);
            RelicConfigManager.loadAll();
        }
    }

    // issue 2: relic generation honours relic.json and relic_data/
    @Test
    void relicGenerationHonoursItsConfig() throws Exception {
        // The current relic_data folder is moved aside and an empty one with four test attributes
        // takes its place.
        Path relicJson = CONFIG.resolve("relic.json"), data = CONFIG.resolve("relic_data"), saved = CONFIG.resolve("relic_data.saved");
        String original = Files.readString(relicJson);
        Files.move(data, saved);
        try {
            Files.createDirectories(data);
            // relic_4 can roll max_health (weight 1) and movement_speed (weight 5), never luck
            // (weight 0) or armor (no relic_4 entry).
            attribute(data, "max_health", "\"addition\"", "\"0.5\"", 1, 3, 1);
            attribute(data, "movement_speed", "\"multiply_base\"", "\"0.01\"", 0.01, 0.2, 5);
            attribute(data, "luck", null, null, 0.1, 0.9, 0);
            attribute(data, "armor", "\"addition\"", "\"1\"", 1, 4, -1);
            writeRelicJson(relicJson, false);
            ServerPlayer unlucky = host.login("Unlucky", 0);
            // Base luck -1 scales the rarity weights down, per the assertion message below.
            unlucky.m_21051_(Attributes.LUCK).m_22100_(-1.0);
            for (int i = 0; i < 40; i++) {
                // The only rarity for "none" has rate 0, so nothing is made.
                assertTrue(RelicGenerator.createRandomRelic("none", "plain", 1, null).m_41619_());
                assertEquals(ModItems.RELIC_1.get(), RelicGenerator.createRandomRelic("mixed", "plain", 1, unlucky).m_41720_(),
                        "the killer's luck -1 x luck_weight_factor 1 leaves only relic_1");
                ItemStack four = RelicGenerator.createRandomRelic("only4", "plain", 1, null);
                assertEquals(ModItems.RELIC_4.get(), four.m_41720_());
                // relic_4 rolls exactly 3 times, but without duplicates only two attributes can be
                // picked.
                assertEquals(List.of("max_health", "movement_speed"), ids(four, true), "weight 0 or no entry: never picked");
                ItemStack one = RelicGenerator.createRandomRelic("mixed", "damped", 2, null);
                assertEquals(ModItems.RELIC_1.get(), one.m_41720_(), "rarity_boost 0 leaves only relic_1");
                // relic_1 rolls 2 to 4 times, and with next_roll_chance 0 it stops at its minimum
                // of 2.
                assertEquals(2, ids(one, true).size(), "min_rolls when next_roll_chance is 0");
                ItemStack two = new ItemStack(ModItems.RELIC_2.get());
                RelicGenerator.applyRandomStatsToNbt(two, "relic_2");
                // relic_2 has next_roll_chance 1, so it reaches max_rolls 4 and, without
                // duplicates, takes all four attributes.
                assertEquals(List.of("armor", "luck", "max_health", "movement_speed"), ids(two, true), "max_rolls when it is 1");
                ItemStack five = new ItemStack(ModItems.RELIC_5.get());
                RelicGenerator.applyRandomStatsToNbt(five, "relic_5");
                assertEquals(List.of(), ids(five, true), "attribute_access_chance 0");
                // Even with no modifiers the stack is marked generated and given a RelicUUID.
                assertTrue(five.m_41783_().m_128471_("RelicGenerated") && five.m_41783_().m_128403_("RelicUUID"));
                for (ItemStack stack : List.of(four, one, two)) stack.m_41783_().m_128437_("RelicModifiers", 10).forEach(t -> checkAmount((CompoundTag) t));
            }
            // Same setup with allow_duplicate_attributes true.
            writeRelicJson(relicJson, true);
            for (int i = 0; i < 20; i++) {
                List<String> ids = ids(RelicGenerator.createRandomRelic("only4", "plain", 1, null), false);
                // All 3 relic_4 rolls now land, repeating the two allowed attributes.
                assertEquals(3, ids.size(), "with duplicates allowed every roll lands");
                assertTrue(List.of("max_health", "movement_speed").containsAll(ids), ids.toString());
            }
        } finally {
            try (Stream<Path> files = Files.walk(data)) {
                // Deepest paths first, so each file is deleted before its folder.
                for (Path f : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
            }
            Files.move(saved, data);
            Files.writeString(relicJson, original);
            RelicConfigManager.loadAll();
        }
    }

    /** relic_1, relic_2 and relic_5 with weight 1 (5 for speed); relic_4 with weight4, none when negative. */
    private static void attribute(Path dir, String id, String operation, String precision, double min, double max, int weight4) throws Exception {
        // %s is filled with the weight; min and max are written as Java prints doubles, e.g. 1.0
        // and 3.0.
        String detail = "{\"min\": " + min + ", \"max\": " + max + ", \"weight\": %s}";
        String w = String.format(detail, id.equals("movement_speed") ? 5 : 1);
        String rarities = "\"relic_1\": " + w + ", \"relic_2\": " + w + ", \"relic_5\": " + w
                + (weight4 < 0 ? "" : ", \"relic_4\": " + String.format(detail, weight4));
        // A null operation or precision is written as JSON null, as for luck.
        Files.writeString(dir.resolve(id + ".json"), "{\"attribute_id\": \"minecraft:generic." + id + "\", \"operation\": " + operation
                + ", \"precision\": " + precision + ", \"rarity_configs\": {" + rarities + "}}");
    }

    private static void writeRelicJson(Path file, boolean duplicates) throws Exception {
        // Fields in order: min_rolls, max_rolls, next_roll_chance, attribute_access_chance.
        String roll = "{\"min_rolls\": %s, \"max_rolls\": %s, \"next_roll_chance\": %s, \"attribute_access_chance\": %s}";
        Files.writeString(file, "{\"allow_duplicate_attributes\": " + duplicates + ", \"luck_weight_factor\": 1.0,"
                + "\"difficulty_rates\": {\"only4\": {\"relic_4\": 1.0}, \"none\": {\"relic_2\": 0.0}, \"mixed\": {\"relic_1\": 1.0, \"relic_5\": 1.0}},"
                + "\"drop_settings\": {\"plain\": {\"rarity_boost\": 1.0}, \"damped\": {\"rarity_boost\": 0.0}},"
                + "\"rarity_roll_settings\": {\"relic_1\": " + String.format(roll, 2, 4, 0.0, 1.0)
                + ", \"relic_2\": " + String.format(roll, 1, 4, 1.0, 1.0) + ", \"relic_4\": " + String.format(roll, 3, 3, 0.0, 1.0)
                + ", \"relic_5\": " + String.format(roll, 3, 3, 0.0, 0.0) + "}}");
        // Reloaded so generation uses the new file at once.
        RelicConfigManager.loadAll();
    }

    /** The attribute names of the stack's modifiers, sorted (checked distinct when asked). */
    private static List<String> ids(ItemStack stack, boolean distinct) {
        List<String> ids = new ArrayList<>();
        // List tag type 10 holds compound tags; the "minecraft:generic." prefix is removed so the
        // names match the files written above.
        stack.m_41783_().m_128437_("RelicModifiers", 10).forEach(t -> ids.add(((CompoundTag) t).m_128461_("AttributeId").replace("minecraft:generic.", "")));
        ids.sort(null);
        // With distinct asked, a repeated attribute fails the test.
        if (distinct) assertEquals(new HashSet<>(ids).size(), ids.size(), ids.toString());
        return ids;
    }

    /** In the config's [min, max], on its precision step, with its operation. */
    private static void checkAmount(CompoundTag mod) {
        double amount = mod.m_128459_("Amount");
        String id = mod.m_128461_("AttributeId").replace("minecraft:generic.", "");
        // Each range copies its attribute() call: min, max and precision step, with 0 for luck,
        // which has no precision.
        double[] range = Map.of("max_health", new double[] {1, 3, 0.5}, "movement_speed", new double[] {0.01, 0.2, 0.01},
                "luck", new double[] {0.1, 0.9, 0}, "armor", new double[] {1, 4, 1}).get(id);
        assertTrue(amount >= range[0] && amount <= range[1], mod.toString());
        // The amount must sit on the step: 2.5 with step 0.5 gives round(5) x 0.5 = 2.5, while 2.3
        // would fail.
        if (range[2] > 0) assertEquals(Math.round(amount / range[2]) * range[2], amount, 1e-9, mod.toString());
        // luck's file has a null operation, and this expects addition for it.
        assertEquals(id.equals("movement_speed") ? "multiply_base" : "addition", mod.m_128461_("Operation"));
    }
}
