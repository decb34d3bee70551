/*
 * Types operator commands through the hosted server and checks their effects and chat replies:
 * permission level, attribute setting with difficulty and party scaling, border storage and
 * enforcement, relic creation, template save and reset, and debug mode. Several tests restart the
 * world with startWorld, after which players are fetched again by logging in. Files written under
 * GAME_DIR are restored or deleted in finally blocks so later tests start from the default
 * configuration. Most replies are checked through last, which reads a player's newest message.
 */
package com.zalnolio.dungeon_and_relic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.suggestion.Suggestion;
import com.zalnolio.dungeon_and_relic.block.EnemySpawnerBlock;
import com.zalnolio.dungeon_and_relic.border.DungeonBorder;
import com.zalnolio.dungeon_and_relic.config.RelicConfigManager;
import com.zalnolio.dungeon_and_relic.data.DungeonBorderData;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.registry.ModBlocks;
import com.zalnolio.dungeon_and_relic.registry.ModItems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetBorderCenterPacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderSizePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** JOBS.md J4-J8: the operator commands, typed as command text through the host. */
class CommandsTest extends HostTestBase {
    private static final String DUNGEON = "dungeon_and_relic:dungeon";
    /**
     * The folder that save writes into and that reset, and the first login to a new world, copy
     * the dungeon from.
     */
    private static final Path TEMPLATE = GAME_DIR.resolve("dungeon_and_relic/dungeon_template");

    /**
     * Returns "" rather than failing when the player has no messages, so the assertion reports the
     * text instead of an index error.
     */
    private static String last(ServerPlayer player) {
        List<String> all = messages(player);
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }

    private ServerLevel dungeon() {
        return host.level(DUNGEON);
    }

    @Test
    void commandsNeedOperatorLevelTwo() {
        // Level 1 is below the required level 2, so each command must return 0 and none of their
        // effects may appear.
        ServerPlayer player = host.login("Guest", 1);
        Zombie zombie = host.spawn(EntityType.ZOMBIE, host.overworld(), 3, 64, 3);
        for (String command : List.of("dungeonattribute @e max_health 40", "dungeon_border add 30", "makerelic relic_1 random",
                "dungeon_and_relic save", "dungeon debugMode true")) {
            assertEquals(0, host.command(player, command), command);
        }
        // 20.0 is the zombie's unchanged default, and the three empty slots show no relic was
        // given.
        assertEquals(20.0F, zombie.m_21233_());
        assertTrue(DungeonBorderData.get(host.overworld()).getBorders().isEmpty());
        assertFalse(DungeonWorldData.get(host.overworld()).isDebugMode());
        assertTrue(Stream.of(0, 1, 2).allMatch(i -> player.m_150109_().m_8020_(i).m_41619_()));
    }

    // J4
    @Test
    void dungeonAttributeAppliesDifficultyAndPartyMultipliersInTheDungeon() throws Exception {
        ServerPlayer op = host.login("Op", 2);
        Zombie a = host.spawn(EntityType.ZOMBIE, host.overworld(), 3, 64, 3);
        Zombie b = host.spawn(EntityType.ZOMBIE, host.overworld(), 6, 64, 3);
        // a is set to 5 first, so the later 40.0 check on it shows the command raises current
        // health as well as the maximum.
        a.m_21153_(5.0F);
        // Three entities: both zombies plus the operator, since @e includes players.
        assertEquals(3, host.command(op, "dungeonattribute @e max_health 40"));
        assertEquals(40.0F, a.m_21233_());
        assertEquals(40.0F, a.m_21223_());
        assertEquals(40.0F, b.m_21233_());
        assertTrue(last(op).startsWith("Applied to 3 entities: 40.00"), last(op));

        // A negative value is refused with 0 and a range message.
        assertEquals(0, host.command(op, "dungeonattribute @e attack_damage -1"));
        assertTrue(last(op).contains("must not be less than"), last(op));

        Path difficulty = GAME_DIR.resolve("dungeon_and_relic/difficulty.json");
        // Index 3 of this list is 1.6, the factor picked by the pending difficulty set below.
        Files.writeString(difficulty, "{\"multipliers\":[1.0,1.2,1.4,1.6]}");
        try {
            // A new world named after the current one is started so difficulty.json is read.
            host.startWorld(host.server().getWorldDir().getFileName() + "-dungeon");
            op = host.login("Op", 2);
            DungeonWorldData data = DungeonWorldData.get(host.overworld());
            data.setPendingDifficulty(3);
            data.setActivePartySize(3);
            host.changeDimension(op, dungeon(), 0.5, 100, 0.5);
            Zombie inDungeon = host.spawn(EntityType.ZOMBIE, dungeon(), 3, 100, 3);
            // Two entities here: the operator and the zombie in the dungeon.
            assertEquals(2, host.command(op, "dungeonattribute @e max_health 40"));
            // 102.4 equals 40 × 1.6 × 1.6, so for difficulty 3 and party size 3 the base value is
            // scaled by two factors that come to 2.56.
            assertEquals(102.4, inDungeon.m_21051_(Attributes.f_22276_).m_22115_(), 1e-9);
            assertEquals(102.4F, inDungeon.m_21223_(), 1e-4);
        } finally {
            // The file is first set to a single 1.0 multiplier and loaded by another restart, then
            // deleted, so later worlds are not scaled.
            Files.writeString(difficulty, "{\"multipliers\":[1.0]}");
            host.startWorld(host.server().getWorldDir().getFileName() + "-restore");
            Files.delete(difficulty);
        }
    }

    // J5
    @Test
    void dungeonBorderIsStoredSavedShownAndEnforced() {
        ServerPlayer op = host.login("Op", 2);
        // The operator's position becomes the border centre: x 10.5, z -4.5.
        op.m_6021_(10.5, 64, -4.5);
        assertEquals(1, host.command(op, "dungeon_border add 30"));
        assertEquals("Dungeon border added with radius 30.0", last(op));
        String world = host.server().getWorldDir().getFileName().toString();
        // Restarting the same world proves the border was saved, not just held in memory.
        host.startWorld(world);
        List<DungeonBorder> borders = DungeonBorderData.get(host.overworld()).getBorders();
        assertEquals(1, borders.size());
        DungeonBorder kept = borders.get(0);
        assertEquals(10.5, kept.m_6347_());
        assertEquals(-4.5, kept.m_6345_());
        // The stored size is the diameter, twice the radius of 30.
        assertEquals(60.0, kept.m_61959_());

        op = host.login("Op", 2);
        ServerPlayer walker = host.login("Walker", 0);
        ServerPlayer builder = host.login("Builder", 0);
        builder.m_143403_(GameType.CREATIVE);
        host.changeDimension(op, dungeon(), 0.5, 100, 0.5);
        assertEquals(1, host.command(op, "dungeon_border add 30"));
        // The second border is added at x 500.5; remove run from there leaves only the first,
        // centred at 0.5.
        host.changeDimension(op, dungeon(), 500.5, 100, 0.5);
        assertEquals(1, host.command(op, "dungeon_border add 5"));
        assertEquals(1, host.command(op, "dungeon_border remove"));
        assertEquals(1, DungeonBorderData.get(dungeon()).getBorders().size());
        assertEquals(0.5, DungeonBorderData.get(dungeon()).getBorders().get(0).m_6347_());
        op.m_143403_(GameType.CREATIVE);

        host.changeDimension(walker, dungeon(), 80.5, 100, 0.5);
        host.changeDimension(builder, dungeon(), 200.5, 100, 0.5);
        host.tick();
        // Walker at x 80.5 is outside the radius-30 border around 0.5 and must be put back within
        // [-29.5, 30.5), and is sent size 60.
        assertTrue(walker.m_20185_() < 30.5 && walker.m_20185_() >= -29.5, "walker put back: " + walker.m_20185_());
        // The creative builder is neither moved nor sent a border size while far away.
        assertEquals(200.5, builder.m_20185_());
        assertEquals(60.0, sizesSent(walker).get(0));
        assertTrue(sizesSent(builder).isEmpty());
        // At x 60.5, outside the border but near it, the builder is sent size 60 and centre 0.5.
        host.changeDimension(builder, dungeon(), 60.5, 100, 0.5);
        host.tick();
        assertEquals(List.of(60.0), sizesSent(builder));
        assertTrue(builder.f_8906_.getSentPackets().stream().anyMatch(p -> p instanceof ClientboundSetBorderCenterPacket c && c.getNewCenterX() == 0.5));

        // walking on to a second border's surroundings shows that border instead
        host.changeDimension(op, dungeon(), 200.5, 100, 0.5);
        assertEquals(1, host.command(op, "dungeon_border add 20"));
        // At x 150.5 the builder is nearer the radius-20 border at 200.5, so size 40 and centre
        // 200.5 follow the earlier 60.
        builder.m_6021_(150.5, 100, 0.5);
        host.tick();
        assertEquals(List.of(60.0, 40.0), sizesSent(builder));
        assertTrue(builder.f_8906_.getSentPackets().stream().anyMatch(p -> p instanceof ClientboundSetBorderCenterPacket c && c.getNewCenterX() == 200.5));
    }

    /**
     * Sizes come back in the order the packets were sent.
     */
    private static List<Double> sizesSent(ServerPlayer player) {
        return player.f_8906_.getSentPackets().stream().filter(p -> p instanceof ClientboundSetBorderSizePacket)
                .map(p -> ((ClientboundSetBorderSizePacket) p).getSize()).collect(Collectors.toList());
    }

    // J6
    @Test
    void makeRelicGivesGivenOrRolledModifiers() throws Exception {
        ServerPlayer op = host.login("Op", 2);
        // The attribute form gives exactly the named modifiers: one, max health, added, amount 5.
        assertEquals(1, host.command(op, "makerelic relic_3 attribute{max_health:5}"));
        ItemStack relic = op.m_150109_().m_8020_(0);
        assertEquals(ModItems.RELIC_3.get(), relic.m_41720_());
        CompoundTag tag = relic.m_41783_();
        assertEquals("relic_3", tag.m_128461_("RelicRarity"));
        assertTrue(tag.m_128403_("RelicUUID"));
        assertTrue(tag.m_128471_("RelicGenerated"));
        // Tag type 10 is the compound tag, so each modifier is read as a compound.
        ListTag mods = tag.m_128437_("RelicModifiers", 10);
        assertEquals(1, mods.size());
        assertEquals("minecraft:generic.max_health", mods.m_128728_(0).m_128461_("AttributeId"));
        assertEquals("addition", mods.m_128728_(0).m_128461_("Operation"));
        assertEquals(5.0, mods.m_128728_(0).m_128459_("Amount"));

        // The random form rolls two or three distinct attributes, each amount within the relic_3
        // range of its config.
        assertEquals(1, host.command(op, "makerelic relic_3 random"));
        ListTag rolled = op.m_150109_().m_8020_(1).m_41783_().m_128437_("RelicModifiers", 10);
        assertTrue(rolled.size() >= 2 && rolled.size() <= 3, rolled.toString());
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < rolled.size(); i++) {
            CompoundTag mod = rolled.m_128728_(i);
            // Finds the config whose attribute_id matches the rolled modifier; orElseThrow fails
            // on an attribute no config lists.
            var config = RelicConfigManager.getAttributeConfigs().values().stream()
                    .filter(c -> c.attribute_id.equals(mod.m_128461_("AttributeId"))).findFirst().orElseThrow();
            var range = config.rarity_configs.get("relic_3");
            assertTrue(mod.m_128459_("Amount") >= range.min && mod.m_128459_("Amount") <= range.max, mod.toString());
            assertTrue(ids.add(mod.m_128461_("AttributeId")), "no duplicate " + mod);
        }

        // Each malformed or unknown input returns 0 with its own reply, and no relic reaches slot
        // 2.
        assertEquals(0, host.command(op, "makerelic relic_9 random"));
        assertEquals("Unknown relic rarity: relic_9", last(op));
        assertEquals(0, host.command(op, "makerelic relic_1 attribute{max_health:2,nope:1}"));
        assertEquals("Unknown relic attribute: nope", last(op));
        assertEquals(0, host.command(op, "makerelic relic_1 attribute{max_health:2"));
        assertEquals("Use random or attribute{key:value,...}", last(op));
        assertTrue(op.m_150109_().m_8020_(2).m_41619_());

        CommandSourceStack console = host.consoleSource();
        // The console has no player to receive the item, so it fails with that single failure
        // message.
        assertEquals(0, host.command(console, "makerelic relic_1 random"));
        assertEquals(List.of("Only a player can receive a relic"),
                console.getFailures().stream().map(Component::getString).collect(Collectors.toList()));

        // After "attribute{" the suggestions are one "attribute{key:" per configured attribute,
        // five in all.
        List<String> offered = host.server().getCommands().getDispatcher()
                .getCompletionSuggestions("makerelic relic_1 attribute{", host.source(op)).get().getList().stream()
                .map(Suggestion::getText).sorted().collect(Collectors.toList());
        List<String> expected = RelicConfigManager.getAttributeConfigs().keySet().stream()
                .map(k -> "attribute{" + k + ":").sorted().collect(Collectors.toList());
        assertEquals(expected, offered);
        assertEquals(5, expected.size());
    }

    // J7
    @Test
    void dungeonFolderIsSavedAsTemplateAndResetFromIt() throws Exception {
        // Cleared before and after so no template from another run is present.
        clearTemplate();
        try {
            ServerPlayer op = host.login("Op", 2);
            // With no template yet, both reset and save report failure in chat.
            assertEquals(1, host.command(op, "dungeon_and_relic reset"));
            assertEquals("Dungeon reset failed", last(op));
            assertEquals(1, host.command(op, "dungeon_and_relic save"));
            assertEquals("Saving the dungeon template failed", last(op));

            host.changeDimension(op, dungeon(), 0.5, 100, 0.5);
            host.command(op, "dungeon_border add 30");
            // Both save and reset are refused while anyone is inside the dungeon.
            assertEquals(0, host.command(op, "dungeon_and_relic save"));
            assertEquals("Cannot save while players are in the dungeon", last(op));
            assertEquals(0, host.command(op, "dungeon_and_relic reset"));
            assertEquals("Cannot reset while players are in the dungeon", last(op));
            host.changeDimension(op, host.overworld(), 0.5, 64, 0.5);
            assertEquals(1, host.command(op, "dungeon_and_relic save"));
            assertEquals("Dungeon saved as the template", last(op));
            // The saved template holds the border data file.
            assertTrue(Files.isRegularFile(TEMPLATE.resolve("data/dungeon_borders.snbt")));

            // A world with a new name gets the template copied into its dungeon at first login.
            String world = host.server().getWorldDir().getFileName() + "-next";
            host.startWorld(world);
            op = host.login("Op", 2);
            assertEquals(1, DungeonBorderData.get(dungeon()).getBorders().size(), "template copied at login");
            host.changeDimension(op, dungeon(), 0.5, 100, 0.5);
            host.command(op, "dungeon_border remove");
            host.changeDimension(op, host.overworld(), 0.5, 64, 0.5);
            // Restarting the same world keeps its edited dungeon folder, so the removed border
            // stays removed.
            host.startWorld(world);
            op = host.login("Op", 2);
            assertTrue(DungeonBorderData.get(dungeon()).getBorders().isEmpty(), "login never copies over a dungeon folder");

            // Reset copies the template back, but it shows only after the next restart.
            assertEquals(1, host.command(op, "dungeon_and_relic reset"));
            assertEquals(List.of("Dungeon reset from the template", "Rejoin the world to see the reset dungeon"),
                    messages(op).subList(messages(op).size() - 2, messages(op).size()));
            host.startWorld(world);
            assertEquals(1, DungeonBorderData.get(dungeon()).getBorders().size(), "reset brought the template back");
        } finally {
            clearTemplate();
        }
    }

    private static void clearTemplate() throws Exception {
        // Returns when the folder does not exist; reverse path order deletes children before their
        // parent folders, and the template folder itself is kept.
        if (!Files.isDirectory(TEMPLATE)) return;
        try (Stream<Path> files = Files.walk(TEMPLATE)) {
            for (Path p : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                if (!p.equals(TEMPLATE)) Files.delete(p);
            }
        }
    }

    // J8
    @Test
    void debugModeShowsSpawnersAndKeepsThemInert() {
        ServerPlayer op = host.login("Op", 2);
        // Without a value, the command reports the current setting.
        assertEquals(1, host.command(op, "dungeon debugMode true"));
        assertEquals("Debug mode set to true", last(op));
        assertEquals(1, host.command(op, "dungeon debugMode"));
        assertEquals("Debug mode is true", last(op));

        op.m_143403_(GameType.CREATIVE);
        host.changeDimension(op, dungeon(), 0.5, 100, 0.5);
        // The spawner goes just below the operator's standing height.
        BlockPos pos = new BlockPos(3, 99, 0);
        host.placeBlock(op, pos, ModBlocks.ENEMY_SPAWNER_BLOCK.get().m_49966_());
        // After 40 ticks in debug mode the spawner shows its DEBUG_VISIBLE state and no mob exists
        // in the dungeon.
        host.tick(40);
        assertTrue(dungeon().m_8055_(pos).m_61143_(EnemySpawnerBlock.DEBUG_VISIBLE));
        assertTrue(StreamSupport.stream(dungeon().m_8583_().spliterator(), false).noneMatch(e -> e instanceof Mob));

        // Debug mode keeps the operator in the dungeon across logout and login.
        host.logout(op);
        op = host.login("Op", 2);
        host.tick(2);
        assertEquals(dungeon(), op.m_9236_(), "debug mode keeps a player logging in inside the dungeon");

        assertEquals(1, host.command(op, "dungeon debugMode false"));
        assertEquals("Debug mode set to false", last(op));
        // 20 ticks after debug mode is turned off, the spawner is hidden again and a mob exists.
        host.tick(20);
        assertFalse(dungeon().m_8055_(pos).m_61143_(EnemySpawnerBlock.DEBUG_VISIBLE));
        assertTrue(StreamSupport.stream(dungeon().m_8583_().spliterator(), false).anyMatch(e -> e instanceof Mob), "the spawner works again once debug is off");
    }
}
