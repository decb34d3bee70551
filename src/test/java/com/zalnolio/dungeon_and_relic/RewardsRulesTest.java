/*
 * Drives a hosted server and client through `host` to check what kills in the dungeon dimension
 * drop (reward tables, relics, key fragments and XP), how each deployed curse changes players, the
 * dungeon's rules on building, explosions, pets and listed mobs, and where key items go when
 * tossed or when a player leaves. Reward tests write reward_config.json and reload it; the
 * @AfterEach method deletes the file and sets the changed config values back. Curses are made
 * predictable by seeding the mod's static RANDOM fields through reflection before a player joins
 * and deploys from the dungeon block.
 */
package com.zalnolio.dungeon_and_relic;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnolio.dungeon_and_relic.client.DungeonScreen;
import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.config.RewardConfigManager;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.registry.ModBlocks;
import com.zalnolio.dungeon_and_relic.registry.ModItems;
import com.zalnolio.dungeon_and_relic.reward.CurseEffectType;
import com.zalnolio.dungeon_and_relic.reward.RewardService;
import com.zalnolio.dungeon_and_relic.util.WaterZoneManager;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** JOBS.md J18-J21: rewards, curses, the dungeon's rules and key items. */
class RewardsRulesTest extends HostTestBase {
    /**
     * Written by writeRewards and deleted after each test.
     */
    private static final Path REWARDS = GAME_DIR.resolve("dungeon_and_relic/reward_data/reward_config.json");
    /**
     * Where deployCursed places and clicks the dungeon block in the overworld.
     */
    private static final BlockPos BLOCK = new BlockPos(3, 64, 3);
    private static final DamageSource GENERIC = new DamageSource(DamageTypes.GENERIC);
    /**
     * Read when JUnit creates the test instance, once per test by default, so restore() resets the
     * values each test started with.
     */
    private final double cursedChance = DungeonModConfig.CURSED_CHANCE.get();
    private final int cursedMin = DungeonModConfig.CURSED_MIN_DIFFICULTY.get();

    @AfterEach
    void restore() throws Exception {
        Files.deleteIfExists(REWARDS); // the default file comes back on load
        RewardConfigManager.loadAll();
        DungeonModConfig.CURSED_CHANCE.set(cursedChance);
        DungeonModConfig.CURSED_MIN_DIFFICULTY.set(cursedMin);
        // These two are set to true rather than to a captured value.
        DungeonModConfig.CUSTOM_REWARD_ENABLED.set(true);
        DungeonModConfig.IGNORE_NORMAL_DROPS.set(true);
    }

    /** reward_config.json with these tables; deformation x1.5 and cursed x2 rolls, parties 1/2/4: 1, 1.5, 2, luck x0.5. */
    private static void writeRewards(String tables) throws Exception {
        // Written with single quotes and turned into JSON double quotes by the replace.
        Files.writeString(REWARDS, ("{'reward_tables': {" + tables + "}, 'deformation_multiplier': {'roll_count_multiplier': 1.5},"
                + " 'cursed_multiplier': {'roll_count_multiplier': 2.0}, 'party_size_multipliers': {'1': 1.0, '2': 1.5, '4': 2.0},"
                + " 'luck_multiplier': 0.5}").replace('\'', '"'));
        RewardConfigManager.loadAll();
    }

    private static ServerLevel dungeon() {
        return host.level("dungeon_and_relic:dungeon");
    }

    private static DungeonWorldData data() {
        return DungeonWorldData.get(host.overworld());
    }

    private static ServerPlayer enter(String name, double x, double z) {
        ServerPlayer player = host.login(name, 0);
        // Each player enters at height 100, where the tests spawn and build.
        host.changeDimension(player, dungeon(), x, 100, z);
        return player;
    }

    private static void build(ServerPlayer player, BlockPos pos, Block block) {
        // Creative mode is needed because survival placing is refused in the dungeon, as the J20
        // test shows.
        player.m_143403_(GameType.CREATIVE);
        assertTrue(host.placeBlock(player, pos, block.m_49966_()));
        player.m_143403_(GameType.SURVIVAL);
    }

    /** Ticks up to and including the next tick whose dungeon game time is a multiple of n. */
    private static void until(int n) {
        // Always ticks at least once: from game time 37 with n 20 it stops at 40, and from 40 it
        // runs on to 60.
        do host.tick(); while (dungeon().m_46467_() % n != 0);
    }

    private static DamageSource by(Entity attacker) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, attacker);
    }

    /** The items dropped around the entity, taken out of the level. */
    private static List<ItemStack> pickUp(Entity at) {
        List<ItemStack> found = new ArrayList<>();
        // The entity's box grown by 1 catches the drops; each is discarded so a later kill does
        // not count it.
        for (ItemEntity item : at.m_9236_().m_45976_(ItemEntity.class, at.m_20191_().m_82400_(1))) {
            found.add(item.m_32055_());
            item.m_146870_();
        }
        return found;
    }

    private static int count(List<ItemStack> stacks, Item item) {
        return stacks.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    private static int count(ServerPlayer player, Item item) {
        int n = 0;
        // Sums the item over every inventory slot.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) n += count(List.of(player.m_150109_().m_8020_(i)), item);
        return n;
    }

    /** A zombie holding an iron sword, with these tags, killed by the player in the level; what it drops. */
    private static List<ItemStack> kill(ServerPlayer killer, ServerLevel level, String... tags) {
        Zombie zombie = host.spawn(EntityType.ZOMBIE, level, 5.5, 100, 5.5);
        // The sword is a normal drop, which IGNORE_NORMAL_DROPS decides whether to keep.
        zombie.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        // Tags such as "depth_1_enemy", "deformation" and "cursed" choose the reward table and its
        // multipliers.
        for (String tag : tags) zombie.m_20049_(tag);
        assertTrue(host.kill(zombie, by(killer)));
        return pickUp(zombie);
    }

    private static int diamonds(ServerPlayer killer, String... tags) {
        return count(kill(killer, dungeon(), tags), Items.DIAMOND);
    }

    /** The player takes the stack in hand and tosses it; null when the toss was cancelled. */
    private static ItemEntity toss(ServerPlayer player, ItemStack stack) {
        player.m_8061_(EquipmentSlot.MAINHAND, stack);
        return host.toss(player, stack);
    }

    private static String last(ServerPlayer player) {
        return messages(player).get(messages(player).size() - 1);
    }

    private static void seed(Class<?> owner, long seed) throws Exception {
        // Reseeding the class's private static RANDOM makes its next rolls repeat from run to run.
        Field field = owner.getDeclaredField("RANDOM");
        field.setAccessible(true);
        ((Random) field.get(null)).setSeed(seed);
    }

    /** The player walks out to the dungeon block, joins and deploys into a dungeon cursed with this type (the mod's roll seeded). */
    private static void deployCursed(ServerPlayer player, String curse) throws Exception {
        DungeonModConfig.CURSED_CHANCE.set(1.0);
        DungeonModConfig.CURSED_MIN_DIFFICULTY.set(0);
        // The curse's place in this list is the number the seeded Random has to give.
        int index = List.of("half_health", "damage_dealt_cut", "movement_speed_cut", "damage_taken_increase",
                "fall_damage_increase", "regen_slowdown", "hp_drain").indexOf(curse);
        long s = 0;
        while (new Random(s).nextInt(8) != index) s++;
        seed(CurseEffectType.class, s);
        host.changeDimension(player, host.overworld(), 3.5, 65, 1.5);
        // Places the dungeon block only when its spot is empty, so repeated deploys reuse it.
        if (host.overworld().m_8055_(BLOCK).m_60795_()) host.placeBlock(player, BLOCK, new ItemStack(ModItems.DUNGEON_BLOCK_ITEM.get()));
        host.setLocalPlayer(player);
        // Each round right-clicks the block to open DungeonScreen and clicks the middle of the
        // first button whose label starts with Join, then Deploy.
        for (String label : List.of("Join", "Deploy")) {
            host.rightClickBlock(player, BLOCK, InteractionHand.MAIN_HAND);
            DungeonScreen screen = (DungeonScreen) Minecraft.m_91087_().f_91080_;
            AbstractWidget b = screen.children().stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
            screen.m_6375_(b.getX() + b.getWidth() / 2.0, b.getY() + b.getHeight() / 2.0, 0);
        }
        assertSame(dungeon(), player.m_9236_());
        assertEquals(curse, data().getCursedEffectType());
    }

    private static IDynamicStackHandler relicSlots(ServerPlayer player) {
        List<IDynamicStackHandler> found = new ArrayList<>();
        CuriosApi.getCuriosInventory(player).ifPresent(h -> found.add(h.getCurios().get("relic").getStacks()));
        return found.get(0);
    }

    // J18
    @Test
    void bossAndMiniBossKillsDropRewardsRelicsKeysAndXp() throws Exception {
        // Party size and deformation are set on the overworld data before anyone enters.
        data().setActivePartySize(2);
        data().setDeformationActive(true);
        // Cleo stays outside, to show below that she gets no advancement.
        ServerPlayer alex = enter("Alex", 10.5, 0.5), bea = enter("Bea", 12.5, 0.5), cleo = host.login("Cleo", 0);
        build(alex, new BlockPos(0, 100, 0), ModBlocks.BOSS_SPAWNER_BLOCK.get());
        build(alex, new BlockPos(0, 100, 6), ModBlocks.MINI_BOSS_SPAWNER_BLOCK.get());
        // Ticks to the next multiple of 20 and then two more, so the spawner blocks have spawned
        // their mobs.
        until(20);
        host.tick(2);
        // A box around both spawners grown by 3 finds the spawned mobs.
        List<Mob> mobs = dungeon().m_45976_(Mob.class, new AABB(0, 90, 0, 1, 110, 7).m_82400_(3));
        Mob boss = mobs.stream().filter(m -> m.m_19880_().contains("depth_1_boss")).findFirst().orElseThrow();
        Mob mini = mobs.stream().filter(m -> m.m_19880_().contains("depth_1_miniboss")).findFirst().orElseThrow();

        assertTrue(host.kill(mini, by(alex)));
        List<ItemStack> miniDrops = pickUp(mini);
        // With deformation active the mini-boss drops the deformation fragment and not the plain
        // one.
        assertEquals(List.of(1, 0), List.of(count(miniDrops, ModItems.DEFOMATION_KEY_FRAGMENT.get()), count(miniDrops, ModItems.KEY_FRAGMENT.get())));
        assertFalse(data().isBossDefeated("wither_skeleton.json"));

        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // Looting II raises the relic count in the sum below.
        sword.m_41751_(TagParser.m_129359_("{Enchantments:[{id:\"minecraft:looting\",lvl:2s}]}"));
        alex.m_8061_(EquipmentSlot.MAINHAND, sword);
        assertTrue(host.kill(boss, by(alex)));
        List<ItemStack> drops = pickUp(boss);
        // relics: 1 x (1 + (2 - 1) x 0.5) + Looting II x 0.5 = 2.5, rounded to 3; depth 1 rolls rarities 1-3 only
        Set<Item> relics = Set.of(ModItems.RELIC_1.get(), ModItems.RELIC_2.get(), ModItems.RELIC_3.get());
        assertEquals(3, drops.stream().filter(s -> relics.contains(s.m_41720_())).count(), drops.toString());
        List<ItemStack> rewards = drops.stream().filter(s -> !relics.contains(s.m_41720_())).toList();
        assertFalse(rewards.isEmpty());
        for (ItemStack s : rewards) {
            int n = s.m_41613_();
            // Only gold 2-5, diamond up to 2, emerald 2-4 or an unbreakable iron sword are
            // accepted.
            assertTrue(s.m_150930_(Items.GOLD_INGOT) ? n >= 2 && n <= 5 : s.m_150930_(Items.DIAMOND) ? n <= 2
                    : s.m_150930_(Items.EMERALD) ? n >= 2 && n <= 4 : s.m_150930_(Items.IRON_SWORD) && s.m_41783_().m_128471_("Unbreakable"),
                    "not from depth_1_boss (or its armour): " + s);
        }
        // xp x1.0 (depth 1) x1.5 (two players): 5 -> 8
        assertEquals(List.of(8), dungeon().m_45976_(ExperienceOrb.class, boss.m_20191_().m_82400_(1)).stream().map(ExperienceOrb::getValue).toList());
        assertTrue(data().isBossDefeated("wither_skeleton.json"));
        var clear = host.server().m_129889_().m_136041_(new ResourceLocation("dungeon_and_relic:dungeon/clear_depth_1"));
        // Only the two players in the dungeon get the clear_depth_1 advancement.
        assertEquals(List.of(true, true, false), List.of(alex, bea, cleo).stream().map(p -> p.m_8960_().m_135996_(clear).m_8193_()).toList());
        // a boss tagged by hand has no MineQuestPartySize: the party size comes from the overworld's data, 2 -> 3 relics as above
        assertEquals(3, kill(alex, dungeon(), "depth_1_boss").stream().filter(s -> relics.contains(s.m_41720_())).count());
    }

    @Test
    void rollCountFollowsPartyLootingLuckDeformationAndCurse() throws Exception {
        writeRewards("'depth_1_enemy': {'roll_count': 2, 'roll_chance': 1.0, 'entries': [{'item': 'minecraft:diamond'}]}");
        ServerPlayer alex = enter("Alex", 0.5, 0.5);
        String enemy = "depth_1_enemy";
        // Base 2, with deformation 2 x 1.5 = 3, with deformation and curse 2 x 1.5 x 2 = 6.
        assertEquals(List.of(2, 3, 6), List.of(diamonds(alex, enemy), diamonds(alex, enemy, "deformation"), diamonds(alex, enemy, "deformation", "cursed")));
        data().setActivePartySize(2);
        // A party of 2 gives 2 x 1.5 = 3.
        assertEquals(3, diamonds(alex, enemy));
        data().setActivePartySize(6); // above 4: the "4" multiplier
        assertEquals(4, diamonds(alex, enemy));
        // Back to 1 so only the sword and luck change the count below.
        data().setActivePartySize(1);
        // Looting II adds 1, luck 2 x 0.5 adds 1, negative luck nothing
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.m_41751_(TagParser.m_129359_("{Enchantments:[{id:\"minecraft:looting\",lvl:2s}]}"));
        alex.m_8061_(EquipmentSlot.MAINHAND, sword);
        // 2 + 1 for Looting II.
        assertEquals(3, diamonds(alex, enemy));
        alex.m_21051_(Attributes.LUCK).m_22100_(2.0);
        // Luck 2 x 0.5 adds 1 more on top of Looting: 4.
        assertEquals(4, diamonds(alex, enemy));
        alex.m_21051_(Attributes.LUCK).m_22100_(-8.0);
        // Luck -8 takes nothing away, leaving the 3 from Looting.
        assertEquals(3, diamonds(alex, enemy));
    }

    @Test
    void firstRollMinimumRollSwitchesAndDimension() throws Exception {
        writeRewards("'depth_1_miniboss': {'roll_count': 4, 'roll_chance': 0.0, 'first_roll_chance': 1.0, 'entries': [{'item': 'minecraft:diamond'}]},"
                + "'depth_2_enemy': {'roll_count': 0, 'roll_chance': 1.0, 'entries': [{'item': 'minecraft:diamond'}]}");
        ServerPlayer alex = enter("Alex", 0.5, 0.5);
        // later rolls take roll_chance 0; a plain mini-boss drops the plain fragment; the sword (a normal drop) is removed
        List<ItemStack> mini = kill(alex, dungeon(), "depth_1_miniboss");
        assertEquals(List.of(1, 1, 0, 0), List.of(count(mini, Items.DIAMOND), count(mini, ModItems.KEY_FRAGMENT.get()),
                count(mini, ModItems.DEFOMATION_KEY_FRAGMENT.get()), count(mini, Items.IRON_SWORD)));
        // roll_count 0 still yields one roll.
        assertEquals(1, diamonds(alex, "depth_2_enemy"), "at least one roll");
        DungeonModConfig.IGNORE_NORMAL_DROPS.set(false);
        // With normal drops kept the zombie's sword drops too.
        assertEquals(1, count(kill(alex, dungeon(), "depth_2_enemy"), Items.IRON_SWORD));
        DungeonModConfig.CUSTOM_REWARD_ENABLED.set(false);
        // With custom rewards off the table gives nothing.
        assertEquals(0, diamonds(alex, "depth_2_enemy"));
        DungeonModConfig.CUSTOM_REWARD_ENABLED.set(true);
        // Bea is killed in the overworld, where the same tag gives no diamonds.
        assertEquals(0, count(kill(host.login("Bea", 0), host.overworld(), "depth_2_enemy"), Items.DIAMOND), "outside the dungeon");
    }

    @Test
    void weightedPicksCountsNbtAndEntriesThatGiveNothing() throws Exception {
        writeRewards("'depth_1_enemy': {'roll_count': 400, 'roll_chance': 1.0, 'entries': [{'item': 'minecraft:diamond', 'weight': 3},"
                + " {'item': 'minecraft:emerald'}, {'item': 'minecraft:gold_ingot', 'weight': 0}, {'item': 'minecraft:no_such_item'},"
                + " {'item': 'apotheosis:epic_gem'}, {'item': 'apotheosis:rare_item'}]},"
                + "'depth_2_enemy': {'roll_count': 60, 'roll_chance': 1.0, 'entries': [{'item': 'minecraft:iron_ingot', 'min': 2, 'max': 4},"
                + " {'item': 'minecraft:iron_sword', 'nbt': '{Unbreakable:1b}'}]}");
        // Seeded so the weighted picks below repeat from run to run.
        seed(RewardService.class, 42);
        ServerPlayer alex = enter("Alex", 0.5, 0.5);
        // weights 3 : 1 : 0 (counts as 1); entries that give nothing are rolled again, so all 400 rolls land
        List<ItemStack> drops = kill(alex, dungeon(), "depth_1_enemy");
        int diamonds = count(drops, Items.DIAMOND), emeralds = count(drops, Items.EMERALD), gold = count(drops, Items.GOLD_INGOT);
        // Expected split for weights 3 : 1 : 1 is 240 : 80 : 80 out of 400; the bounds below allow
        // for chance.
        assertEquals(400, diamonds + emeralds + gold); // (relics may drop too: the level's own roll)
        assertTrue(diamonds > 200 && diamonds < 280 && emeralds > 50 && emeralds < 110 && gold > 50 && gold < 110,
                List.of(diamonds, emeralds, gold).toString());

        List<ItemStack> more = kill(alex, dungeon(), "depth_2_enemy");
        // Over 60 rolls each count from 2 to 4 appears for iron.
        assertEquals(Set.of(2, 3, 4), Set.copyOf(more.stream().filter(s -> s.m_150930_(Items.IRON_INGOT)).map(ItemStack::m_41613_).toList()));
        // The table's NBT reaches every sword dropped.
        assertTrue(more.stream().filter(s -> s.m_150930_(Items.IRON_SWORD)).allMatch(s -> s.m_41783_().m_128471_("Unbreakable")));
    }

    // J19
    @Test
    void deployedCurseActsOnlyInTheDungeon() throws Exception {
        ServerPlayer alex = host.login("Alex", 0);
        deployCursed(alex, "damage_taken_increase");
        assertEquals("Curse: you take more damage", last(alex));
        host.hurt(alex, GENERIC, 4);
        // 20 - 4 x 1.5 = 14 under the curse.
        assertEquals(14.0F, alex.m_21223_());
        Zombie zombie = host.spawn(EntityType.ZOMBIE, dungeon(), 4.5, 100, 0.5);
        host.hurt(zombie, GENERIC, 4);
        // The zombie takes the plain 4: 20 - 4 = 16.
        assertEquals(16.0F, zombie.m_21223_(), "players only");
        host.changeDimension(alex, host.overworld(), 0.5, 64, 0.5);
        host.hurt(alex, GENERIC, 4);
        // Back in the overworld the hit is not raised: 14 - 4 = 10.
        assertEquals(10.0F, alex.m_21223_());
    }

    @Test
    void eachCurseDoesItsOwnThing() throws Exception {
        ServerPlayer alex = host.login("Alex", 0);
        deployCursed(alex, "half_health");
        // half_health halves max health from 20 to 10.
        assertEquals(10.0F, alex.m_21233_());
        deployCursed(alex, "movement_speed_cut");
        // Max health is 20 again after leaving; movement speed is cut from 0.1 to 0.08.
        assertEquals(20.0F, alex.m_21233_(), "the modifier goes on leaving");
        assertEquals(0.08, alex.m_21133_(Attributes.f_22279_), 1e-9);
        // Full health again so the next checks start from 20.
        alex.m_21153_(20.0F);

        deployCursed(alex, "damage_dealt_cut");
        // The speed cut is gone once a different curse is active.
        assertEquals(0.1, alex.m_21133_(Attributes.f_22279_), 1e-9);
        Zombie zombie = host.spawn(EntityType.ZOMBIE, dungeon(), 4.5, 100, 0.5);
        host.hurt(zombie, by(alex), 10);
        host.hurt(zombie, GENERIC, 5);
        // Health 7 after 10 from the player and 5 generic checks that the cut falls on damage the
        // player deals.
        assertEquals(7.0F, zombie.m_21223_(), 1e-4);
        host.hurt(alex, GENERIC, 4);
        assertEquals(16.0F, alex.m_21223_(), "only the active curse acts");

        deployCursed(alex, "fall_damage_increase");
        host.hurt(alex, new DamageSource(DamageTypes.f_268671_), 2);
        host.hurt(alex, GENERIC, 2);
        // 16 minus 2 for the generic hit leaves 6 taken from the first hit of 2.
        assertEquals(8.0F, alex.m_21223_());

        deployCursed(alex, "regen_slowdown");
        host.heal(alex, 4);
        // Only 2 of the 4 healed points reach the player: 8 to 10.
        assertEquals(10.0F, alex.m_21223_());

        deployCursed(alex, "hp_drain");
        // Health 2.5 with 250 ticks of regeneration, which covers the first 200-tick wait.
        alex.m_21153_(2.5F);
        alex.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 250));
        until(200);
        assertEquals(2.5F, alex.m_21223_(), "no drain under regeneration");
        alex.m_21195_(MobEffects.f_19605_);
        List<Float> health = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            until(200);
            health.add(alex.m_21223_());
        }
        // Drained to 1.5, then to 1.0, and never below 1.0.
        assertEquals(List.of(1.5F, 1.0F, 1.0F), health);
    }

    // J20
    @Test
    void noBuildingNoBlastDamageAndHiddenNightVisionInTheDungeon() {
        ServerPlayer alex = enter("Alex", 0.5, 0.5);
        BlockPos pos = new BlockPos(2, 100, 2);
        // Survival placing is refused in the dungeon.
        assertFalse(host.placeBlock(alex, pos, Blocks.STONE.m_49966_()));
        build(alex, pos, Blocks.STONE);
        // The block placed in creative cannot be broken in survival.
        assertFalse(host.breakBlock(alex, pos));
        host.explode(dungeon(), 2.5, 100.5, 2.5, 3);
        // An explosion leaves the block standing.
        assertFalse(dungeon().m_8055_(pos).m_60795_());
        alex.m_143403_(GameType.CREATIVE);
        // Creative mode can still break it.
        assertTrue(host.breakBlock(alex, pos));
        alex.m_143403_(GameType.SURVIVAL);
        host.tick();
        MobEffectInstance vision = alex.m_21124_(MobEffects.f_19611_);
        // Night vision is given hidden, with no particles and no icon.
        assertTrue(vision != null && !vision.isVisible() && !vision.showIcon());

        // Clears the flag first, so the check below sees only the dimension change.
        alex.takeExperienceDirty();
        host.changeDimension(alex, host.overworld(), 0.5, 64, 0.5);
        assertTrue(alex.takeExperienceDirty(), "xp synced on the dimension change");
        host.tick();
        // Night vision is taken away outside the dungeon.
        assertNull(alex.m_21124_(MobEffects.f_19611_));
        pos = new BlockPos(2, 64, 2);
        assertTrue(host.placeBlock(alex, pos, Blocks.STONE.m_49966_()));
        host.explode(host.overworld(), 2.5, 64.5, 2.5, 3);
        // In the overworld the same explosion removes the block.
        assertTrue(host.overworld().m_8055_(pos).m_60795_());
    }

    @Test
    void petsAreKeptListedMobsHandledAndWaterFollowsTheUnderwaterBoss() {
        ServerPlayer alex = enter("Alex", 0.5, 0.5);
        Wolf wolf = EntityType.WOLF.m_20615_(dungeon());
        // Owned by Alex, so the wolf should be tagged to stay.
        wolf.setOwnerUUID(alex.m_20148_());
        wolf.m_7678_(3, 100, 3, 0, 0);
        dungeon().m_7967_(wolf);
        Zombie zombie = host.spawn(EntityType.ZOMBIE, dungeon(), 4, 100, 4);
        until(50);
        // After the 50-tick check only the owned wolf has dont_remove.
        assertEquals(List.of(true, false), List.of(wolf.m_19880_().contains("dont_remove"), zombie.m_19880_().contains("dont_remove")));

        // A phantom spawned in the dungeon is removed at once, while one in the overworld stays.
        assertTrue(host.spawn(EntityType.PHANTOM, dungeon(), 5, 100, 5).m_213877_());
        assertFalse(host.spawn(EntityType.PHANTOM, host.overworld(), 5, 64, 5).m_213877_());
        LivingEntity guardian = host.spawn(EntityType.ELDER_GUARDIAN, dungeon(), 0.5, 100, 0.5);
        // The elder guardian is tagged as the underwater boss on spawning.
        assertTrue(guardian.m_19880_().contains("underwater_boss"));
        until(20);
        // the guardian's box (x -0.5 to 1.5) grown by 150
        assertTrue(WaterZoneManager.isInsideActiveZone(new BlockPos(150, 100, 0)));
        // x 150 lies in the box grown from 1.5 to 151.5, and x 152 does not.
        assertFalse(WaterZoneManager.isInsideActiveZone(new BlockPos(152, 100, 0)));
        host.kill(guardian, GENERIC);
        until(20);
        // Once the boss is dead the zone is turned off.
        assertFalse(WaterZoneManager.isInsideActiveZone(new BlockPos(0, 100, 0)));
    }

    // J21
    @Test
    void keyItemsStayOutOfContainersPassByTossAndTellTheCrafter() {
        assertFalse(ModItems.KEY_FRAGMENT.get().m_142095_() || ModItems.DEFOMATION_KEY_FRAGMENT.get().m_142095_() || ModItems.DUNGEON_KEY.get().m_142095_());
        ServerPlayer alex = enter("Alex", 0.5, 0.5), bea = enter("Bea", 0.5, 3.5);
        // Alex faces Bea three blocks away, so the toss is cancelled and both fragments go to her.
        assertNull(toss(alex, new ItemStack(ModItems.KEY_FRAGMENT.get(), 2)));
        assertEquals(List.of(0, 2), List.of(count(alex, ModItems.KEY_FRAGMENT.get()), count(bea, ModItems.KEY_FRAGMENT.get())));
        assertEquals("Handed the key item to Bea", last(alex));

        alex.m_7678_(0.5, 100, 0.5, 180, 0); // turns away
        assertNull(toss(alex, new ItemStack(ModItems.DUNGEON_KEY.get())));
        assertEquals(1, count(alex, ModItems.DUNGEON_KEY.get()));
        assertEquals("Look at a player within 5 blocks to hand over the key item", last(alex));
        alex.m_7678_(0.5, 100, -2.5, 0, 0); // faces Bea again, six blocks off
        assertNull(toss(alex, new ItemStack(ModItems.DEFOMATION_KEY_FRAGMENT.get())));
        // At six blocks, more than the five allowed, nothing is handed over and the fragment stays
        // with Alex.
        assertEquals(List.of(1, 0), List.of(count(alex, ModItems.DEFOMATION_KEY_FRAGMENT.get()), count(bea, ModItems.DEFOMATION_KEY_FRAGMENT.get())));

        host.command(alex, "give Alex minecraft:diamond");
        // The toss just after /give is a plain drop.
        assertNotNull(toss(alex, new ItemStack(ModItems.KEY_FRAGMENT.get())), "a plain drop right after /give");
        host.tick(5);
        // Five ticks later the toss is cancelled again.
        assertNull(toss(alex, new ItemStack(ModItems.KEY_FRAGMENT.get())));

        host.craft(alex, new ItemStack(ModItems.DUNGEON_KEY.get()));
        host.craft(alex, new ItemStack(Items.IRON_SWORD));
        // The message comes once, for the dungeon key and not for the sword.
        assertEquals(1L, messages(alex).stream().filter("The dungeon key is complete"::equals).count());
    }

    @Test
    void keyItemsPassToThoseStillInsideAndAreStrippedOutside() {
        ServerPlayer alex = enter("Alex", 0.5, 0.5), bea = enter("Bea", 4.5, 0.5);
        alex.m_150109_().m_36054_(new ItemStack(ModItems.KEY_FRAGMENT.get(), 3));
        alex.m_150109_().m_36054_(new ItemStack(Items.DIAMOND));
        // A key in the curio relic slot is handed on just like one in the inventory.
        relicSlots(alex).setStackInSlot(0, new ItemStack(ModItems.DUNGEON_KEY.get()));
        host.changeDimension(alex, host.overworld(), 0.5, 64, 0.5);
        // On leaving, Alex's fragments and the curio key go to Bea, still inside, while his
        // diamond stays.
        assertEquals(List.of(0, 3, 1, 1), List.of(count(alex, ModItems.KEY_FRAGMENT.get()), count(bea, ModItems.KEY_FRAGMENT.get()),
                count(bea, ModItems.DUNGEON_KEY.get()), count(alex, Items.DIAMOND)));
        assertTrue(relicSlots(alex).getStackInSlot(0).m_41619_());

        // the last one out has nobody to hand them to: outside, they are removed
        host.changeDimension(bea, host.overworld(), 2.5, 64, 0.5);
        // Bea left last, so her key items are removed.
        assertEquals(0, count(bea, ModItems.KEY_FRAGMENT.get()) + count(bea, ModItems.DUNGEON_KEY.get()));
        alex.m_150109_().m_36054_(new ItemStack(ModItems.DEFOMATION_KEY_FRAGMENT.get()));
        relicSlots(alex).setStackInSlot(0, new ItemStack(ModItems.KEY_FRAGMENT.get()));
        // Logging back in outside the dungeon strips the key items from both inventory and curio
        // slot, while the diamond is kept.
        host.logout(alex);
        alex = host.login("Alex", 0);
        assertEquals(List.of(0, 1), List.of(count(alex, ModItems.DEFOMATION_KEY_FRAGMENT.get()), count(alex, Items.DIAMOND)));
        assertTrue(relicSlots(alex).getStackInSlot(0).m_41619_());
    }
}
