/*
 * Registers two custom entity attributes in the dungeon_and_relic namespace through a deferred
 * register, then gives one of them to living entity types. The modification handler walks every
 * entity type the event supplies and adds the XP multiplier only where it is absent, so those
 * entities start at its default of 1.0.
 */
package com.zalnolio.dungeon_and_relic.registry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModAttributes {

    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "dungeon_and_relic");
    
    /**
     * Arguments are description key, default 1.0, minimum 0.0 and maximum 1024.0; the ranged
     * attribute clamps values into that span, so 2000 becomes 1024 and -3 becomes 0.
     */
    public static final RegistryObject<Attribute> ALL_DAMAGE_BOOST =
            ATTRIBUTES.register("all_damage_boost", () ->
                    new RangedAttribute("attribute.dungeon_and_relic.all_damage_boost", 1.0, 0.0, 1024.0)
                            .m_22084_(true)
            );

    public static final RegistryObject<Attribute> XP_MULTIPLIER =
            ATTRIBUTES.register("xp_multiplier", () ->
                    new RangedAttribute("attribute.name.dungeon_and_relic.xp_multiplier", 1.0, 0.0, 1024.0)
                            .m_22084_(true));

    @SubscribeEvent
    public static void onAttributeModification(EntityAttributeModificationEvent event) {
        for (EntityType<? extends LivingEntity> entityType : event.getTypes()) {
            // まだ持っていなければ属性を追加する (初期値 1.0)
            if (!event.has(entityType, XP_MULTIPLIER.get())) {
                event.add(entityType, XP_MULTIPLIER.get());
            }
        }
    }

}
