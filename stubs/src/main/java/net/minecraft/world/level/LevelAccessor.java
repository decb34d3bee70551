// Stand-in for Minecraft (not the real code): level access used by blocks: sounds, world events, neighbour updates, difficulty.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gameevent.GameEvent;

public interface LevelAccessor extends LevelReader {
    void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void m_5898_(Player except, int eventId, BlockPos pos, int data);

    void m_6289_(BlockPos pos, Block block);

    DifficultyInstance m_6436_(BlockPos pos);

    void m_220407_(GameEvent event, BlockPos pos, GameEvent.Context context);
}
