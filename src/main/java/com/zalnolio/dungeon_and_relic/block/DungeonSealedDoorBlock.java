/*
 * Turns a multi-block sealed door into a key-operated door: using a dungeon key on any part
 * redirects the click to the door's bottom center block, whose block entity lights the door and
 * later opens it. Placing the base block builds eight rows of five blocks (center, two sides, two
 * ends), each tagged with facing, part and row height. getBasePos and relatedPositions convert
 * between a part and that grid. setOpenForAllParts and resetDoor, called from the block entity,
 * walk the same grid to open or close every part that is still this block. A creative player
 * breaking any part clears the whole grid.
 */
package com.zalnolio.dungeon_and_relic.block;

import com.github.L_Ender.cataclysm.blocks.Door_of_Seal_Block;
import com.zalnolio.dungeon_and_relic.registry.ModBlockEntities;
import com.zalnolio.dungeon_and_relic.registry.ModBlocks;
import com.zalnolio.dungeon_and_relic.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class DungeonSealedDoorBlock extends Door_of_Seal_Block {

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Every part gets its own block entity, but keys and session resets act only on the entity
        // at the base position, because clicks are redirected there.
        return new DungeonSealedDoorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is returned only when the requested type is the registered door entity type;
        // for any other type the helper gives null and nothing ticks.
        return m_152132_(type, ModBlockEntities.DUNGEON_SEALED_DOOR_ENTITY.get(), DungeonSealedDoorBlockEntity::tick);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The click may land on any of the 40 parts, so the base position is resolved first and
        // its current state read from the level.
        BlockPos basePos = getBasePos(state, pos);
        BlockState baseState = level.m_8055_(basePos);
        ItemStack heldStack = player.m_21120_(hand);
        boolean isDungeonKey = heldStack.m_150930_(ModItems.DUNGEON_KEY.get());
        // Any other held item, including an empty hand, gets PASS and changes nothing.
        if (!isDungeonKey) {
            return InteractionResult.PASS;
        }
        // The hit vector is shifted by basePos minus pos, keeping face and inside flag. For
        // example, a click on pos (10,67,5) with base (12,64,5) is moved by (2,-3,0), so it lands
        // at the same relative spot on the base block.
        BlockHitResult baseHit = new BlockHitResult(
                hit.m_82450_().m_82520_(
                        basePos.m_123341_() - pos.m_123341_(),
                        basePos.m_123342_() - pos.m_123342_(),
                        basePos.m_123343_() - pos.m_123343_()),
                hit.m_82434_(),
                basePos,
                hit.m_82436_()
        );

        // ring is always true here, so onHit goes straight to attemptToRing with the base state;
        // success can only be true on the server for a base that was not yet lit.
        boolean success = onHit(level, baseState, baseHit, player, hand, true);
        // A key is taken only on the server and only from non-creative players, and only when the
        // door was actually rung.
        if (success && !level.f_46443_ && !player.m_7500_()) {
            heldStack.m_41774_(1);
        }
        // A client never gets success from attemptToRing, so it answers PASS; on the server a ring
        // yields the side-dependent success result.
        return success ? InteractionResult.m_19078_(level.f_46443_) : InteractionResult.PASS;
    }

    /**
     * The rung position is the hit's block, which the key handler has already set to the base;
     * with ring false nothing happens and false is returned.
     */
    public boolean onHit(Level level, BlockState blockState, BlockHitResult hit, Player player, InteractionHand hand, boolean ring) {
        BlockPos pos = hit.m_82425_();
        if (ring) {
            return attemptToRing(player, level, hand, blockState, pos);
        }
        return false;
    }

    public boolean attemptToRing(Player player, Level level, InteractionHand hand, BlockState blockState, BlockPos pos) {
        // Requires the server side and a door block entity at pos.
        BlockEntity blockEntity = level.m_7702_(pos);
        if (!level.f_46443_ && blockEntity instanceof DungeonSealedDoorBlockEntity doorEntity) {
            // An already lit door returns false, so a second key is not consumed while the opening
            // sequence runs.
            if (!blockState.m_61143_(LIT)) {
                doorEntity.onHit(level);
                return true;
            }
        }
        return false;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    // Resolves the bottom center block of the door from any of its parts.
    private BlockPos getBasePos(BlockState state, BlockPos pos) {
        // Y_OFFSET holds the row height, so moving down by it reaches row 0. Side and end parts
        // then step back toward the center by one or two blocks, using the rotation opposite to
        // the one relatedPositions uses for that part. For example, END_RIGHT with Y_OFFSET 5 goes
        // down 5, then 2 blocks back.
        BlockPos basePos = pos.m_6625_(state.m_61143_(Y_OFFSET));
        if (state.m_61143_(PART) == Door_Of_Seal_Part.SIDE_LEFT) {
            basePos = basePos.m_121945_(state.m_61143_(FACING).m_122428_());
        } else if (state.m_61143_(PART) == Door_Of_Seal_Part.SIDE_RIGHT) {
            basePos = basePos.m_121945_(state.m_61143_(FACING).m_122427_());
        }
        if (state.m_61143_(PART) == Door_Of_Seal_Part.END_LEFT) {
            basePos = basePos.m_5484_(state.m_61143_(FACING).m_122428_(), 2);
        } else if (state.m_61143_(PART) == Door_Of_Seal_Part.END_RIGHT) {
            basePos = basePos.m_5484_(state.m_61143_(FACING).m_122427_(), 2);
        }
        return basePos;
    }

    static void setOpenForAllParts(ServerLevel level, BlockPos basePos, BlockState baseState) {
        // Flag 2 sends the change to clients without neighbour updates, and a game event is
        // emitted for each block that changes.
        level.m_7731_(basePos, baseState.m_61124_(OPEN, true), 2);
        level.m_220407_(GameEvent.f_157792_, basePos, GameEvent.Context.m_223719_(null, baseState));
        Direction facing = baseState.m_61143_(FACING);
        // Rows 0 to 7 match the eight rows built on placement. Row 0's center is basePos itself,
        // which is written again with the state just read. Positions that are no longer this block
        // are skipped, so a partly broken door still opens.
        for (int i = 0; i <= 7; i++) {
            for (BlockPos p : relatedPositions(basePos, facing, i)) {
                BlockState s = level.m_8055_(p);
                if (s.m_60713_(ModBlocks.DUNGEON_SEALED_DOOR.get())) {
                    level.m_7731_(p, s.m_61124_(OPEN, true), 2);
                    level.m_220407_(GameEvent.f_157792_, p, GameEvent.Context.m_223719_(null, s));
                }
            }
        }
    }

    public static void resetDoor(ServerLevel level, BlockPos basePos, BlockState baseState) {
        // Both LIT and OPEN are cleared with flag 3, which also notifies neighbours. The second
        // call reports the change from the captured base state to the closed state for the same
        // position.
        level.m_7731_(basePos, baseState.m_61124_(LIT, false).m_61124_(OPEN, false), 3);
        level.m_7260_(basePos, baseState, baseState.m_61124_(LIT, false).m_61124_(OPEN, false), 3);
        Direction facing = baseState.m_61143_(FACING);
        for (int i = 0; i <= 7; i++) {
            for (BlockPos p : relatedPositions(basePos, facing, i)) {
                BlockState s = level.m_8055_(p);
                if (s.m_60713_(ModBlocks.DUNGEON_SEALED_DOOR.get())) {
                    level.m_7731_(p, s.m_61124_(LIT, false).m_61124_(OPEN, false), 3);
                    level.m_7260_(p, s, s.m_61124_(LIT, false).m_61124_(OPEN, false), 3);
                }
            }
        }
        // The reset block event makes the base entity stop both animations and zero
        // animationTicks, on the server and on clients.
        level.m_7696_(basePos, baseState.m_60734_(), DungeonSealedDoorBlockEntity.EVENT_RESET_CLOSED, 0);
    }

    // Center, side and end positions of one door row at the given height.
    private static BlockPos[] relatedPositions(BlockPos basePos, Direction facing, int yOffset) {
        // The array order (center, left, right, end left, end right) matches the parts array used
        // on placement, so index i gets part i.
        BlockPos abovePos = basePos.m_6630_(yOffset);
        BlockPos left    = abovePos.m_121945_(facing.m_122427_());
        BlockPos right   = abovePos.m_121945_(facing.m_122428_());
        BlockPos endLeft = abovePos.m_5484_(facing.m_122427_(), 2);
        BlockPos endRight= abovePos.m_5484_(facing.m_122428_(), 2);
        return new BlockPos[]{ abovePos, left, right, endLeft, endRight };
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity entity, ItemStack itemStack) {
        // Placement runs only on the server. The placed block stays as the row-0 center, while
        // every other grid position is overwritten whatever it held.
        if (!level.f_46443_) {
            Direction facing = state.m_61143_(FACING);
            for (int i = 0; i < 8; i++) {
                BlockPos abovePos = pos.m_6630_(i);
                // Each part is stamped with the placed facing, its part and its row number i;
                // getBasePos later relies on those values.
                BlockState defaultPart = ModBlocks.DUNGEON_SEALED_DOOR.get().m_49966_();
                BlockPos[] positions = relatedPositions(pos, facing, i);
                Door_Of_Seal_Part[] parts = {
                        Door_Of_Seal_Part.CENTER, Door_Of_Seal_Part.SIDE_LEFT, Door_Of_Seal_Part.SIDE_RIGHT,
                        Door_Of_Seal_Part.END_LEFT, Door_Of_Seal_Part.END_RIGHT
                };
                level.m_7731_(positions[1], defaultPart.m_61124_(FACING, facing).m_61124_(PART, parts[1]).m_61124_(Y_OFFSET, i), 3);
                level.m_7731_(positions[2], defaultPart.m_61124_(FACING, facing).m_61124_(PART, parts[2]).m_61124_(Y_OFFSET, i), 3);
                level.m_7731_(positions[3], defaultPart.m_61124_(FACING, facing).m_61124_(PART, parts[3]).m_61124_(Y_OFFSET, i), 3);
                level.m_7731_(positions[4], defaultPart.m_61124_(FACING, facing).m_61124_(PART, parts[4]).m_61124_(Y_OFFSET, i), 3);
                // Row 0's center is the placed block itself, so it is not replaced.
                if (!abovePos.equals(pos)) {
                    level.m_7731_(abovePos, defaultPart.m_61124_(FACING, facing).m_61124_(PART, parts[0]).m_61124_(Y_OFFSET, i), 3);
                }
                // After each row, the center column block at that height notifies its neighbours
                // and gets the placed state's neighbour shape update.
                level.m_6289_(abovePos, Blocks.f_50016_);
                state.m_60701_(level, abovePos, 3);
            }
        }
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // The whole-door removal happens only for creative players on the server. It reads the
        // base state so that breaking any part removes the full grid.
        if (!level.f_46443_ && player.m_7500_()) {
            BlockPos basePos = getBasePos(state, pos);
            BlockState baseState = level.m_8055_(basePos);
            if (baseState.m_60713_(ModBlocks.DUNGEON_SEALED_DOOR.get())) {
                Direction facing = baseState.m_61143_(FACING);
                for (int i = 0; i <= 7; i++) {
                    for (BlockPos p : relatedPositions(basePos, facing, i)) {
                        BlockState s = level.m_8055_(p);
                        if (s.m_60713_(ModBlocks.DUNGEON_SEALED_DOOR.get())) {
                            // Flag 35 adds 32 to the usual 3. Level event 2001 plays each removed
                            // block's break effect for nearby players.
                            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 35);
                            level.m_5898_(player, 2001, p, Block.m_49956_(s));
                        }
                    }
                }
                level.m_7731_(basePos, Blocks.f_50016_.m_49966_(), 35);
                level.m_5898_(player, 2001, basePos, Block.m_49956_(baseState));
            }
        }
        // The inherited break handling always runs, including for survival players, who take this
        // path only.
        super.m_5707_(level, pos, state, player);
    }
}
