/*
 * Moves a player's pets and allies out of the dungeon level to the player's stored return point
 * when the player is sent back. evacuatePlayerPets reads the return dimension and coordinates from
 * the player's persistent data and collects matching living entities with isPlayerPetOrAlly. It
 * then hands each one to teleportEntitySafely. That method loads the target area, asks
 * findSafePosition for a nearby spot with solid footing and room for the entity's box (checked by
 * isSpaceSafe), and moves the entity there. When the entity is in another level, it crosses
 * through a Forge ITeleporter.
 */
package com.zalnolio.dungeon_and_relic.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.ITeleporter;

public final class DungeonPetEvacuator {

    private DungeonPetEvacuator() {
    }

    /**
     * エンティティが「このプレイヤーに属するペットか」を判定する
     */
    public static boolean isPlayerPetOrAlly(LivingEntity entity, Player player) {
        // The player itself, other players (teammates are allies too) and dead entities are never
        // counted as pets.
        if (entity == player || entity instanceof Player || entity.m_21224_()) return false;

        // 1. TamableAnimal（オオカミ、猫など）の飼い主判定
        if (entity instanceof TamableAnimal tamable && tamable.m_269323_() == player) {
            return true;
        }

        // 2. 味方関係の判定
        if (entity.m_7307_(player)) {
            return true;
        }

        // 3. 万が一の保険：自分がNBTで "DungeonOwnerUUID" を追加した動物や召喚獣
        if (entity.getPersistentData().m_128441_("DungeonOwnerUUID")) {
            if (entity.getPersistentData().m_128342_("DungeonOwnerUUID").equals(player.m_20148_())) {
                return true;
            }
        }

        return false;
    }

    /**
     * プレイヤーを地上に帰すとき、同じダンジョン次元にいるペットを帰還座標へワープさせる
     */
    public static void evacuatePlayerPets(ServerLevel dungeonLevel, ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        ServerLevel targetLevel = resolveReturnLevel(player, tag);

        // 帰還座標 (プレイヤーと同じ場所に転送する)
        double targetX = tag.m_128441_("MineQuestReturnX") ? tag.m_128459_("MineQuestReturnX") : targetLevel.m_220360_().m_123341_();
        double targetY = tag.m_128441_("MineQuestReturnY") ? tag.m_128459_("MineQuestReturnY") : targetLevel.m_220360_().m_123342_();
        double targetZ = tag.m_128441_("MineQuestReturnZ") ? tag.m_128459_("MineQuestReturnZ") : targetLevel.m_220360_().m_123343_();
        // The (int) casts truncate toward zero, so a stored X of -3.7 gives block -3 and 12.9
        // gives 12.
        BlockPos baseReturnPos = new BlockPos((int) targetX, (int) targetY, (int) targetZ);

        // ダンジョン次元にいる「プレイヤーの味方」を探して帰還させる
        List<LivingEntity> petsToEvacuate = new ArrayList<>();
        // Entities are gathered into a list first and teleported afterwards, so none is moved out
        // of this level while its entity iteration is running.
        dungeonLevel.m_8583_().forEach(entity -> {
            if (entity instanceof LivingEntity living && isPlayerPetOrAlly(living, player)) {
                petsToEvacuate.add(living);
            }
        });

        for (LivingEntity pet : petsToEvacuate) {
            teleportEntitySafely(targetLevel, pet, baseReturnPos);
        }
    }

    /**
     * Returns the level named by MineQuestReturnDim when that string parses and the server has
     * such a level. A missing tag, an unparsable id or an unknown dimension all fall back to the
     * level for Level.f_46428_.
     */
    private static ServerLevel resolveReturnLevel(ServerPlayer player, CompoundTag tag) {
        if (tag.m_128441_("MineQuestReturnDim")) {
            ResourceLocation dimLoc = ResourceLocation.m_135820_(tag.m_128461_("MineQuestReturnDim"));
            if (dimLoc != null) {
                ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, dimLoc);
                ServerLevel level = player.m_20194_().m_129880_(dimKey);
                if (level != null) {
                    return level;
                }
            }
        }
        return player.m_20194_().m_129880_(Level.f_46428_);
    }

    private static void teleportEntitySafely(ServerLevel targetLevel, LivingEntity entity, BlockPos centerPos) {
        // The >> 4 shifts turn block coordinates into 16-block column indices (37 gives 2, -1
        // gives -1), so that area is loaded before findSafePosition reads its blocks.
        targetLevel.m_6325_(centerPos.m_123341_() >> 4, centerPos.m_123343_() >> 4);

        // safePos is computed before the branch so the anonymous teleporter below can capture it.
        BlockPos safePos = findSafePosition(targetLevel, entity, centerPos);

        if (entity.m_9236_() != targetLevel) {
            entity.changeDimension(targetLevel, new ITeleporter() {
                        @Override
                        public Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel destWorld, float yaw, Function<Boolean, Entity> repositionEntity) {
                            // apply(false) yields the entity as placed in the destination level,
                            // or null; only a non-null result is moved to the centre of safePos.
                            Entity e = repositionEntity.apply(false);
                            if (e != null) {
                                e.m_6021_(safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5);
                            }
                            return e;
                        }
                    }
            );
        } else {
            entity.m_6021_(safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5);
        }
    }

    /**
     * Searches square rings around center with radius 0 to 8. In each column it tries heights 0,
     * +1, -1, +2, -2, +3, -3, so the nearest level wins. That is at most 17 x 17 columns x 7
     * heights = 2023 checks before falling back to center.
     */
    private static BlockPos findSafePosition(ServerLevel level, LivingEntity entity, BlockPos center) {
        double width = entity.m_20205_();
        double height = entity.m_20206_();
        
        for (int r = 0; r <= 8; r++) {
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    // Skips inner cells, which smaller radii already tried. At r = 0 the only cell
                    // is center, and r = 2 visits the 16 border cells of a 5 x 5 square.
                    if (Math.abs(x) != r && Math.abs(z) != r && r > 0) continue;
                    
                    BlockPos testPos = center.m_7918_(x, 0, z);
                    for (int yOffset : new int[]{0, 1, -1, 2, -2, 3, -3}) {
                        BlockPos checkPos = testPos.m_7918_(0, yOffset, 0);
                        if (isSpaceSafe(level, checkPos, width, height)) {
                            return checkPos;
                        }
                    }
                }
            }
        }
        // With no spot found, the entity goes to center unchecked.
        return center;
    }

    /**
     * 指定座標に指定のバウンディングボックス（width, height）のエンティティが入るスペースが安全かチェック
     */
    private static boolean isSpaceSafe(ServerLevel level, BlockPos pos, double width, double height) {
        // 足元にブロックがあるか
        BlockPos groundPos = pos.m_7495_();
        // The block below must pass m_280296_, or the spot is rejected before the box test.
        if (!level.m_8055_(groundPos).m_280296_()) {
            return false;
        }
        
        // The box is centred on the block's middle horizontally and rises from its floor: width
        // 0.6 at block x 10 spans 10.2 to 10.8.
        AABB box = new AABB(
                pos.m_123341_() + 0.5 - width / 2, pos.m_123342_(), pos.m_123343_() + 0.5 - width / 2,
                pos.m_123341_() + 0.5 + width / 2, pos.m_123342_() + height, pos.m_123343_() + 0.5 + width / 2
        );
        
        return level.m_45772_(box);
    }
}
