/*
 * Makes The_Leviathan_Entity's canInFluidType answer true for any fluid type whenever the entity's
 * m_9236_().m_46472_().m_135782_() equals the location dungeon_and_relic:dungeon; in every other
 * case the original method runs unchanged.
 */
package com.zalnolio.dungeon_and_relic.mixin.cataclysm;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.The_Leviathan_Entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(The_Leviathan_Entity.class)
public abstract class LeviathanFluidTypeMixin {

    private static final ResourceLocation DUNGEON_DIM = new ResourceLocation("dungeon_and_relic", "dungeon");

    @Inject(method = "canInFluidType", at = @At("HEAD"), cancellable = true, remap = false)
    private void dungeon_and_relic$forceWaterTypeInDungeon(FluidType type, CallbackInfoReturnable<Boolean> cir) {
        // The handler runs at HEAD and is cancellable, so setting a return value skips the
        // original body; the FluidType argument is never read, so every type passes.
        if (((The_Leviathan_Entity) (Object) this).m_9236_().m_46472_().m_135782_().equals(DUNGEON_DIM)) {
            cir.setReturnValue(true);
        }
    }
}
