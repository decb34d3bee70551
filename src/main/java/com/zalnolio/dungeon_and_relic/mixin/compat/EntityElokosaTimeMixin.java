/*
 * Makes the static EntityElokosa.isDayTime return false for any Level whose m_46472_ equals
 * DungeonPlayerEvents.DUNGEON_DIMENSION, so it is never day there; other levels reach the original
 * method.
 */
package com.zalnolio.dungeon_and_relic.mixin.compat;

import com.zalnolio.dungeon_and_relic.event.DungeonPlayerEvents;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.bobmowzie.mowziesmobs.server.entity.elokosa.EntityElokosa", remap = false)
public class EntityElokosaTimeMixin {

    @Inject(method = "isDayTime", at = @At("HEAD"), cancellable = true, remap = false)
    private static void dungeonAndRelic$forceNight(Level level, CallbackInfoReturnable<Boolean> cir) {
        if (level.m_46472_().equals(DungeonPlayerEvents.DUNGEON_DIMENSION)) {
            cir.setReturnValue(false);
        }
    }
}
