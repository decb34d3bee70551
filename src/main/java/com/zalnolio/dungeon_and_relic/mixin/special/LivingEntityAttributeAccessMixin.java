/*
 * Sets an attribute instance's owner whenever LivingEntity.getAttribute returns one. This covers
 * any attribute, not only the two handled when the entity is added to the world.
 */
package com.zalnolio.dungeon_and_relic.mixin.special;

import com.zalnolio.dungeon_and_relic.util.IDungeonAttributeAccessor;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public class LivingEntityAttributeAccessMixin {

    @Inject(method = "getAttribute", at = @At("RETURN"))
    private void onGetAttribute(Attribute attribute, CallbackInfoReturnable<AttributeInstance> cir) {
        AttributeInstance instance = cir.getReturnValue();
        if (instance != null) {
            LivingEntity entity = (LivingEntity) (Object) this;
            if (instance instanceof IDungeonAttributeAccessor accessor) {
                // Only an unset owner is filled in, so an owner recorded earlier is never
                // replaced. A null return from getAttribute is skipped.
                if (accessor.dungeon_and_relic$getOwner() == null) {
                    accessor.dungeon_and_relic$setOwner(entity);
                }
            }
        }
    }
}
