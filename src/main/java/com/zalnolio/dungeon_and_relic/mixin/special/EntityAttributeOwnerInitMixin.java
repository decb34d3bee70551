/*
 * Once an entity has been added to its world, records it as the owner of its f_22276_ and f_22281_
 * attribute instances. These are the same two attributes the dimension blocker checks, so later
 * modifier additions on them can be traced back to this entity.
 */
package com.zalnolio.dungeon_and_relic.mixin.special;

import com.zalnolio.dungeon_and_relic.util.IDungeonAttributeAccessor;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public class EntityAttributeOwnerInitMixin {

    /**
     * remap = false makes the target name onAddedToWorld be used as written, without mapping
     * lookup.
     */
    @Inject(method = "onAddedToWorld", at = @At("TAIL"), remap = false)
    private void onAddedToWorld(CallbackInfo ci) {
        Entity entity = (Entity) (Object) this;
        // Non-living entities are skipped. A lookup result that is not an accessor, including
        // null, fails the instanceof check and is ignored.
        if (entity instanceof LivingEntity living) {
            AttributeInstance healthAttr = living.m_21051_(Attributes.f_22276_);
            if (healthAttr instanceof IDungeonAttributeAccessor healthAccessor) {
                healthAccessor.dungeon_and_relic$setOwner(living);
            }
            AttributeInstance attackAttr = living.m_21051_(Attributes.f_22281_);
            if (attackAttr instanceof IDungeonAttributeAccessor attackAccessor) {
                attackAccessor.dungeon_and_relic$setOwner(living);
            }
        }
    }
}
