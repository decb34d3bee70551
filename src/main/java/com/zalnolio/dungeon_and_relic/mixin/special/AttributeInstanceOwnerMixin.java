/*
 * Adds one owner field to every AttributeInstance and exposes it through
 * IDungeonAttributeAccessor. The field starts null and holds whichever entity was last passed to
 * the setter. The init and access mixins fill it in, and the dimension blocker reads it.
 */
package com.zalnolio.dungeon_and_relic.mixin.special;

import com.zalnolio.dungeon_and_relic.util.IDungeonAttributeAccessor;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(AttributeInstance.class)
public class AttributeInstanceOwnerMixin implements IDungeonAttributeAccessor {

    @Unique
    private LivingEntity dungeon_and_relic$ownerEntity;

    @Override
    public void dungeon_and_relic$setOwner(LivingEntity entity) {
        this.dungeon_and_relic$ownerEntity = entity;
    }

    @Override
    public LivingEntity dungeon_and_relic$getOwner() {
        return this.dungeon_and_relic$ownerEntity;
    }
}
