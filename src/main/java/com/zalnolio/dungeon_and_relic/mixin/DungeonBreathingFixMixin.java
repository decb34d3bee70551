/*
 * Hooks the start of LivingEntity.decreaseAirSupply so that an entity whose level's dimension
 * ResourceLocation equals DUNGEON_DIM never loses air: the callback returns the incoming
 * currentAir and the original body is skipped. In every other dimension the callback does nothing
 * and the normal air logic runs.
 */
package com.zalnolio.dungeon_and_relic.mixin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class DungeonBreathingFixMixin {

    /**
     * Created once for the class, and every check compares against it with equals, so both the
     * namespace and the path must match exactly.
     */
    private static final ResourceLocation DUNGEON_DIM = new ResourceLocation("dungeon_and_relic", "dungeon");

    // 酸素が減る処理を呼んだ瞬間に実行キャンセルする
    @Inject(method = "decreaseAirSupply", at = @At("HEAD"), cancellable = true)
    private void dungeon_and_relic$cancelOxygenDepletion(int currentAir, CallbackInfoReturnable<Integer> cir) {
        LivingEntity entity = (LivingEntity)(Object)this;

        // ディメンションIDで判定する
        if (entity.m_9236_().m_46472_().m_135782_().equals(DUNGEON_DIM)) {
            // 実行を抑制: the current air is returned unchanged, so none is lost
            cir.setReturnValue(currentAir);
        }
    }
}
