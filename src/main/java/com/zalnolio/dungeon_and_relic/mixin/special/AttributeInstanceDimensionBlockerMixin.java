/*
 * Cancels adding a transient or permanent modifier to an AttributeInstance when a chain of
 * conditions all hold. Both injections run at the head of their target and share
 * checkAndCancelIfInDungeon. That check reads the owner stored through IDungeonAttributeAccessor,
 * so an instance whose owner was never set is left alone. The checks go from cheapest to most
 * specific: config switch, attribute identity, owner presence, the namespace string from the
 * owner's call chain, the blocked entity id list, and finally a DungeonTags reward tag.
 */
package com.zalnolio.dungeon_and_relic.mixin.special;

import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.reward.DungeonTags;
import com.zalnolio.dungeon_and_relic.util.IDungeonAttributeAccessor;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AttributeInstance.class)
public class AttributeInstanceDimensionBlockerMixin {

    @Inject(
            method = "addTransientModifier",
            at = @At("HEAD"),
            cancellable = true
    )
    private void blockExternalModifiersInDungeonTransient(AttributeModifier modifier, CallbackInfo ci) {
        checkAndCancelIfInDungeon(ci);
    }

    @Inject(
            method = "addPermanentModifier",
            at = @At("HEAD"),
            cancellable = true
    )
    private void blockExternalModifiersInDungeonPermanent(AttributeModifier modifier, CallbackInfo ci) {
        checkAndCancelIfInDungeon(ci);
    }

    /**
     * Returns without cancelling at the first failed check, so the modifier is applied normally.
     * Only when every check passes does ci.cancel() skip the original method. Any exception thrown
     * along the way is caught, which also leaves the modifier applied.
     */
    private void checkAndCancelIfInDungeon(CallbackInfo ci) {
        try {
            if (!DungeonModConfig.BLOCK_EXTERNAL_MODIFIERS.get()) {
                return;
            }

            AttributeInstance instance = (AttributeInstance) (Object) this;

            if (!(instance instanceof IDungeonAttributeAccessor ownerAccessor)) {
                return;
            }

            // Only instances for Attributes.f_22276_ and Attributes.f_22281_ are considered; every
            // other attribute passes through.
            Attribute attr = instance.m_22099_();
            if (attr != Attributes.f_22276_ && attr != Attributes.f_22281_) {
                return;
            }

            LivingEntity owner = ownerAccessor.dungeon_and_relic$getOwner();
            // The owner is null until one of the owner-setting mixins has run for this instance.
            if (owner == null || owner.m_9236_() == null) {
                return;
            }

            String dimensionNamespace = owner.m_9236_().m_46472_().m_135782_().m_135827_();
            if (!"dungeon_and_relic".equals(dimensionNamespace)) {
                return;
            }

            ResourceLocation entityKey = BuiltInRegistries.f_256780_.m_7981_(owner.m_6095_());
            // The key is compared in its full namespace:path form, so config entries must be
            // written the same way; a key with namespace a and path b matches only the entry
            // "a:b".
            String entityIdStr = entityKey.toString();

            @SuppressWarnings("unchecked")
            List<String> blockedEntityIds = (List<String>) DungeonModConfig.BLOCKED_ATTRIBUTE_ENTITY_IDS.get();
            if (!blockedEntityIds.contains(entityIdStr)) {
                return;
            }

            // A listed entity without a reward tag still keeps its modifiers.
            if (DungeonTags.findRewardTag(owner) == null) {
                return;
            }

            ci.cancel();
        } catch (Exception e) {
        }
    }
}
