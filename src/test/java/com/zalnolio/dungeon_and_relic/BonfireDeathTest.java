/*
 * Hosted server tests of the dungeon bonfire and of deaths inside the dungeon. Each test first
 * calls deploy, which joins players through the dungeon block's screen, picks a depth, deploys and
 * builds a bonfire at BONFIRE. It then drives clicks, kills, ticks and config changes, and checks
 * the flame, revive charges, chat messages, cooldown, boss proximity, curses, downed party members
 * and which items are kept. Helpers share the static host and the fixed positions. Tests that
 * change config values restore them in finally, so later tests see the defaults.
 */
package com.zalnolio.dungeon_and_relic;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnolio.dungeon_and_relic.block.DungeonBonfireBlock;
import com.zalnolio.dungeon_and_relic.client.DungeonScreen;
import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.registry.ModBlocks;
import com.zalnolio.dungeon_and_relic.registry.ModItems;
import com.zalnolio.dungeon_and_relic.registry.ModSounds;
import com.zalnolio.dungeon_and_relic.reward.CurseEffectType;
import com.zalnolio.dungeon_and_relic.util.DungeonReviveCharges;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class BonfireDeathTest extends HostTestBase {
    /**
     * BLOCK is where the dungeon block is placed and its screen opened; BONFIRE is where the
     * bonfire is built and is read from the dungeon level.
     */
    private static final BlockPos BLOCK = new BlockPos(3, 64, 3), BONFIRE = new BlockPos(2, 100, 2);

    private ServerLevel dungeon() {
        return host.level("dungeon_and_relic:dungeon");
    }

    private DungeonWorldData data() {
        return DungeonWorldData.get(host.overworld());
    }

    /**
     * Sets the local player first, so the screen read back from the client belongs to this player.
     * It then clicks the centre of the first widget whose label starts with the given text;
     * orElseThrow fails the test if no such button exists.
     */
    private static void press(ServerPlayer player, String label) {
        host.setLocalPlayer(player);
        host.rightClickBlock(player, BLOCK, InteractionHand.MAIN_HAND);
        DungeonScreen screen = (DungeonScreen) Minecraft.m_91087_().f_91080_;
        AbstractWidget b = screen.children().stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
        screen.m_6375_(b.getX() + b.getWidth() / 2.0, b.getY() + b.getHeight() / 2.0, 0);
    }

    /** The players join at the dungeon block, the first picks the depth and deploys, then builds the bonfire by the entrance. */
    private List<ServerPlayer> deploy(int depth, String... names) {
        List<ServerPlayer> players = new ArrayList<>();
        for (String name : names) players.add(host.login(name, 0));
        ServerPlayer first = players.get(0);
        host.placeBlock(first, BLOCK, new ItemStack(ModItems.DUNGEON_BLOCK_ITEM.get()));
        for (ServerPlayer p : players) press(p, "Join");
        // Each pass grants the clear_depth_d advancement and presses Difficulty once. For depth 3
        // that is three grants and three presses, and the assertion below expects pending
        // difficulty 3.
        for (int d = 1; d <= depth; d++) {
            first.m_8960_().m_135988_(host.server().m_129889_().m_136041_(
                    new ResourceLocation("dungeon_and_relic:dungeon/clear_depth_" + d)), "cleared");
            press(first, "Difficulty");
        }
        press(first, "Deploy");
        assertEquals(depth, data().getPendingDifficulty());
        nextCheck();
        build(first, BONFIRE, ModBlocks.DUNGEON_BONFIRE.get()); // unlit until the click or the next check
        return players;
    }

    /** Building in the dungeon needs creative for the moment. */
    private static void build(ServerPlayer player, BlockPos pos, Block block) {
        // Switched back to survival right away, so later damage and deaths are handled as for a
        // survival player.
        player.m_143403_(GameType.CREATIVE);
        assertTrue(host.placeBlock(player, pos, block.m_49966_()));
        player.m_143403_(GameType.SURVIVAL);
    }

    /** Ticks up to and including the next 20-tick check. */
    private void nextCheck() {
        // The do-while always ticks at least once: at time 40 it runs on to 60 rather than
        // returning at once.
        do host.tick(); while (dungeon().m_46467_() % 20 != 0);
    }

    private boolean lit() {
        return dungeon().m_8055_(BONFIRE).m_61143_(DungeonBonfireBlock.LIT);
    }

    private static InteractionResult click(ServerPlayer player) {
        return host.rightClickBlock(player, BONFIRE, InteractionHand.MAIN_HAND);
    }

    private static boolean kill(LivingEntity entity) {
        return host.kill(entity, new DamageSource(DamageTypes.GENERIC));
    }

    /**
     * Throws when the player has no messages yet.
     */
    private static String last(ServerPlayer player) {
        List<String> all = messages(player);
        return all.get(all.size() - 1);
    }

    /**
     * Callers record the message count before an action and pass it here to see only the replies
     * to that action.
     */
    private static List<String> since(ServerPlayer player, int from) {
        List<String> all = messages(player);
        return all.subList(from, all.size());
    }

    /**
     * Sums stack sizes over every inventory slot holding the item, so split stacks are counted
     * together.
     */
    private static int count(ServerPlayer player, Item item) {
        int n = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) n += player.m_150109_().m_8020_(i).m_41613_();
        }
        return n;
    }

    private Mob spawnBoss(ServerPlayer builder) {
        // The spawner goes about six blocks from the bonfire, well inside the boss-proximity range
        // the tests check.
        build(builder, new BlockPos(0, 100, 8), ModBlocks.BOSS_SPAWNER_BLOCK.get());
        nextCheck();
        // The spawned boss is found by its depth_4_boss tag within 20 blocks of the bonfire; the
        // test fails if none appeared after the check.
        return dungeon().m_45976_(Mob.class, new AABB(BONFIRE).m_82400_(20)).stream()
                .filter(m -> m.m_19880_().contains("depth_4_boss")).findFirst().orElseThrow();
    }

    /**
     * A revive must leave the player alive, out of spectator mode, at full health and carrying all
     * three effects.
     */
    private static void assertRevived(ServerPlayer player) {
        assertFalse(player.isDead());
        assertFalse(player.m_5833_());
        assertEquals(player.m_21233_(), player.m_21223_());
        assertTrue(player.m_21023_(MobEffects.f_19605_) && player.m_21023_(MobEffects.f_19617_) && player.m_21023_(MobEffects.f_19607_));
    }

    @Test
    void bonfireRefillsChargesAndStartsTheCooldown() {
        ServerPlayer alex = deploy(3, "Alex").get(0);
        assertFalse(lit());
        // The use time is expected to equal the time of the lighting click.
        long time = dungeon().m_46467_();
        assertEquals(InteractionResult.SUCCESS, click(alex));
        assertTrue(lit());
        assertEquals(2, DungeonReviveCharges.get(alex));
        assertEquals("Revive charges refilled: 2", last(alex));
        assertTrue(dungeon().getPlayedSounds().contains(ModSounds.BONFIRE_ACTIVATE.get()));
        assertEquals(time, data().getLastBonfireUseTime());

        // After 21 ticks a 20-tick check has run during the cooldown and put the flame out. A
        // click now only reports the time left and leaves the recorded use time, so the cooldown
        // is not restarted.
        host.tick(21);
        assertFalse(lit());
        int seen = messages(alex).size();
        assertEquals(InteractionResult.CONSUME, click(alex));
        assertEquals(List.of("The bonfire rekindles in 58 seconds"), since(alex, seen));
        assertEquals(time, data().getLastBonfireUseTime());
    }

    @Test
    void aChargeCancelsADeathInTheDungeon() {
        ServerPlayer alex = deploy(3, "Alex").get(0);
        click(alex);
        // kill returns false when a charge cancels the death; one of the two charges is spent.
        assertFalse(kill(alex));
        assertRevived(alex);
        assertEquals(1, DungeonReviveCharges.get(alex));
        assertFalse(messages(alex).contains("Alex fell in the dungeon"));
    }

    @Test
    void flameAndClickFollowDifficultyBossAndCooldown() {
        // The configured minimum is saved so the finally block can restore it for other tests.
        int min = DungeonModConfig.BONFIRE_MIN_DIFFICULTY.get();
        try {
            ServerPlayer alex = deploy(3, "Alex").get(0);
            // At depth 3 with the configured minimum, the check lights the bonfire without a
            // click; raising the minimum to 4 then puts it out.
            nextCheck();
            assertTrue(lit());
            DungeonModConfig.BONFIRE_MIN_DIFFICULTY.set(4);
            nextCheck();
            assertFalse(lit());
            assertEquals(InteractionResult.CONSUME, click(alex));
            assertEquals("The bonfire does not burn at this depth", last(alex));
            assertEquals(0, DungeonReviveCharges.get(alex));
            DungeonModConfig.BONFIRE_MIN_DIFFICULTY.set(min);
            nextCheck();
            assertTrue(lit());

            // a boss within 300 blocks blocks the click until it dies
            Mob boss = spawnBoss(alex);
            assertEquals(InteractionResult.PASS, click(alex));
            assertEquals("The bonfire cannot be used while a boss is near", last(alex));
            assertEquals(0, DungeonReviveCharges.get(alex));
            // The boss really dies, so kill returns true, and the next click refills both charges.
            assertTrue(kill(boss));
            click(alex);
            assertEquals(2, DungeonReviveCharges.get(alex));

            // That click started the cooldown, so the next check puts the flame out, and it burns
            // again after 1200 ticks.
            nextCheck();
            assertFalse(lit());
            host.tick(1200);
            assertTrue(lit());
            // a boss beyond 300 blocks does not count
            host.spawn(EntityType.ZOMBIE, dungeon(), 310, 100, 2).m_20049_("depth_4_boss");
            assertEquals(InteractionResult.SUCCESS, click(alex));
        } finally {
            DungeonModConfig.BONFIRE_MIN_DIFFICULTY.set(min);
        }
    }

    @Test
    void theBonfireDisabledCurseKeepsItOut() throws Exception {
        double chance = DungeonModConfig.CURSED_CHANCE.get();
        // A chance of 1.0 makes deploying always pick a curse.
        DungeonModConfig.CURSED_CHANCE.set(1.0);
        // a fixed seed for the curse pick: the eighth type, bonfire_disabled
        Field field = CurseEffectType.class.getDeclaredField("RANDOM");
        field.setAccessible(true);
        long seed = 0;
        while (new Random(seed).nextInt(8) != 7) seed++;
        ((Random) field.get(null)).setSeed(seed);
        try {
            ServerPlayer alex = deploy(3, "Alex").get(0);
            assertTrue(messages(alex).contains("Curse: bonfires are out"));
            nextCheck();
            assertFalse(lit());
            assertEquals(InteractionResult.CONSUME, click(alex));
            assertEquals("The curse has put out this bonfire", last(alex));
            assertEquals(0, DungeonReviveCharges.get(alex));
        } finally {
            DungeonModConfig.CURSED_CHANCE.set(chance);
        }
    }

    @Test
    void withoutAChargeTheDeathGoesThroughKeepingInventoryAndMovingPets() {
        ServerPlayer alex = deploy(3, "Alex").get(0);
        ServerPlayer cleo = host.login("Cleo", 0);
        // Items are added before the death so the test can check that they are kept.
        alex.m_150109_().m_36054_(new ItemStack(ModItems.KEY_FRAGMENT.get()));
        alex.m_150109_().m_36054_(new ItemStack(Items.DIAMOND, 3));
        // A wolf owned by Alex stays in the dungeon; after Alex dies it is expected in the
        // overworld.
        Wolf wolf = EntityType.WOLF.m_20615_(dungeon());
        wolf.setOwnerUUID(alex.m_20148_());
        wolf.m_7678_(5, 100, 5, 0, 0);
        dungeon().m_7967_(wolf);

        assertTrue(kill(alex));
        assertTrue(alex.isDead());
        assertEquals(1, count(alex, ModItems.KEY_FRAGMENT.get()));
        assertEquals(3, count(alex, Items.DIAMOND));
        // No item entities near the bonfire means a lone player's death drops nothing.
        assertTrue(dungeon().m_45976_(ItemEntity.class, new AABB(BONFIRE).m_82400_(20)).isEmpty());
        assertEquals("Alex fell in the dungeon", last(alex));
        assertEquals("Alex fell in the dungeon", last(cleo));
        assertSame(host.overworld(), wolf.m_9236_());
        // J21: back outside on respawn, the key items go and the rest stays
        alex = host.respawn(alex);
        assertEquals(List.of(0, 3), List.of(count(alex, ModItems.KEY_FRAGMENT.get()), count(alex, Items.DIAMOND)));
    }

    @Test
    void aDownedPartyMemberIsRevivedByTheBonfire() {
        List<ServerPlayer> party = deploy(3, "Alex", "Bea");
        ServerPlayer alex = party.get(0), bea = party.get(1);
        // Bea is placed about ten blocks from the bonfire, so the click gives her no charge and
        // Alex gets only one.
        host.changeDimension(bea, dungeon(), 12.5, 100, 0.5);
        click(alex);
        assertEquals(List.of(1, 0), List.of(DungeonReviveCharges.get(alex), DungeonReviveCharges.get(bea)));
        assertTrue(messages(alex).containsAll(List.of("No party member needs reviving", "Revive charges refilled: 1")));

        // With Alex still up, Bea's death is turned into being downed: spectator mode at full
        // health.
        assertFalse(kill(bea));
        assertTrue(bea.m_5833_());
        assertEquals(bea.m_21233_(), bea.m_21223_());
        assertEquals("Bea is down", last(alex));
        // the revive runs even while the bonfire cools down
        click(alex);
        assertRevived(bea);
        // A revived member is moved to the x and z of the player who clicked.
        assertEquals(List.of(alex.m_20185_(), alex.m_20189_()), List.of(bea.m_20185_(), bea.m_20189_()));
        assertTrue(messages(alex).contains("Revived Bea"));
        assertEquals("You were revived by a bonfire", last(bea));
        assertEquals(0, DungeonReviveCharges.get(bea));
        // once cooled down, both (now within 6 blocks) get a charge
        host.tick(1200);
        click(alex);
        assertEquals(List.of(1, 1), List.of(DungeonReviveCharges.get(alex), DungeonReviveCharges.get(bea)));
    }

    @Test
    void aBossKillRevivesAndAWholePartyDownReallyDies() {
        List<ServerPlayer> party = deploy(3, "Alex", "Bea");
        ServerPlayer alex = party.get(0), bea = party.get(1);
        bea.m_150109_().m_36054_(new ItemStack(ModItems.KEY_FRAGMENT.get()));
        // Bea is downed while the boss lives, and killing the boss revives her at Alex's position.
        Mob boss = spawnBoss(alex);
        assertFalse(kill(bea));
        assertTrue(bea.m_5833_());
        kill(boss);
        assertRevived(bea);
        assertEquals(List.of(alex.m_20185_(), alex.m_20189_()), List.of(bea.m_20185_(), bea.m_20189_()));
        assertEquals("The boss fell and you were revived", last(bea));

        // Once every member is down, a single tick turns both into real deaths. Unlike a lone
        // death, Bea's key fragment is dropped near the bonfire and is no longer in her inventory.
        assertFalse(kill(bea));
        assertFalse(kill(alex));
        host.tick();
        assertTrue(alex.isDead() && bea.isDead());
        assertTrue(messages(alex).containsAll(List.of("Alex fell in the dungeon", "Bea fell in the dungeon")));
        assertEquals(0, count(bea, ModItems.KEY_FRAGMENT.get()));
        assertTrue(dungeon().m_45976_(ItemEntity.class, new AABB(BONFIRE).m_82400_(20)).stream()
                .anyMatch(i -> i.m_32055_().m_150930_(ModItems.KEY_FRAGMENT.get())));
    }
}
