/*
 * Scales the experience a dying living entity drops by the value of its XP_MULTIPLIER attribute,
 * and leaves it unchanged when the entity has no instance of that attribute.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.registry.ModAttributes;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class ExperienceHandler {

    @SubscribeEvent
    public static void onExperienceDrop(LivingExperienceDropEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity == null) return; // エンティティが存在しない場合は何もしない

        // 1. エンティティからXP倍率属性を取得
        AttributeInstance xpAttr = entity.m_21051_(ModAttributes.XP_MULTIPLIER.get());
        
        // 2. 属性が存在する場合のみ経験値変更を実行
        if (xpAttr != null) {
            double multiplier = xpAttr.m_22135_();
            
            // Example: 7 experience with a multiplier of 1.5 gives 10.5, which rounds to 11; a
            // multiplier of 0 drops nothing.
            int originalXp = event.getDroppedExperience();
            
            // 経験値倍率を適用し、四捨五入して設定
            int modifiedXp = (int) Math.round(originalXp * multiplier);
            
            event.setDroppedExperience(modifiedXp);
        }
    }
}
