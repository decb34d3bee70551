/*
 * Keeps EntityElokosa in its night form while it is in DungeonPlayerEvents.DUNGEON_DIMENSION.
 * getNightForm is forced to return true there, and setNightForm calls that would switch the form
 * off are dropped. @Pseudo keeps a missing target class from failing the load, and remap is off
 * because the target names are not remapped.
 */
package com.zalnolio.dungeon_and_relic.mixin.compat;

import com.zalnolio.dungeon_and_relic.event.DungeonPlayerEvents;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.bobmowzie.mowziesmobs.server.entity.elokosa.EntityElokosa", remap = false)
public class EntityElokosaDimensionMixin {

    @Inject(method = "getNightForm", at = @At("HEAD"), cancellable = true, remap = false)
    private void dungeonAndRelic$forceNightForm(CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        if (self.m_9236_().m_46472_().equals(DungeonPlayerEvents.DUNGEON_DIMENSION)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "setNightForm", at = @At("HEAD"), cancellable = true, remap = false)
    private void dungeonAndRelic$preventDayForm(boolean nightForm, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        if (self.m_9236_().m_46472_().equals(DungeonPlayerEvents.DUNGEON_DIMENSION)) {
            // Only false is blocked: setNightForm(true) still runs the original body, and outside
            // the dungeon both values go through.
            if (!nightForm) {
                ci.cancel();
            }
        }
    }
}
