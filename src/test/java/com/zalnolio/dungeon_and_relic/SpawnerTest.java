/*
 * Tests the boss, mini-boss and enemy spawner blocks in the dungeon dimension. Tests set
 * difficulty, party size, the deformation and curse flags and the session counter through the
 * overworld DungeonWorldData. They then run to the spawners' next 20-tick check with nextCheck.
 * Spawned mobs are found by a tag suffix within 120 blocks of the spawner, and their tags,
 * persistent data and attributes are checked. Further tests swap the boss pool files on disk and
 * force a random seed by reflection. They also check boss bars, barrier activation, despawning and
 * the client boss cache.
 */
package com.zalnolio.dungeon_and_relic;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnolio.dungeon_and_relic.block.DungeonBossBarrierBlock;
import com.zalnolio.dungeon_and_relic.block.MiniBossSpawnerBlockEntity;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.network.BossClientCache;
import com.zalnolio.dungeon_and_relic.registry.ModAttributes;
import com.zalnolio.dungeon_and_relic.registry.ModBlocks;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class SpawnerTest extends HostTestBase {
    /**
     * Every test places its first spawner here at y=100; player, boss and barrier positions are
     * offsets from it.
     */
    private static final BlockPos SPAWNER = new BlockPos(0, 100, 0);

    private ServerLevel dungeon() {
        return host.level("dungeon_and_relic:dungeon");
    }

    private DungeonWorldData data() {
        return DungeonWorldData.get(host.overworld());
    }

    /** Logs the player in and moves them into the dungeon, level with the spawner, x blocks east of it. */
    private ServerPlayer enter(String name, double x) {
        ServerPlayer player = host.login(name, 0);
        host.changeDimension(player, dungeon(), SPAWNER.m_123341_() + 0.5 + x, SPAWNER.m_123342_(), SPAWNER.m_123343_() + 0.5);
        return player;
    }

    /** The player builds the block (creative for the moment, as the dungeon allows no building otherwise). */
    private void place(ServerPlayer player, BlockPos pos, Block block) {
        player.m_143403_(GameType.CREATIVE);
        assertTrue(host.placeBlock(player, pos, block.m_49966_()));
        // Each placement leaves the player in survival whatever mode they had before, which is why
        // a test that breaks blocks switches to creative again.
        player.m_143403_(GameType.SURVIVAL);
    }

    /** Ticks up to and including the next 20-tick check. */
    private void nextCheck() {
        // The do-while always ticks at least once: at game time 37 it ticks three times to reach
        // 40, and at 40 it runs a full 20 ticks to 60, so a check that just ran is never counted
        // twice.
        do host.tick(); while (dungeon().m_46467_() % 20 != 0);
    }

    private List<Mob> tagged(String suffix) {
        // Looks for mobs within 120 blocks of the spawner on each axis and keeps those with any
        // tag ending in the suffix, so "_boss" matches depth_1_boss and depth_3_boss alike.
        return dungeon().m_45976_(Mob.class, new AABB(SPAWNER).m_82400_(120.0)).stream()
                .filter(m -> m.m_19880_().stream().anyMatch(t -> t.endsWith(suffix))).toList();
    }

    @Test
    void bossSpawnerSpawnsOneScaledBossPerSession() {
        // Pending difficulty 2 shows up below as the depth_3_boss tag, and the two flags as the
        // deformation and cursed tags.
        data().setPendingDifficulty(2);
        data().setActivePartySize(2);
        data().setDeformationActive(true);
        data().setCursedActive(true);
        ServerPlayer alex = enter("Alex", 10);
        place(alex, SPAWNER, ModBlocks.BOSS_SPAWNER_BLOCK.get());
        nextCheck();

        List<Mob> bosses = tagged("_boss");
        assertEquals(1, bosses.size());
        Mob boss = bosses.get(0);
        assertTrue(Set.of(EntityType.ZOMBIE, EntityType.WITHER_SKELETON).contains(boss.m_6095_()), boss.m_6095_().toString());
        assertTrue(boss.m_19880_().containsAll(Set.of("depth_3_boss", "deformation", "cursed")), boss.m_19880_().toString());
        // The boss stands in the block directly above the spawner.
        assertEquals(new BlockPos(0, 101, 0), boss.m_20183_());
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            assertTrue(BuiltInRegistries.f_257033_.m_7981_(boss.getItemBySlot(slot).m_41720_()).m_135815_().startsWith("iron_"), slot.toString());
        }
        CompoundTag d = boss.getPersistentData();
        String id = d.m_128461_("MineQuestBossId");
        // The boss id names the json file that matches the spawned entity type.
        assertEquals(boss instanceof Zombie ? "zombie.json" : "wither_skeleton.json", id);
        assertEquals(2, d.m_128451_("MineQuestDifficulty"));
        assertEquals(2, d.m_128451_("MineQuestPartySize"));
        // The first spawn belongs to session 0 and records the spawner's own coordinates.
        assertEquals(0L, d.m_128454_("MineQuestSessionId"));
        assertEquals(List.of(0, 100, 0), List.of(d.m_128451_("SpawnerX"), d.m_128451_("SpawnerY"), d.m_128451_("SpawnerZ")));

        // Two ticks pass before the scaled attributes are read.
        host.tick(2);
        // health x2.0 (difficulty 2) x1.5 (two players); attack boost 1.5; xp 2.0 x 1.5
        double base = boss instanceof Zombie ? 300 : 200;
        // Zombie: 300 × 2.0 × 1.5 = 900; wither skeleton: 200 × 3.0 = 600. Current health matches
        // max health within 0.001.
        assertEquals(base * 3.0, boss.m_21233_(), 1e-6);
        assertEquals(base * 3.0, boss.m_21223_(), 1e-3);
        assertEquals(boss instanceof Zombie ? 12.0 : 10.0, boss.m_21133_(Attributes.f_22281_), 1e-6);
        assertEquals(1.5, boss.m_21133_(ModAttributes.ALL_DAMAGE_BOOST.get()), 1e-6);
        assertEquals(3.0, boss.m_21133_(ModAttributes.XP_MULTIPLIER.get()), 1e-6);

        // Two more checks in the same session add no second boss.
        nextCheck();
        nextCheck();
        assertEquals(1, tagged("_boss").size());
        // After the session counter rises, the next check spawns exactly one boss stamped with
        // session id 1.
        data().incrementSession();
        nextCheck();
        assertEquals(1, tagged("_boss").stream().filter(m -> m.getPersistentData().m_128454_("MineQuestSessionId") == 1L).count());
    }

    @Test
    void spawnerNeedsAPlayerInRangeAndInSight() {
        // At 100 blocks east no boss appears, while at 10 blocks east one does later, so the range
        // lies between the two.
        ServerPlayer alex = enter("Alex", 100);
        place(alex, SPAWNER, ModBlocks.BOSS_SPAWNER_BLOCK.get());
        nextCheck();
        assertTrue(tagged("_boss").isEmpty(), "nobody within range");

        // A five-high stone column at x=5 stands between the spawner at x=0 and the player moved
        // back to x=10.5, the distance at which a boss later spawns.
        for (int y = 99; y <= 103; y++) place(alex, new BlockPos(5, y, 0), Blocks.STONE);
        host.changeDimension(alex, dungeon(), 10.5, 100, 0.5);
        nextCheck();
        assertTrue(tagged("_boss").isEmpty(), "a stone wall hides the player");

        // Creative again, because place left the player in survival.
        alex.m_143403_(GameType.CREATIVE);
        for (int y = 99; y <= 103; y++) host.breakBlock(alex, new BlockPos(5, y, 0));
        nextCheck();
        // neither deformation nor curse is active: the depth tag only
        assertEquals(List.of(Set.of("depth_1_boss")), tagged("_boss").stream().map(Mob::m_19880_).toList());
    }

    @Test
    void bossPoolHonoursMinimumDifficultyAndPreviousDefeat() throws IOException {
        Path dir = GAME_DIR.resolve("dungeon_and_relic/boss_data");
        Path registry = dir.resolve("boss.json");
        // The shipped registry is kept in memory and written back in finally, where the three
        // extra boss files are also deleted, so later tests see the usual pool even when an
        // assertion fails.
        String original = Files.readString(registry);
        try {
            Files.writeString(registry, "{\"registered_bosses\": [\"high.json\", \"gate.json\", \"typo.json\"]}");
            Files.writeString(dir.resolve("bosses/high.json"), "{\"entity_id\": \"minecraft:zombie\", \"base_health\": 50, \"min_difficulty\": 3}");
            Files.writeString(dir.resolve("bosses/gate.json"), "{\"entity_id\": \"minecraft:husk\", \"base_health\": 50, \"requires_previous_defeat\": true}");
            Files.writeString(dir.resolve("bosses/typo.json"), "{\"entity_id\": \"minecraft:zombiee\", \"base_health\": 50}");
            // A fresh world with a name unique to this run starts only after the files are
            // written.
            host.startWorld("world-SpawnerTest-pool-" + System.nanoTime());
            data().setPendingDifficulty(2);
            ServerPlayer alex = enter("Alex", 10);
            place(alex, SPAWNER, ModBlocks.BOSS_SPAWNER_BLOCK.get());
            nextCheck();
            assertTrue(tagged("_boss").isEmpty(), "high needs difficulty 3, gate a previous defeat, typo names no entity");

            // Raising the pending difficulty to 3 within the same session lets high.json spawn at
            // the next check.
            data().setPendingDifficulty(3);
            nextCheck();
            assertEquals(List.of("high.json"), tagged("_boss").stream().map(m -> m.getPersistentData().m_128461_("MineQuestBossId")).toList());

            // In a new session at difficulty 2 with gate.json marked defeated, high.json is below
            // its minimum again and gate.json is allowed, and the tagged bosses must be exactly
            // one gate.json boss.
            data().incrementSession();
            data().setPendingDifficulty(2);
            data().markBossDefeated("gate.json");
            nextCheck();
            assertEquals(List.of("gate.json"), tagged("_boss").stream().map(m -> m.getPersistentData().m_128461_("MineQuestBossId")).toList());
        } finally {
            Files.writeString(registry, original);
            Files.deleteIfExists(dir.resolve("bosses/high.json"));
            Files.deleteIfExists(dir.resolve("bosses/gate.json"));
            Files.deleteIfExists(dir.resolve("bosses/typo.json"));
        }
    }

    @Test
    void miniBossesDoNotRepeatWithinASessionAndEnemiesAreTagged() throws Exception {
        // a seed whose first two draws from two ids agree, so without the history the two spawners would repeat
        Field field = MiniBossSpawnerBlockEntity.class.getDeclaredField("RANDOM");
        field.setAccessible(true);
        long seed = 0;
        // Tries seeds 0, 1, 2 and so on until the first two nextInt(2) draws of a new Random
        // agree, the left draw being taken first. Reseeding the shared RANDOM with that seed makes
        // both mini spawners draw the same index from the two-id pool.
        for (Random r = new Random(seed); r.nextInt(2) != r.nextInt(2); r = new Random(++seed)) { }
        ((Random) field.get(null)).setSeed(seed);
        // Difficulty 1 gives the depth_2 tags the assertions look for.
        data().setPendingDifficulty(1);
        ServerPlayer alex = enter("Alex", 10);
        place(alex, SPAWNER, ModBlocks.MINI_BOSS_SPAWNER_BLOCK.get());
        // Two mini-boss spawners two blocks apart on z, with an enemy spawner on the other side,
        // all at the spawner's height.
        place(alex, SPAWNER.m_7918_(0, 0, 2), ModBlocks.MINI_BOSS_SPAWNER_BLOCK.get());
        place(alex, SPAWNER.m_7918_(0, 0, -2), ModBlocks.ENEMY_SPAWNER_BLOCK.get());
        nextCheck();

        List<Mob> minis = tagged("depth_2_miniboss");
        // Both pool ids are used once each, so the second spawner skipped the repeat the seed
        // would have given it.
        assertEquals(Set.of("husk.json", "skeleton.json"), Set.copyOf(minis.stream().map(m -> m.getPersistentData().m_128461_("MineQuestMiniBossId")).toList()));
        List<Mob> enemies = tagged("depth_2_enemy");
        assertEquals(1, enemies.size());
        assertTrue(enemies.get(0).getPersistentData().m_128441_("MineQuestEnemyId"));

        // all mini-bosses used: the history starts again for the next spawner
        place(alex, SPAWNER.m_7918_(0, 0, 4), ModBlocks.MINI_BOSS_SPAWNER_BLOCK.get());
        nextCheck();
        // A third spawner adds a third mini-boss rather than none, even though both ids were
        // already spent.
        assertEquals(3, tagged("depth_2_miniboss").size());
    }

    @Test
    void bossShowsItsBarLocksBarriersStaysAndIsSyncedToClients() {
        // Alex is 10 blocks east of the spawner and Blake 60.
        ServerPlayer near = enter("Alex", 10);
        ServerPlayer far = enter("Blake", 60);
        place(near, SPAWNER, ModBlocks.BOSS_SPAWNER_BLOCK.get());
        BlockPos barrier = SPAWNER.m_7918_(50, 0, 0);
        // The barrier sits 50 blocks east, between the two players.
        place(near, barrier, ModBlocks.DUNGEON_BOSS_BARRIER.get());
        // Before any boss exists, the barrier's box passes the same check that fails once the
        // barrier is active.
        assertTrue(dungeon().m_45772_(new AABB(barrier)));
        nextCheck();
        Mob boss = tagged("_boss").get(0);

        // Taking a quarter of current health leaves progress 0.75 on the near player's only bar;
        // the player 60 blocks away gets no bar.
        host.hurt(boss, new DamageSource(DamageTypes.GENERIC), boss.m_21223_() / 4);
        host.tick();
        assertEquals(1, near.getBossBars().size());
        assertEquals(0.75F, near.getBossBars().iterator().next().getProgress(), 1e-6);
        assertTrue(far.getBossBars().isEmpty());

        nextCheck();
        // The next check turns the barrier 50 blocks away active.
        assertTrue(dungeon().m_8055_(barrier).m_61143_(DungeonBossBarrierBlock.ACTIVE));
        assertFalse(dungeon().m_45772_(new AABB(barrier)), "an active barrier is solid");

        // with nobody within 128 blocks an ordinary mob despawns, a tagged one never does
        Zombie stray = host.spawn(EntityType.ZOMBIE, dungeon(), 400, 100, 400);
        Zombie marked = host.spawn(EntityType.ZOMBIE, dungeon(), 400, 100, 400);
        marked.m_20049_("depth_1_enemy");
        // Both zombies are at x=400, z=400, far from either player, and differ only in the tag.
        assertTrue(host.despawnCheck(stray));
        assertFalse(host.despawnCheck(marked));

        host.setLocalPlayer(near);
        // The client cache knows the boss only after the near player, set as the local player,
        // starts tracking it and a tick passes.
        assertFalse(BossClientCache.isBoss(boss.m_20148_()));
        host.startTracking(near, boss);
        host.tick();
        assertTrue(BossClientCache.isBoss(boss.m_20148_()));

        // a boss taken away without dying takes its bar with it
        boss.m_146870_();
        // One tick after the boss is removed without dying, the near player has no bar left.
        host.tick();
        assertTrue(near.getBossBars().isEmpty());
    }

    @Test
    void barAndBarrierGoWithTheBossAndFarBarriersStayOpen() {
        ServerPlayer alex = enter("Alex", 10);
        place(alex, SPAWNER, ModBlocks.BOSS_SPAWNER_BLOCK.get());
        // With barriers 90 and 110 blocks west, only the nearer one turns active once the boss has
        // spawned and one more check has run.
        BlockPos barrier = SPAWNER.m_7918_(-90, 0, 0), beyond = SPAWNER.m_7918_(-110, 0, 0);
        place(alex, barrier, ModBlocks.DUNGEON_BOSS_BARRIER.get());
        place(alex, beyond, ModBlocks.DUNGEON_BOSS_BARRIER.get());
        nextCheck();
        Mob boss = tagged("_boss").get(0);
        nextCheck();
        assertTrue(dungeon().m_8055_(barrier).m_61143_(DungeonBossBarrierBlock.ACTIVE));
        assertFalse(dungeon().m_8055_(beyond).m_61143_(DungeonBossBarrierBlock.ACTIVE));
        assertEquals(1, alex.getBossBars().size());

        // Killing the boss clears the bar at once, without a tick; the barrier turns inactive only
        // at the next check, and its box then passes the check again.
        host.kill(boss, new DamageSource(DamageTypes.GENERIC));
        assertTrue(alex.getBossBars().isEmpty());
        nextCheck();
        assertFalse(dungeon().m_8055_(barrier).m_61143_(DungeonBossBarrierBlock.ACTIVE));
        assertTrue(dungeon().m_45772_(new AABB(barrier)));
    }
}
