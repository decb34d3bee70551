/*
 * During attribute setup on the mod event bus, adds the ALL_DAMAGE_BOOST attribute to every living
 * entity type the event offers.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.registry.ModAttributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// このイベントはMODバスで発火する
@Mod.EventBusSubscriber(modid = "dungeon_and_relic", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModAttributeEvents {
    @SubscribeEvent
    public static void onAttributeModification(EntityAttributeModificationEvent event) {
        for (EntityType<? extends LivingEntity> entityType : event.getTypes()) {
            // The has check skips types that already carry the attribute, so it is added at most
            // once per type.
            if (!event.has(entityType, ModAttributes.ALL_DAMAGE_BOOST.get())) {
                event.add(entityType,ModAttributes.ALL_DAMAGE_BOOST.get());
            }
        }
        
    }
}
