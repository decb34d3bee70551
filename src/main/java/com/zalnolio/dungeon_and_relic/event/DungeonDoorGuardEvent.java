/*
 * Keeps players in the dungeon dimension from reaching the back side of closed sealed dungeon
 * doors. On each start-phase player tick on the server, it checks the cached door positions, and a
 * player within 3 blocks of a door's back side is teleported to a standing point in front of it.
 * Once in twenty ticks, a cube around the player is scanned to add closed doors it finds. The tick
 * loop drops cached entries that are no longer closed doors, so the cache is shared across all
 * players and prunes itself.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.block.DungeonSealedDoorBlock;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonDoorGuardEvent {
    /**
     * Shared by every player's tick handler. A concurrent key set lets the correction loop remove
     * stale entries while it iterates, without a ConcurrentModificationException.
     */
    public static final Set<BlockPos> CLOSED_DOORS = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return; // 在移动处理前执行
        if (event.player.m_9236_().m_5776_()) return;

        if (event.player instanceof ServerPlayer serverPlayer) {
            ServerLevel level = serverPlayer.m_284548_();
            if (level.m_46472_() != DungeonPlayerEvents.DUNGEON_DIMENSION) return;
            if (serverPlayer.m_5833_() || serverPlayer.m_7500_()) return;

            Vec3 playerPos = serverPlayer.m_20182_();
            BlockPos playerBlockPos = serverPlayer.m_20183_();

            // 1. 高速拦截与校正
            for (BlockPos checkPos : CLOSED_DOORS) {
                Vec3 doorCenter = Vec3.m_82512_(checkPos);
                // Squared distance, so 9 means 3 blocks: only a player at the door itself is
                // corrected, and farther doors are skipped without a block lookup.
                if (playerPos.m_82557_(doorCenter) > 9) continue; // 3格

                BlockState state = level.m_8055_(checkPos);
                // Entries whose block is no longer a sealed door, or whose OPEN property is true,
                // are dropped here. The set keeps only closed doors, so an opened door stops
                // blocking without any other signal.
                if (!(state.m_60734_() instanceof DungeonSealedDoorBlock) || state.m_61143_(DungeonSealedDoorBlock.OPEN)) {
                    CLOSED_DOORS.remove(checkPos);
                    continue;
                }

                Direction facing = state.m_61143_(BlockStateProperties.f_61374_);
                // A positive dot product with the player's normalised horizontal offset means the
                // player is on the backDir side. Example: backDir (1,0,0) and a player 0.8 along x
                // and -0.3 along z from the centre normalise to about (0.94,0,-0.35), giving a dot
                // of 0.94, so the push runs.
                Vec3 backDir = new Vec3(facing.m_122429_(), 0, facing.m_122431_());
                Vec3 toPlayer = playerPos.m_82546_(doorCenter);
                Vec3 toPlayerHoriz = new Vec3(toPlayer.f_82479_, 0, toPlayer.f_82481_);

                // A player exactly above or below the centre has no horizontal offset to
                // normalise, so that door is passed over.
                if (toPlayerHoriz.m_82556_() > 0) {
                    toPlayerHoriz = toPlayerHoriz.m_82541_();
                    if (toPlayerHoriz.m_82526_(backDir) > 0) { // 玩家尝试从背面接触
                        pushPlayerToFront(serverPlayer, level, checkPos, facing);
                        // Returning ends the handler after one push, so further doors and the
                        // periodic scan wait for a later tick.
                        return;
                    }
                }
            }

            // 2. 冷启动扫描
            if (serverPlayer.f_19797_ % 20 == 0) {
                // The cube spans 41 blocks per axis, which is 68,921 block lookups per scan. A
                // door more than 20 blocks away on any axis is not cached until the player comes
                // closer.
                int scanRadius = 20;
                for (int dx = -scanRadius; dx <= scanRadius; dx++) {
                    for (int dy = -scanRadius; dy <= scanRadius; dy++) {
                        for (int dz = -scanRadius; dz <= scanRadius; dz++) {
                            BlockPos checkPos = playerBlockPos.m_7918_(dx, dy, dz);
                            BlockState state = level.m_8055_(checkPos);
                            if (state.m_60734_() instanceof DungeonSealedDoorBlock && !state.m_61143_(DungeonSealedDoorBlock.OPEN)) {
                                CLOSED_DOORS.add(checkPos);
                            }
                        }
                    }
                }
            }
        }
    }

    // --- 直接覆盖玩家坐标 ---
    private static void pushPlayerToFront(ServerPlayer player, ServerLevel level, BlockPos doorPos, Direction facing) {
        Direction frontDir = facing.m_122424_();

        // 尝试寻找安全的点
        Vec3 safePos = findSafeFrontPosition(level, doorPos, facing);

        // 如果没找到安全点，直接拉到门前 2 格（底部中心，不加 0.5）
        if (safePos == null) {
            safePos = Vec3.m_82539_(doorPos.m_5484_(frontDir, 2));
        }

        // 清除速度：防止残留的"向后撞门"速度再次把玩家弹回背面
        player.m_20334_(0, 0, 0);

        // 标记实体运动已改变，以便同步给客户端
        player.f_19864_ = true;

        // 强制同步传送，重置客户端位置
        player.m_8999_(level, safePos.f_82479_, safePos.f_82480_, safePos.f_82481_, player.m_146908_(), player.m_146909_());

        // 再次确保速度为0
        player.m_20334_(0, 0, 0);
    }

    /**
     * Tries distances 1 to 3 in front of the door, nearest first, and at each distance looks from
     * the door's level down 3 blocks. The first hit is therefore the nearest, highest ground whose
     * two blocks above pass the headroom check. Example: a door at y 64 with ground at y 63 one
     * step out gives a point at y 64. Returns null if all 12 candidates fail.
     */
    private static Vec3 findSafeFrontPosition(ServerLevel level, BlockPos pos, Direction facing) {
        Direction frontDir = facing.m_122424_();
        for (int d = 1; d <= 3; d++) {
            BlockPos checkPos = pos.m_5484_(frontDir, d);
            // 向下搜索 3 格找地面
            for (int dy = 0; dy >= -3; dy--) {
                BlockPos targetPos = checkPos.m_7918_(0, dy, 0);
                boolean isSolid = level.m_8055_(targetPos).m_60796_(level, targetPos) ||
                        !level.m_8055_(targetPos).m_60812_(level, targetPos).m_83281_();
                if (isSolid) {
                    BlockPos above1 = targetPos.m_7494_();
                    BlockPos above2 = targetPos.m_6630_(2);
                    // 确保安全区高度匹配且无碰撞
                    if (level.m_8055_(above1).m_60795_() && level.m_8055_(above2).m_60795_()) {
                        if (targetPos.m_123342_() <= pos.m_123342_()) { // 确保没有往上爬结构
                            return Vec3.m_82539_(above1);
                        }
                    }
                }
            }
        }
        return null;
    }
}
