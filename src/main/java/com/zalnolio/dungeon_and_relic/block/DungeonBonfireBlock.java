/*
 * Implements a bonfire block that revives downed party members and refills revive charges for
 * players nearby. Its LIT state shows whether it can be used now. When a player interacts, the
 * handler checks three gates: the "bonfire_disabled" curse, a cooldown counted from the last use,
 * and a minimum pending difficulty from config. All three are read from the overworld's
 * DungeonWorldData, so every bonfire shares one cooldown and one set of conditions.
 * DungeonBonfireBlockEntity repeats the same gates once every 20 ticks to keep LIT in step.
 * Revival runs even when a gate fails; only lighting, refilling, effects and the cooldown reset
 * are skipped.
 */
package com.zalnolio.dungeon_and_relic.block;

import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.event.DungeonPartyReviveHandler;
import com.zalnolio.dungeon_and_relic.registry.ModBlockEntities;
import com.zalnolio.dungeon_and_relic.registry.ModSounds;
import com.zalnolio.dungeon_and_relic.util.DungeonReviveCharges;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class DungeonBonfireBlock extends BaseEntityBlock {

    /**
     * Both the periodic tick and the interaction handler rewrite this flag, and the ambient
     * particles play only while it is true.
     */
    public static final BooleanProperty LIT = BooleanProperty.m_61465_("lit");

    /**
     * Half-width in blocks of the cube around the bonfire whose players get charges; because it is
     * a cube, its corners reach further than 6 blocks diagonally.
     */
    private static final double EFFECT_RADIUS = 6.0;

    /**
     * The same box is returned by both shape queries below, so the bonfire's outline and its other
     * shape never differ.
     */
    private static final VoxelShape SHAPE =
            Block.m_49796_(2, 0, 2, 14, 12, 14);

    public DungeonBonfireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A newly placed bonfire starts dark and stays dark until a tick at a multiple of 20 finds
        // it usable or a use succeeds.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(LIT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // LIT must be registered here, otherwise the default-state call in the constructor and
        // every later read of LIT would fail.
        builder.m_61104_(LIT);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DungeonBonfireBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is tied to the registered bonfire entity type, and the lambda only forwards
        // to the static tick.
        return m_152132_(type, ModBlockEntities.DUNGEON_BONFIRE_ENTITY.get(), (blockLevel, blockPos, blockState, blockEntity) ->
                DungeonBonfireBlockEntity.tick(blockLevel, blockPos, blockState, blockEntity));
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Unlit bonfires show no ambient particles.
        if (!state.m_61143_(LIT)) return;

        // Particles spawn at the block centre; the second one starts 0.2 higher and rises at 0.02
        // instead of 0.05.
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.5;
        double z = pos.m_123343_() + 0.5;

        level.m_7106_(ParticleTypes.f_123744_, x, y, z, 0, 0.05, 0);
        level.m_7106_(ParticleTypes.f_123762_, x, y + 0.2, z, 0, 0.02, 0);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only reports success; every check, revival and state change runs on the
        // server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // This cast gives access to the server's overworld and player list; a level that is not on
        // the client and not a ServerLevel stops here as well.
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;

        // Dungeon state always comes from the overworld's data, whichever dimension the bonfire
        // sits in.
        ServerLevel overworld = serverLevel.m_7654_().m_129783_();
        DungeonWorldData worldData = DungeonWorldData.get(overworld);

        // Each gate only clears this flag and sends its own message, so one click can produce up
        // to three refusal messages.
        boolean canUseBonfire = true;

        // 焚き火無効の呪いチェック
        if (worldData.isCursedActive() && "bonfire_disabled".equals(worldData.getCursedEffectType())) {
            if (state.m_61143_(LIT)) {
                // Every failing gate also puts the fire out, so the block's look matches the
                // refusal.
                level.m_7731_(pos, state.m_61124_(LIT, false), 3);
            }
            player.m_213846_(Component.m_237115_("message.dungeon_and_relic.bonfire.cursed"));
            canUseBonfire = false;
        }

        // クールダウンチェック
        int cooldownSeconds = DungeonModConfig.BONFIRE_COOLDOWN_SECONDS.get();
        // Converts the config value from seconds to ticks; for example, 30 seconds becomes 600
        // ticks.
        long cooldownTicks = cooldownSeconds * 20L;
        long currentTime = level.m_46467_();

        // A stored time of 0 or less counts as never used. Example: last use at 1000, now 1300,
        // cooldown 600; the elapsed 300 is below 600, so the remaining time is (600-300)/20 = 15
        // seconds, rounded down.
        if (worldData.getLastBonfireUseTime() > 0 &&
                (currentTime - worldData.getLastBonfireUseTime()) < cooldownTicks) {
            long remainingSeconds = (cooldownTicks - (currentTime - worldData.getLastBonfireUseTime())) / 20;
            if (state.m_61143_(LIT)) {
                level.m_7731_(pos, state.m_61124_(LIT, false), 3);
            }
            player.m_213846_(Component.m_237110_("message.dungeon_and_relic.bonfire.cooldown", remainingSeconds));
            canUseBonfire = false;
        }

        // 難易度チェック
        int minDifficulty = DungeonModConfig.BONFIRE_MIN_DIFFICULTY.get();
        // A configured minimum of 6 or more refuses every use; otherwise a minimum of 3 rejects
        // pending difficulty 2 and accepts 3.
        if (minDifficulty >= 6 || worldData.getPendingDifficulty() < minDifficulty) {
            if (state.m_61143_(LIT)) {
                level.m_7731_(pos, state.m_61124_(LIT, false), 3);
            }
            player.m_213846_(Component.m_237115_("message.dungeon_and_relic.bonfire.low_difficulty"));
            canUseBonfire = false;
        }

        // --- ダウンパーティメンバー蘇生試行 (2人以上のパーティ時) ---
        Set<UUID> partyUuids = DungeonPartyReviveHandler.partyIn(serverLevel);

        // Revival happens before canUseBonfire is acted on, so with two or more party members,
        // downed members are revived even when the bonfire is cursed, cooling down or below
        // difficulty.
        if (partyUuids.size() >= 2) {
            // 蘇生テレポート先。既定は使用者の位置で、同じディメンションに生存メンバーがいればその位置を使用。
            Vec3 revivePos = player.m_20182_();
            for (UUID uuid : partyUuids) {
                ServerPlayer member = serverLevel.m_7654_().m_6846_().m_11259_(uuid);
                // 見つかり、ダウンしていない、同じディメンションにいるメンバーを候補とする
                if (member != null && !DungeonPartyReviveHandler.isDowned(member) && member.m_9236_().m_46472_() == serverLevel.m_46472_()) {
                    revivePos = member.m_20182_();
                    break;
                }
            }

            // Downed members are revived whatever dimension they are in, and all of them go to the
            // same revivePos.
            boolean revivedAny = false;
            for (UUID uuid : partyUuids) {
                ServerPlayer member = serverLevel.m_7654_().m_6846_().m_11259_(uuid);

                // 見つかり、ダウンしているメンバーを蘇生
                if (member != null && DungeonPartyReviveHandler.isDowned(member)) {
                    DungeonPartyReviveHandler.revivePlayer(member, revivePos);
                    // 使用者に通知
                    player.m_213846_(Component.m_237110_("message.dungeon_and_relic.bonfire.revived_target", member.m_5446_()));
                    // 蘇生されたプレイヤーに通知
                    member.m_213846_(Component.m_237115_("message.dungeon_and_relic.revived_by_bonfire"));
                    revivedAny = true;
                }
            }

            // Only the clicking player is told when nobody was downed.
            if (!revivedAny) {
                player.m_213846_(Component.m_237115_("message.dungeon_and_relic.bonfire.no_downed_members"));
            }
        }
        // --- 蘇生試行終了 ---


        if (!canUseBonfire) {
            // Stopping here skips lighting, refilling and effects, and leaves the last-use time
            // unchanged so the cooldown does not restart.
            return InteractionResult.CONSUME;
        }

        // 焚き火を点火
        if (!state.m_61143_(LIT)) {
            level.m_7731_(pos, state.m_61124_(LIT, true), 3);
        }

        // 生存パーティ人数が1人以下なら2チャージ、それ以外は1チャージ
        int maxCharges = worldData.getActivePartySize() <= 1 ? 2 : 1;

        // 半径6ブロック以内のプレイヤーにチャージ
        AABB area = new AABB(pos).m_82400_(EFFECT_RADIUS);
        // Every ServerPlayer inside the box is passed to DungeonReviveCharges.set with the same
        // value, whether or not they belong to the party.
        var nearbyPlayers = serverLevel.m_45976_(ServerPlayer.class, area);
        for (ServerPlayer nearby : nearbyPlayers) {
            DungeonReviveCharges.set(nearby, maxCharges);
            nearby.m_213846_(Component.m_237110_("message.dungeon_and_relic.bonfire.refilled", maxCharges));
        }

        // 火柱パーティクル
        serverLevel.m_8767_(ParticleTypes.f_123744_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5,
                50, 0.3, 0.3, 0.3, 0.05);
        serverLevel.m_8767_(ParticleTypes.f_123755_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5,
                10, 0.3, 0.3, 0.3, 0.02);

        level.m_5594_(null, pos, ModSounds.BONFIRE_ACTIVATE.get(), SoundSource.BLOCKS, 1.0f, 1.0f);

        // Recording the current time restarts the shared cooldown, so with a non-zero cooldown the
        // block's tick switches LIT back off within 20 ticks.
        worldData.setLastBonfireUseTime(currentTime);

        return InteractionResult.SUCCESS;
    }
}
