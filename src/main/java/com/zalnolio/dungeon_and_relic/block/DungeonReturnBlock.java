/*
 * Makes a plain block that sends a clicking player back to their recorded return point. On the
 * server, the interaction handler sends a leaving message and then schedules
 * DungeonPlayerEvents.returnPlayerToRecordedPoint as a task for the next tick instead of
 * teleporting right away.
 */
package com.zalnolio.dungeon_and_relic.block;

import com.zalnolio.dungeon_and_relic.event.DungeonPlayerEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * ダンジョンからの帰還ブロック
 * 右クリックすると記録済みの帰還地点へプレイヤーをテレポート。
 */
public class DungeonReturnBlock extends Block {

    public DungeonReturnBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client only reports success; the message and the teleport are handled on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_213846_(
                    Component.m_237115_("message.dungeon_and_relic.return_block.leaving"));

            // サーバーティック後にテレポート（右クリック処理完了後に実行）
            MinecraftServer server = serverPlayer.m_20194_();
            // If the player has no server reference, the message is still sent but no teleport is
            // scheduled.
            if (server != null) {
                server.m_6937_(new TickTask(
                        server.m_129921_() + 1,
                        () -> DungeonPlayerEvents.returnPlayerToRecordedPoint(serverPlayer)));
            }

            return InteractionResult.CONSUME;
        }

        // A player that is not a ServerPlayer also consumes the click, but nothing else happens.
        return InteractionResult.CONSUME;
    }
}
