/*
 * Entrance block that owns a DungeonBlockEntity and, when used, opens that block entity's menu for
 * the clicking player on the server, while the client only reports success. The block position is
 * sent with the screen request so the menu built on the other side can find the block entity
 * again.
 */
package com.zalnolio.dungeon_and_relic.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Entrance block of the dungeon. Right-clicking it opens the dungeon menu of its block entity.
 */
public class DungeonBlock extends BaseEntityBlock {

    public DungeonBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * BaseEntityBlock draws nothing by default, so the normal block model is requested here.
     */
    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DungeonBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client stops here with SUCCESS; the menu is opened only when the server handles the
        // same click.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        // The menu factory in ModMenuTypes reads the block position back from the extra data.
        if (player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof DungeonBlockEntity dungeonBlockEntity) {
            NetworkHooks.openScreen(serverPlayer, dungeonBlockEntity, buf -> buf.m_130064_(pos));
        }
        // CONSUME is returned even when no DungeonBlockEntity is found, so the click ends here and
        // the held item is not used on this block.
        return InteractionResult.CONSUME;
    }
}
