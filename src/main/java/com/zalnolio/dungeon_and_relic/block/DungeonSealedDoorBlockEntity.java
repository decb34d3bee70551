/*
 * Block entity that runs the door's timed opening and ties the door to dungeon sessions. When
 * onHit lights the base block, tick counts animationTicks. At 1 the screen shakes, at 28 a sound
 * and a non-destructive explosion play, and from 145 the server opens every part, after which
 * clients switch from the opening to the open animation. Block events and data packets keep the
 * client animation states in step with the block state. On the server the entity registers with
 * DungeonWorldData on load and unregisters on removal. It compares lastProcessedSessionId with the
 * current session, on load and every tick, so that a door opened in an earlier session closes
 * again.
 */
package com.zalnolio.dungeon_and_relic.block;

import com.github.L_Ender.cataclysm.blocks.Door_of_Seal_Block;
import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.github.L_Ender.cataclysm.init.ModSounds;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.event.DungeonPlayerEvents;
import com.zalnolio.dungeon_and_relic.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DungeonSealedDoorBlockEntity extends BlockEntity {
    /**
     * Block event ids handled in m_7531_: 1 starts the opening animation, 2 resets both
     * animations, and other ids go to the superclass.
     */
    private static final int EVENT_START_OPENING = 1;
    static final int EVENT_RESET_CLOSED  = 2;

    public int animationTicks;
    public int tickCount;
    /**
     * Read once from the horizontal facing of the constructing state; only the render box uses it.
     */
    public Direction facing;
    public AnimationState openingAnimationState = new AnimationState();
    public AnimationState openAnimationState    = new AnimationState();

    /**
     * -1 marks an entity that has never recorded a session, and onLoad skips its reset check in
     * that case.
     */
    private long lastProcessedSessionId = -1;

    public DungeonSealedDoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DUNGEON_SEALED_DOOR_ENTITY.get(), pos, state);
        this.facing = state.m_61143_(BlockStateProperties.f_61374_);
    }

    /**
     * Unknown names get a fresh, never-started state rather than a shared field.
     */
    public AnimationState getAnimationState(String input) {
        if ("opening".equals(input)) return openingAnimationState;
        if ("open".equals(input))    return openAnimationState;
        return new AnimationState();
    }

    @Override
    public void m_142466_(CompoundTag compound) {
        super.m_142466_(compound);
        // Type 99 accepts any numeric tag and type 4 is a long; missing keys keep the field
        // defaults.
        if (compound.m_128425_("animationTicks", 99)) {
            this.animationTicks = compound.m_128451_("animationTicks");
        }
        if (compound.m_128425_("lastProcessedSessionId", 4)) {
            this.lastProcessedSessionId = compound.m_128454_("lastProcessedSessionId");
        }
    }

    @Override
    public boolean m_7531_(int id, int type) {
        if (id == EVENT_START_OPENING) {
            // The animation start is stamped with tickCount, which runs on both sides.
            openingAnimationState.m_216977_(tickCount);
            return true;
        }
        if (id == EVENT_RESET_CLOSED) {
            openingAnimationState.m_216973_();
            openAnimationState.m_216973_();
            animationTicks = 0;
            return true;
        }
        return super.m_7531_(id, type);
    }

    public static void tick(Level level, BlockPos pos, BlockState blockState, DungeonSealedDoorBlockEntity entity) {
        // tickCount advances on every side and serves as the clock for animation start times.
        entity.tickCount++;

        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            entity.checkSessionReset(serverLevel, pos, blockState);
        }

        // Only a lit door advances. While it is not yet open, animationTicks drives the timed
        // effects: 145 ticks at 20 ticks per second is about 7 seconds.
        if (blockState.m_60734_() instanceof DungeonSealedDoorBlock && blockState.m_61143_(DungeonSealedDoorBlock.LIT)) {
            entity.animationTicks++;
            if (!blockState.m_61143_(DungeonSealedDoorBlock.OPEN)) {
                if (entity.animationTicks == 1) {
                    ScreenShake_Entity.ScreenShake(level, Vec3.m_82512_(pos), 20.0f, 0.05f, 0, 120);
                }
                if (entity.animationTicks == 28) {
                    level.m_5594_(null, pos, ModSounds.DOOR_OF_SEAL_OPEN.get(), SoundSource.BLOCKS, 4.0f,
                            level.f_46441_.m_188501_() * 0.2f + 1.0f);
                    float x = pos.m_123341_() + 0.5f;
                    float y = pos.m_123342_();
                    float z = pos.m_123343_() + 0.5f;
                    if (!level.f_46443_) {
                        level.m_254849_(null, x, y + 1.0f, z, 2.0f, Level.ExplosionInteraction.NONE);
                    }
                }
                // Using >= rather than == still opens the door if the exact tick is missed. Once
                // OPEN is set, the next tick takes the else branch.
                if (entity.animationTicks >= 145 && !level.f_46443_) {
                    DungeonSealedDoorBlock.setOpenForAllParts((ServerLevel) level, pos, blockState);
                }
            } else {
                // Once open, animationTicks is held at 0, and clients drop the opening animation
                // and run the open animation from tickCount.
                entity.animationTicks = 0;
                if (level.f_46443_) {
                    entity.openingAnimationState.m_216973_();
                    entity.openAnimationState.m_216982_(entity.tickCount);
                }
            }
        }
    }

    // Closes the door again once a new dungeon session has started.
    private void checkSessionReset(ServerLevel level, BlockPos pos, BlockState blockState) {
        // Resets apply only in the dungeon dimension, but the session data is kept in the
        // overworld's saved data.
        if (level.m_46472_() != DungeonPlayerEvents.DUNGEON_DIMENSION) return;

        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        if (overworld == null) return;

        DungeonWorldData worldData = DungeonWorldData.get(overworld);

        if (worldData.isDebugMode()) return;
        long currentSession = worldData.getCurrentSessionId();
        // Each session id is handled once per entity. Marking the entity changed saves the new id,
        // so a reload does not repeat the reset.
        if (currentSession == lastProcessedSessionId) return;

        lastProcessedSessionId = currentSession;
        m_6596_();

        // Every part's entity records the session, but only the row-0 center resets, and only when
        // it is lit or open, so resetDoor runs once per door.
        boolean isBase = blockState.m_61143_(DungeonSealedDoorBlock.PART) == Door_of_Seal_Block.Door_Of_Seal_Part.CENTER
                && blockState.m_61143_(DungeonSealedDoorBlock.Y_OFFSET) == 0;
        if (isBase && (blockState.m_61143_(DungeonSealedDoorBlock.LIT) || blockState.m_61143_(DungeonSealedDoorBlock.OPEN))) {
            DungeonSealedDoorBlock.resetDoor(level, pos, blockState);
        }
    }

    public void onHit(Level level) {
        BlockPos pos = this.m_58899_();
        BlockState state = this.m_58900_();
        // Setting LIT with flag 2 lets tick start counting. The block event starts the opening
        // animation on clients. A door that is already lit is left untouched.
        if (!state.m_61143_(DungeonSealedDoorBlock.LIT)) {
            level.m_7731_(pos, state.m_61124_(DungeonSealedDoorBlock.LIT, true), 2);
            level.m_7696_(pos, state.m_60734_(), EVENT_START_OPENING, 0);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // Update packets and the update tag carry the full saved data, animationTicks and session
        // id, to clients.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        super.onDataPacket(connection, packet);
        // When the received block state is unlit, client animations are cleared, so a door reset
        // on the server stops showing its opening or open animation.
        if (packet.m_131708_() != null) {
            m_142466_(packet.m_131708_());
            if (this.f_58857_ != null && this.f_58857_.f_46443_) {
                if (!this.m_58900_().m_61143_(DungeonSealedDoorBlock.LIT)) {
                    openingAnimationState.m_216973_();
                    openAnimationState.m_216973_();
                    animationTicks = 0;
                }
            }
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();

        // Applies the same client-side clearing when the entity loads into an unlit door.
        if (this.f_58857_.f_46443_ && !this.m_58900_().m_61143_(DungeonSealedDoorBlock.LIT)) {
            openingAnimationState.m_216973_();
            openAnimationState.m_216973_();
            animationTicks = 0;
        }

        if (!this.f_58857_.f_46443_ && this.f_58857_ instanceof ServerLevel serverLevel) {
            ServerLevel overworld = serverLevel.m_7654_().m_129880_(Level.f_46428_);
            if (overworld != null) {
                DungeonWorldData worldData = DungeonWorldData.get(overworld);
                // The door is registered before the debug check, so it is tracked even in debug
                // mode.
                worldData.addDoor(this.f_58858_);
                if (worldData.isDebugMode()) return;
                long currentSession = worldData.getCurrentSessionId();
                // Only a door that recorded an older session is reset here. For example, stored 3
                // with current 5 resets, while stored -1 is left for the tick check.
                if (lastProcessedSessionId != -1 && lastProcessedSessionId < currentSession) {
                    BlockState state = this.m_58900_();
                    boolean isBase = state.m_61143_(DungeonSealedDoorBlock.PART) == Door_of_Seal_Block.Door_Of_Seal_Part.CENTER
                            && state.m_61143_(DungeonSealedDoorBlock.Y_OFFSET) == 0;
                    if (isBase && (state.m_61143_(DungeonSealedDoorBlock.LIT) || state.m_61143_(DungeonSealedDoorBlock.OPEN))) {
                        DungeonSealedDoorBlock.resetDoor(serverLevel, this.f_58858_, state);
                    }
                    lastProcessedSessionId = currentSession;
                    m_6596_();
                }
            }
        }
    }

    @Override
    public void m_7651_() {
        // Unregisters the position from the overworld's door list when the entity is removed on
        // the server.
        if (!this.f_58857_.f_46443_ && this.f_58857_ instanceof ServerLevel serverLevel) {
            ServerLevel overworld = serverLevel.m_7654_().m_129880_(Level.f_46428_);
            if (overworld != null) {
                DungeonWorldData.get(overworld).removeDoor(this.f_58858_);
            }
        }
        super.m_7651_();
    }

    @Override
    protected void m_183515_(CompoundTag compound) {
        super.m_183515_(compound);
        // Saved under the same keys that load reads back.
        compound.m_128405_("animationTicks", animationTicks);
        compound.m_128356_("lastProcessedSessionId", lastProcessedSessionId);
    }

    @Override
    public AABB getRenderBoundingBox() {
        AABB bounds = super.getRenderBoundingBox();
        // The box is widened 3 blocks to each side across the facing and 8 blocks up, so the
        // five-wide, eight-tall door keeps rendering when its base block is off-screen.
        bounds = bounds.m_82369_(new Vec3(facing.m_122427_().m_253071_()).m_82490_(3.0));
        bounds = bounds.m_82369_(new Vec3(facing.m_122428_().m_253071_()).m_82490_(3.0));
        bounds = bounds.m_82363_(0.0, 8.0, 0.0);
        return bounds;
    }
}
