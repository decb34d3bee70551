/*
 * Drives the dungeon block's menu through the host as a player would, then checks both sides of
 * the result. A player logs in and places the dungeon block at BLOCK, and open right-clicks it to
 * get the client screen. press clicks buttons found by label, and drawn reads back the text one
 * render produced. Server state is read from the overworld's DungeonWorldData and from which level
 * each player is in. The screen only shows server changes after host.tick. Tests that change
 * DungeonModConfig values or the curse RNG restore them in finally.
 */
package com.zalnolio.dungeon_and_relic;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnolio.dungeon_and_relic.client.DungeonScreen;
import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.menu.DungeonMenu;
import com.zalnolio.dungeon_and_relic.registry.ModItems;
import com.zalnolio.dungeon_and_relic.reward.CurseEffectType;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

class DungeonEntryTest extends HostTestBase {
    /**
     * Every test places and opens the dungeon block here; the wolf test also relies on its top
     * face at y 65 as the nearest safe ground.
     */
    private static final BlockPos BLOCK = new BlockPos(3, 64, 3);

    private DungeonWorldData data() {
        // Looked up on each call, so each assertion reads the party, difficulty and session state
        // as the server holds it at that moment.
        return DungeonWorldData.get(host.overworld());
    }

    private ServerLevel dungeon() {
        // Tests compare levels with assertSame against this, so a player is "inside" only when
        // their level is this very dungeon level.
        return host.level("dungeon_and_relic:dungeon");
    }

    /** The player right-clicks the dungeon block; the client screen that opens. */
    private DungeonScreen open(ServerPlayer player) {
        // The local player is set before the click so the returned screen is this player's; tests
        // with two players call open again for the second one.
        host.setLocalPlayer(player);
        host.rightClickBlock(player, BLOCK, InteractionHand.MAIN_HAND);
        assertInstanceOf(DungeonMenu.class, player.f_36096_);
        return assertInstanceOf(DungeonScreen.class, Minecraft.m_91087_().f_91080_);
    }

    private static AbstractWidget button(DungeonScreen screen, String label) {
        // Labels match by prefix, so "Difficulty" finds "Difficulty: Depth 1", and the first match
        // wins; a miss throws an AssertionError naming the label, which is why a bare button call
        // serves as an assertion that the button is shown.
        return screen.children().stream().filter(w -> w.getMessage().getString().startsWith(label))
                .findFirst().orElseThrow(() -> new AssertionError("no button " + label));
    }

    /** A left click in the middle of the button. */
    private static void press(DungeonScreen screen, String label) {
        AbstractWidget b = button(screen, label);
        // Clicks the centre with button 0: a widget at x 10 with width 100 is clicked at x 60.0.
        screen.m_6375_(b.getX() + b.getWidth() / 2.0, b.getY() + b.getHeight() / 2.0, 0);
    }

    private static List<String> drawn(DungeonScreen screen) {
        // A new GuiGraphics per call means the list holds only the texts of this one render, not
        // of earlier ones.
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0);
        return graphics.texts().stream().map(GuiGraphics.Text::text).toList();
    }

    private ServerPlayer loginWithBlock(String name) {
        ServerPlayer player = host.login(name, 0);
        // The block is placed by the player at BLOCK, so open can right-click the same spot.
        host.placeBlock(player, BLOCK, new ItemStack(ModItems.DUNGEON_BLOCK_ITEM.get()));
        return player;
    }

    private void grant(ServerPlayer player, String id) {
        // Completes the named advancement through its "cleared" criterion for this one player
        // only, which is what the difficulty test uses to make depth 2 selectable.
        player.m_8960_().m_135988_(host.server().m_129889_().m_136041_(new ResourceLocation(id)), "cleared");
    }

    @Test
    void dungeonBlockScreenJoinAndDifficulty() {
        ServerPlayer alex = loginWithBlock("Alex");
        DungeonScreen screen = open(alex);
        button(screen, "Join");
        button(screen, "Deploy");
        // A fresh party starts at depth 1, shown before anyone has joined.
        assertEquals("Difficulty: Depth 1", button(screen, "Difficulty").getMessage().getString());

        press(screen, "Difficulty");
        // Outside the party the press changes nothing and only sends this message.
        assertEquals("Join the party to change the difficulty", messages(alex).get(messages(alex).size() - 1));

        press(screen, "Join");
        // The join takes effect on the server at once, but the screen's party list only updates
        // after a tick.
        host.tick();
        assertTrue(data().getPartyMembers().contains(alex.m_20148_()));
        assertTrue(drawn(screen).containsAll(List.of("Party (1)", "Alex")), drawn(screen).toString());
        button(screen, "Leave");

        // With only depth 1 unlocked, cycling lands back on depth 1.
        press(screen, "Difficulty");
        host.tick();
        assertEquals("Difficulty: Depth 1", button(screen, "Difficulty").getMessage().getString());
        grant(alex, "dungeon_and_relic:dungeon/clear_depth_1");
        press(screen, "Difficulty");
        host.tick();
        assertEquals("Difficulty: Depth 2", button(screen, "Difficulty").getMessage().getString());
        // The pending difficulty is stored zero-based: depth 2 is 1.
        assertEquals(1, data().getPendingDifficulty());
        // depth 3 is locked, so the cycle wraps round to depth 1
        press(screen, "Difficulty");
        host.tick();
        assertEquals("Difficulty: Depth 1", button(screen, "Difficulty").getMessage().getString());

        // the last member leaving empties the party and puts the difficulty back to depth 1
        press(screen, "Difficulty");
        press(screen, "Leave");
        host.tick();
        assertEquals(0, data().getPendingDifficulty());
        assertEquals("Difficulty: Depth 1", button(screen, "Difficulty").getMessage().getString());
        button(screen, "Join");

        // the advancement is Alex's own: Bea, alone in the party, cannot pick depth 2
        DungeonScreen theirs = open(host.login("Bea", 0));
        press(theirs, "Join");
        press(theirs, "Difficulty");
        // Read straight after the press with no tick, and it is still 0, so Bea's press did not
        // move past depth 1.
        assertEquals(0, data().getPendingDifficulty());
    }

    @Test
    void deployMovesTheOnlinePartyIntoTheDungeon() throws Exception {
        // The config values are saved here and restored in finally. A chance of 1.0 with a minimum
        // difficulty of 0 makes the curse roll succeed even at depth 1.
        double chance = DungeonModConfig.CURSED_CHANCE.get();
        int minDifficulty = DungeonModConfig.CURSED_MIN_DIFFICULTY.get();
        DungeonModConfig.CURSED_CHANCE.set(1.0);
        DungeonModConfig.CURSED_MIN_DIFFICULTY.set(0);
        // a fixed seed for the mod's curse roll, so this run always picks half_health
        Field field = CurseEffectType.class.getDeclaredField("RANDOM");
        field.setAccessible(true);
        long seed = 0;
        while (new Random(seed).nextInt(8) != 0) seed++;
        ((Random) field.get(null)).setSeed(seed);
        try {
            ServerPlayer alex = loginWithBlock("Alex");
            ServerPlayer bea = host.login("Bea", 0);
            // Bea is given a known overworld position so that her saved return point can be
            // checked below.
            host.changeDimension(bea, host.overworld(), 7.5, 65, -2.5);
            press(open(alex), "Join");
            DungeonScreen screen = open(bea);
            press(screen, "Join");
            host.tick();
            // One press by a party member moves every online member, Alex included.
            press(screen, "Deploy");

            for (ServerPlayer p : List.of(alex, bea)) {
                assertSame(dungeon(), p.m_9236_());
                // Each deployed player arrives at the same point, x 0.5, y 100, z 0.5.
                assertEquals(List.of(0.5, 100.0, 0.5), List.of(p.m_20185_(), p.m_20186_(), p.m_20189_()));
                CompoundTag tag = p.getPersistentData();
                // The revive-charge key must exist and be 0; a missing key would also read as 0,
                // so the presence check is needed.
                assertTrue(tag.m_128441_("DungeonReviveCharges") && tag.m_128451_("DungeonReviveCharges") == 0);
                assertTrue(messages(p).containsAll(List.of("Deploying to the dungeon...", "Curse: your health is halved")));
                assertEquals(10.0F, p.m_21233_());
            }
            CompoundTag back = bea.getPersistentData();
            // The return point is Bea's position from before the deploy, with Y read back as a
            // double (65.0).
            assertEquals("minecraft:overworld", back.m_128461_("MineQuestReturnDim"));
            assertEquals(List.of(7.5, 65.0, -2.5), List.of(back.m_128459_("MineQuestReturnX"),
                    back.m_128459_("MineQuestReturnY"), back.m_128459_("MineQuestReturnZ")));
            // The first deploy in a fresh world gives session id 1; in debug mode it stays 0.
            assertEquals(1L, data().getCurrentSessionId());
            // Deploying empties the waiting party, while the active size keeps the count of
            // players sent in (2).
            assertTrue(data().getPartyMembers().isEmpty());
            assertEquals(2, data().getActivePartySize());
            assertTrue(data().isCursedActive());
            assertEquals("half_health", data().getCursedEffectType());
            host.tick();
            // Only after a tick does the screen show Occupied and disable Deploy.
            assertTrue(drawn(screen).contains("Occupied"));
            assertFalse(button(screen, "Deploy").f_93623_);
        } finally {
            DungeonModConfig.CURSED_CHANCE.set(chance);
            DungeonModConfig.CURSED_MIN_DIFFICULTY.set(minDifficulty);
        }
    }

    @Test
    void deployIsRefusedOutsideThePartyAndWhileOccupied() {
        ServerPlayer alex = loginWithBlock("Alex");
        ServerPlayer bea = host.login("Bea", 0);
        DungeonScreen screen = open(alex);
        // Without joining, Deploy is refused with a message and the player stays in the overworld.
        press(screen, "Deploy");
        assertEquals("You are not in the party", messages(alex).get(messages(alex).size() - 1));
        assertSame(host.overworld(), alex.m_9236_());

        press(screen, "Join");
        // A lone member can deploy straight after joining, with no tick in between.
        press(screen, "Deploy");
        assertSame(dungeon(), alex.m_9236_());
        // Bea opens the screen and presses Join and Deploy before the first update shows "occupied"
        screen = open(bea);
        press(screen, "Join");
        press(screen, "Deploy");
        assertEquals("The dungeon is occupied", messages(bea).get(messages(bea).size() - 1));
        assertSame(host.overworld(), bea.m_9236_());
        assertEquals(1L, data().getCurrentSessionId());
    }

    @Test
    void returnBlockSendsThePlayerBackOnTheNextTick() {
        ServerPlayer alex = loginWithBlock("Alex");
        // This position becomes Alex's return point when he deploys.
        host.changeDimension(alex, host.overworld(), 4.5, 64, 1.5);
        DungeonScreen screen = open(alex);
        press(screen, "Join");
        press(screen, "Deploy");
        alex.m_143403_(GameType.CREATIVE);
        // Placed next to the arrival point at y 100 inside the dungeon.
        BlockPos stone = new BlockPos(2, 100, 0);
        host.placeBlock(alex, stone, new ItemStack(ModItems.DUNGEON_RETURN_BLOCK_ITEM.get()));
        alex.m_143403_(GameType.SURVIVAL);

        // a teammate still inside is an ally, not a pet: they stay
        ServerPlayer bea = host.login("Bea", 0);
        // Bea is put inside directly, not through a deploy, and shares Alex's team.
        host.changeDimension(bea, dungeon(), 6.5, 100, 0.5);
        alex.setTeam("red");
        bea.setTeam("red");

        host.rightClickBlock(alex, stone, InteractionHand.MAIN_HAND);
        // The message comes at once, but the move waits for the next tick.
        assertEquals("Leaving the dungeon...", messages(alex).get(messages(alex).size() - 1));
        assertSame(dungeon(), alex.m_9236_());
        host.tick();
        assertSame(host.overworld(), alex.m_9236_());
        assertSame(dungeon(), bea.m_9236_());
        assertEquals(List.of(4.5, 64.0, 1.5), List.of(alex.m_20185_(), alex.m_20186_(), alex.m_20189_()));
    }

    @Test
    void offlineMembersAreShownAndLeftBehind() {
        ServerPlayer alex = loginWithBlock("Alex");
        ServerPlayer bea = host.login("Bea", 0);
        // Bea joins and logs out, and she stays in the party while offline.
        press(open(bea), "Join");
        host.logout(bea);
        DungeonScreen screen = open(alex);
        press(screen, "Join");
        host.tick();
        // Her entry is drawn cut down to "(offl...", next to the count of 2.
        assertTrue(drawn(screen).containsAll(List.of("Party (2)", "Alex", "(offl...")), drawn(screen).toString());
        press(screen, "Deploy");
        // Only the online member is moved, so the active party size is 1, not the party's 2.
        assertSame(dungeon(), alex.m_9236_());
        assertSame(host.overworld(), bea.m_9236_());
        assertEquals(1, data().getActivePartySize());
    }

    private Wolf tamedWolf(ServerPlayer owner, double x, double z) {
        // Creates a wolf owned by the given player at y 100 in the dungeon, at the given x and z.
        Wolf wolf = EntityType.WOLF.m_20615_(dungeon());
        wolf.setOwnerUUID(owner.m_20148_());
        wolf.m_7678_(x, 100, z, 0, 0);
        dungeon().m_7967_(wolf);
        return wolf;
    }

    @Test
    void loginInsideTheDungeonLeavingAndTheSessionSweep() {
        int bonfireMin = DungeonModConfig.BONFIRE_MIN_DIFFICULTY.get();
        // A minimum of 0 lets the bonfire work at depth 1; the old value is restored in finally.
        DungeonModConfig.BONFIRE_MIN_DIFFICULTY.set(0);
        try {
            ServerPlayer alex = loginWithBlock("Alex");
            ServerPlayer bea = host.login("Bea", 0);
            host.changeDimension(alex, host.overworld(), 4.5, 64, 1.5);
            press(open(alex), "Join");
            DungeonScreen screen = open(bea);
            press(screen, "Join");
            press(screen, "Deploy");

            // Alex logs out inside; his wolf is left in the dungeon while he is away
            host.logout(alex);
            Wolf rex = tamedWolf(alex, 6, 6);
            alex = host.login("Alex", 0);
            // On login he is first still in the dungeon, and the next tick sends him and his wolf
            // to the saved return point.
            assertSame(dungeon(), alex.m_9236_());
            host.tick();
            assertSame(host.overworld(), alex.m_9236_());
            assertEquals(List.of(4.5, 64.0, 1.5), List.of(alex.m_20185_(), alex.m_20186_(), alex.m_20189_()));
            assertSame(host.overworld(), rex.m_9236_());
            // the wolf stands on the nearest safe ground by the return point: the dungeon block's top
            assertEquals(List.of(3.5, 65.0, 3.5), List.of(rex.m_20185_(), rex.m_20186_(), rex.m_20189_()));

            // a mob still carrying the previous session's id goes on the next tick; a new one stays
            Zombie stale = EntityType.ZOMBIE.m_20615_(dungeon());
            // Tagging with the current id minus 1 marks the entity as left over from an earlier
            // session, so the sweep on the next tick removes it.
            stale.getPersistentData().m_128356_("MineQuestSessionId", data().getCurrentSessionId() - 1);
            stale.m_7678_(5, 100, 5, 0, 0);
            dungeon().m_7967_(stale);
            // This zombie is spawned normally and carries no stale id, so it must survive the
            // sweep.
            Zombie current = host.spawn(EntityType.ZOMBIE, dungeon(), 5, 100, 6);
            ItemEntity staleItem = new ItemEntity(dungeon(), 5, 100, 5, new ItemStack(Items.BREAD));
            staleItem.getPersistentData().m_128356_("MineQuestSessionId", data().getCurrentSessionId() - 1);
            dungeon().m_7967_(staleItem);
            host.tick();
            assertTrue(stale.m_213877_() && staleItem.m_213877_());
            assertFalse(current.m_213877_());

            // Bea lights a bonfire, then leaves last by the return stone, taking her wolf along
            BlockPos bonfire = new BlockPos(1, 100, 1), stone = new BlockPos(2, 100, 0);
            bea.m_143403_(GameType.CREATIVE);
            host.placeBlock(bea, bonfire, new ItemStack(ModItems.DUNGEON_BONFIRE_ITEM.get()));
            host.placeBlock(bea, stone, new ItemStack(ModItems.DUNGEON_RETURN_BLOCK_ITEM.get()));
            bea.m_143403_(GameType.SURVIVAL);
            host.rightClickBlock(bea, bonfire, InteractionHand.MAIN_HAND);
            // Using the bonfire records a use time above 0.
            assertTrue(data().getLastBonfireUseTime() > 0);
            Wolf bell = tamedWolf(bea, 2, 2);
            // Bea is the last player inside, so her leaving takes her wolf along and ends the
            // session's state.
            host.rightClickBlock(bea, stone, InteractionHand.MAIN_HAND);
            host.tick();
            assertSame(host.overworld(), bea.m_9236_());
            assertSame(host.overworld(), bell.m_9236_());
            host.tick();
            // One more tick after the dungeon empties resets the bonfire time to -1.
            assertEquals(-1L, data().getLastBonfireUseTime());
        } finally {
            DungeonModConfig.BONFIRE_MIN_DIFFICULTY.set(bonfireMin);
        }
    }

    @Test
    void debugModeKeepsTheSessionAndLeavesLoginsInside() {
        // Logs in with 2 instead of 0, as this test needs to run the dungeon command.
        ServerPlayer alex = host.login("Alex", 2);
        host.placeBlock(alex, BLOCK, new ItemStack(ModItems.DUNGEON_BLOCK_ITEM.get()));
        host.command(alex, "dungeon debugMode true");
        DungeonScreen screen = open(alex);
        press(screen, "Join");
        press(screen, "Deploy");
        assertSame(dungeon(), alex.m_9236_());
        // In debug mode the deploy moves the player but leaves the session id at 0.
        assertEquals(0L, data().getCurrentSessionId());
        host.logout(alex);
        alex = host.login("Alex", 2);
        host.tick();
        // A login inside the dungeon is left there after the tick, unlike the normal case in the
        // previous test.
        assertSame(dungeon(), alex.m_9236_());
    }
}
