/*
 * Makes the static ForgeEventFactory.getMobGriefingEvent answer false for any level whose
 * dimension ResourceLocation is dungeon_and_relic:dungeon. Every caller that asks it whether
 * griefing is allowed gets no there, and the original method body is skipped. For other levels,
 * and for a null level, the original method runs and gives its usual answer.
 */
package com.zalnolio.dungeon_and_relic.mixin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ForgeEventFactory.class)
public abstract class GlobalMobGriefingFixMixin {

    private static final ResourceLocation DUNGEON_DIM = new ResourceLocation("dungeon_and_relic", "dungeon");

    /**
     * The target method is static, so the handler must be static too and take the same parameters
     * plus the callback.
     */
    @Inject(method = "getMobGriefingEvent", at = @At("HEAD"), cancellable = true, remap = false)
    private static void dungeon_and_relic$blockDungeonGriefing(Level level, Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // The instanceof check also rejects a null level, so a null argument falls through to the
        // normal event.
        if (level instanceof Level) {
            if (level.m_46472_().m_135782_().equals(DUNGEON_DIM)) {
                // 判定を無視して強制的に false（荒らし禁止）を返す
                cir.setReturnValue(false);
            }
        }
    }
}
