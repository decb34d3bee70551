/*
 * Makes the dungeon dimension report a water source fluid state at positions where
 * WaterZoneManager.isInsideActiveZone is true and the block is air. It does this by replacing
 * Level.getFluidState's result before the method body runs. The block state at those positions
 * stays air, so only code that asks for the fluid state sees water. All other positions, and all
 * other dimensions, fall through to the normal lookup.
 */
package com.zalnolio.dungeon_and_relic.mixin;

import com.zalnolio.dungeon_and_relic.util.WaterZoneManager;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public abstract class LevelMixin {

    private static final ResourceLocation DUNGEON_DIM = new ResourceLocation("dungeon_and_relic", "dungeon");

    @Inject(method = "getFluidState", at = @At("HEAD"), cancellable = true)
    private void dungeon_and_relic$virtualWater(BlockPos pos, CallbackInfoReturnable<FluidState> cir) {
        Level level = (Level) (Object) this;

        // ResourceLocation を直接比較
        if (level.m_46472_().m_135782_().equals(DUNGEON_DIM)) {
            // アクティブな水域内の空気ブロックを水源として扱う
            if (WaterZoneManager.isInsideActiveZone(pos) && level.m_8055_(pos).m_60795_()) {
                // Nothing is cached: the zone and the block are checked again on every query, so
                // once isInsideActiveZone returns false the normal fluid state comes back.
                cir.setReturnValue(Fluids.f_76193_.m_76068_(false));
            }
        }
    }
}
