/*
 * Tests the sealed door in the dungeon dimension through the shared test host. Placing one item
 * builds a 5 by 8 grid of door parts, and the dungeon key lights the whole door from any part. The
 * door then opens 145 ticks later. A new session resets lit doors unless debug mode is on, and a
 * closed door pushes survival players back to its front. The helpers let tests place a door as a
 * creative builder and bring players into the dungeon. They also let tests read each part's state
 * and read back the door positions saved in the overworld data.
 */
package com.zalnolio.dungeon_and_relic;

import static org.junit.jupiter.api.Assertions.*;

import com.github.L_Ender.cataclysm.blocks.Door_of_Seal_Block.Door_Of_Seal_Part;
import com.zalnolio.dungeon_and_relic.block.DungeonSealedDoorBlock;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.registry.ModBlocks;
import com.zalnolio.dungeon_and_relic.registry.ModItems;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class SealedDoorTest extends HostTestBase {
    static final BlockPos BASE = new BlockPos(0, 64, 0);
    // Column offsets along x for a north-facing door: left is east (+x), right is west (-x).
    static final Door_Of_Seal_Part[] PARTS = Door_Of_Seal_Part.values();
    /**
     * Indexed like PARTS: column 0 is the base block, 1 and 3 step one and two blocks east, 2 and
     * 4 one and two west; column 3 of a door based at x=0 sits at x=2.
     */
    static final int[] COLUMN_DX = {0, 1, -1, 2, -2};

    ServerLevel dungeon() {
        return host.level("dungeon_and_relic:dungeon");
    }

    ServerPlayer enter(String name, GameType mode, double x, double z) {
        ServerPlayer player = host.login(name, 2);
        host.changeDimension(player, dungeon(), x, 64, z);
        player.m_143403_(mode);
        return player;
    }

    void placeDoor(BlockPos base) {
        // The builder stands over the base column on the +z side, the side the later tests treat
        // as the front, and logs in with permission level 2 through enter.
        ServerPlayer builder = enter("Builder", GameType.CREATIVE, base.m_123341_() + 0.5, 6.5);
        assertTrue(host.placeBlock(builder, base, new ItemStack(ModItems.DUNGEON_SEALED_DOOR_BLOCK_ITEM.get())));
        // One tick passes before any test reads the parts or the saved position list.
        host.tick();
    }

    /**
     * The row is added to y unchanged, so row 0 is the base's own height and row 7 the top; z
     * never changes.
     */
    static BlockPos part(BlockPos base, int column, int row) {
        return base.m_7918_(COLUMN_DX[column], row, 0);
    }

    BlockState state(BlockPos pos) {
        return dungeon().m_8055_(pos);
    }

    boolean lit(BlockPos pos) {
        return state(pos).m_61143_(DungeonSealedDoorBlock.LIT);
    }

    boolean open(BlockPos pos) {
        return state(pos).m_61143_(DungeonSealedDoorBlock.OPEN);
    }

    /**
     * Returns false at the first part that differs, so allParts(base, false) is true only when all
     * 40 parts are closed, not merely when some are.
     */
    boolean allParts(BlockPos base, boolean wantOpen) {
        for (int row = 0; row < 8; row++)
            for (int c = 0; c < 5; c++)
                if (open(part(base, c, row)) != wantOpen) return false;
        return true;
    }

    /**
     * Puts a fresh key in the main hand on each call, replacing whatever was held, so a player
     * whose earlier key was taken can be reused.
     */
    InteractionResult useKey(ServerPlayer player, BlockPos pos) {
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.DUNGEON_KEY.get()));
        return host.rightClickBlock(player, pos, InteractionHand.MAIN_HAND);
    }

    Set<BlockPos> doorList() {
        DungeonWorldData data = DungeonWorldData.get(host.overworld());
        // Serializes the overworld data into a fresh tag and reads DoorPositions as a list of long
        // tags (NBT type 4); each long is unpacked into a position, and the set drops duplicates.
        ListTag list = data.m_7176_(new CompoundTag()).m_128437_("DoorPositions", 4);
        Set<BlockPos> positions = new HashSet<>();
        for (int i = 0; i < list.size(); i++) positions.add(BlockPos.m_122022_(((LongTag) list.get(i)).m_7046_()));
        return positions;
    }

    @Test
    void dungeonKeyOpensTheSealedDoor() {
        placeDoor(BASE);
        ServerPlayer player = enter("Alex", GameType.SURVIVAL, 0.5, 3.5);
        // The click lands on column 4, row 5, two blocks west and five up, yet the base reports
        // lit, so any part lights the whole door.
        useKey(player, part(BASE, 4, 5));
        assertTrue(player.m_21205_().m_41619_(), "the key is taken");
        assertTrue(lit(BASE));
        // 145 ticks after the key is used, every part reports open.
        host.tick(145);
        assertTrue(allParts(BASE, true));
    }

    @Test
    void placingBuildsFortyPartsAndCreativeBreakingRemovesThem() {
        placeDoor(BASE);
        Set<BlockPos> expected = new HashSet<>();
        for (int row = 0; row < 8; row++) {
            for (int c = 0; c < 5; c++) {
                BlockPos pos = part(BASE, c, row);
                BlockState s = state(pos);
                assertTrue(s.m_60713_(ModBlocks.DUNGEON_SEALED_DOOR.get()), "part at " + pos);
                assertEquals(Direction.NORTH, s.m_61143_(DungeonSealedDoorBlock.FACING));
                assertEquals(PARTS[c], s.m_61143_(DungeonSealedDoorBlock.PART), "part at " + pos);
                assertEquals(row, s.m_61143_(DungeonSealedDoorBlock.Y_OFFSET), "row at " + pos);
                assertFalse(lit(pos) || open(pos));
                expected.add(pos);
            }
        }
        // The saved list holds exactly the 40 part positions, no more and no fewer.
        assertEquals(expected, doorList());

        ServerPlayer creative = enter("Steve", GameType.CREATIVE, 0.5, 3.5);
        // Breaking one upper part, column 3 row 6, clears all 40 blocks and empties the saved
        // list.
        assertTrue(host.breakBlock(creative, part(BASE, 3, 6)));
        for (BlockPos pos : expected) assertTrue(state(pos).m_60795_(), "left at " + pos);
        assertTrue(doorList().isEmpty());
    }

    @Test
    void keyLightsFromEveryColumnOnlyForTheDungeonKey() {
        ServerPlayer player = enter("Alex", GameType.SURVIVAL, 0.5, 3.5);
        // One door per column, each lit by clicking that column at a different row.
        for (int c = 0; c < 5; c++) {
            // Bases 10 blocks apart along x keep each 5-wide door, which reaches two blocks either
            // side of its base, clear of its neighbours.
            BlockPos base = BASE.m_7918_(c * 10, 0, 0);
            placeDoor(base);
            ItemStack bread = new ItemStack(Items.BREAD);
            player.m_8061_(EquipmentSlot.MAINHAND, bread);
            // The click lands on row c+1, so rows 1 through 5 are each tried once; bread passes,
            // lights nothing and leaves the stack at 1.
            assertEquals(InteractionResult.PASS, host.rightClickBlock(player, part(base, c, c + 1), InteractionHand.MAIN_HAND));
            assertFalse(lit(base));
            assertEquals(1, bread.m_41613_());
            useKey(player, part(base, c, c + 1));
            assertTrue(lit(base), "column " + PARTS[c]);
            assertTrue(player.m_21205_().m_41619_());
        }

        BlockPos creativeDoor = BASE.m_7918_(0, 0, 20);
        placeDoor(creativeDoor);
        ServerPlayer creative = enter("Steve", GameType.CREATIVE, 0.5, 23.5);
        useKey(creative, creativeDoor);
        assertTrue(lit(creativeDoor));
        assertFalse(creative.m_21205_().m_41619_(), "a creative player keeps the key");

        // A lit door is not lit again: the opening keeps its first start, and the key is kept.
        host.tick(100);
        // Alex uses his key on the already lit door 100 ticks after Steve lit it, and keeps it.
        useKey(player, creativeDoor);
        assertFalse(player.m_21205_().m_41619_());
        // At 100 + 44 = 144 ticks after the first lighting the door is still closed, and it opens
        // on tick 145, the same delay as an undisturbed door, so the second key did not restart
        // the timer.
        host.tick(44);
        assertTrue(allParts(creativeDoor, false));
        host.tick();
        assertTrue(allParts(creativeDoor, true));
    }

    @Test
    void newSessionClosesLitAndOpenDoorsExceptInDebugMode() {
        BlockPos second = BASE.m_7918_(10, 0, 0);
        placeDoor(BASE);
        placeDoor(second);
        ServerPlayer player = enter("Alex", GameType.SURVIVAL, 0.5, 3.5);
        // BASE is lit and given 145 ticks to open; second is lit only one tick before the session
        // changes, so it is lit but still closed.
        useKey(player, BASE);
        host.tick(145);
        assertTrue(allParts(BASE, true));
        useKey(player, second);
        host.tick();

        // One tick after the session counter rises, both doors are unlit and closed, whether they
        // had opened or not.
        DungeonWorldData.get(host.overworld()).incrementSession();
        host.tick();
        assertFalse(lit(BASE) || lit(second));
        assertTrue(allParts(BASE, false));
        assertFalse(open(second));

        useKey(player, second);
        host.tick();
        // The command must return 1 for debug mode to be on before the next session change.
        assertEquals(1, host.command(player, "dungeon debugMode true"));
        DungeonWorldData.get(host.overworld()).incrementSession();
        host.tick();
        assertTrue(lit(second), "debug mode keeps the door");
    }

    @Test
    void closedDoorPushesSurvivalPlayersBackToTheFront() {
        // A 9 by 11 stone floor one block below the players, spanning both sides of the door at
        // z=0, gives them ground to stand on.
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 6; z++) dungeon().m_7731_(new BlockPos(x, 63, z), Blocks.STONE.m_49966_(), 3);
        placeDoor(BASE);
        ServerPlayer survival = enter("Alex", GameType.SURVIVAL, 0.5, 3.5);
        ServerPlayer creative = enter("Steve", GameType.CREATIVE, 0.5, 3.5);
        ServerPlayer spectator = enter("Kai", GameType.SPECTATOR, 0.5, 3.5);
        host.tick(20);
        // z=3.5 is on the front side, so after 20 ticks the survival player has not been moved.
        assertEquals(3.5, survival.m_20189_(), "a player in front stays");

        // All three players are put at z=-1.5, just behind the door at z=0.
        for (ServerPlayer p : new ServerPlayer[]{survival, creative, spectator}) p.m_8999_(dungeon(), 0.5, 64, -1.5, 0, 0);
        host.tick();
        // After one tick only the survival player is pushed past z=1.0 to the front and stays
        // within three blocks of the centre on x, the door spanning x=-2 to 2; creative and
        // spectator players stay put.
        assertTrue(survival.m_20189_() > 1.0, "moved in front, z=" + survival.m_20189_());
        assertTrue(Math.abs(survival.m_20185_()) < 3.0);
        assertEquals(-1.5, creative.m_20189_());
        assertEquals(-1.5, spectator.m_20189_());
        // farther behind, away from the door itself, a player is left where they are
        survival.m_8999_(dungeon(), 0.5, 64, -10.5, 0, 0);
        host.tick();
        assertEquals(-10.5, survival.m_20189_());

        // Once the door has opened after 145 ticks, a player put behind it is still at z=-1.5 21
        // ticks later, one tick longer than the front player waited.
        useKey(survival, BASE);
        host.tick(145);
        survival.m_8999_(dungeon(), 0.5, 64, -1.5, 0, 0);
        host.tick(21);
        assertEquals(-1.5, survival.m_20189_(), "an open door lets players pass");
    }
}
