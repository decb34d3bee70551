/*
 * Changes fire behaviour in the level whose dimension ResourceLocation is
 * dungeon_and_relic:dungeon by hooking two FireBlock methods at their start. tryCatchFire is
 * cancelled unless the block at pos is one of the two listed Blocks. canSurvive is forced to false
 * unless the block directly below is one of those same two. Fire therefore only spreads into, and
 * only stays on top of, those blocks. In other dimensions both hooks do nothing and the original
 * methods run.
 */
package com.zalnolio.dungeon_and_relic.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FireBlock.class)
public abstract class DungeonFireProtectionMixin {

    private static final ResourceLocation DUNGEON_DIM = new ResourceLocation("dungeon_and_relic", "dungeon");

    @Inject(
            method = "tryCatchFire",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void dungeon_and_relic$preventAllFireDamage(Level level, BlockPos pos, int chance, RandomSource random, int age, Direction face, CallbackInfo ci) {
        if (level.m_46472_().m_135782_().equals(DUNGEON_DIM)) {
            // Only the block at pos itself is tested; its neighbours play no part in this
            // decision.
            BlockState targetState = level.m_8055_(pos);
            boolean isSafe = targetState.m_60713_(Blocks.f_50134_) ||
                    targetState.m_60713_(Blocks.f_50450_);

            // If the block is not one of the two, the whole spread attempt is skipped and the
            // block stays as it was; for the two listed blocks the original logic decides.
            if (!isSafe) {
                ci.cancel();
            }
        }
    }

    @Inject(method = "canSurvive", at = @At("HEAD"), cancellable = true)
    private void dungeon_and_relic$forceExtinguish(BlockState state, LevelReader level, BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // The pattern match also rules out any LevelReader that is not a Level, so such readers
        // keep the normal survival rules and never reach the dimension check.
        if (level instanceof Level world && world.m_46472_().m_135782_().equals(DUNGEON_DIM)) {
            // 真下が指定ブロックのどちらでもなければ火は存続できない
            boolean noSafeBlockBelow = !level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50134_) &&
                    !level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50450_);

            // Returning false makes the fire count as unable to stay; when a listed block is
            // below, the original canSurvive still decides.
            if (noSafeBlockBelow) {
                cir.setReturnValue(false);
            }
        }
    }
}
