/*
 * Sets up stats for spawned dungeon mobs on the first server ticks of their life, driven by
 * persistent NBT flags. A mob marked with MineQuestInitialized false waits a few ticks, then gets
 * health, attack, damage boost and XP multiplier from its boss, miniboss or enemy definition,
 * scaled by stored difficulty and party size. After that the flag is true, and for two hunter
 * entity types the max health base is reset to the stored target on every tick. Entities without
 * the flag are left alone.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.config.MineQuestConfigManager;
import com.zalnolio.dungeon_and_relic.json.BossJsonModels;
import com.zalnolio.dungeon_and_relic.registry.ModAttributes;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class ServerEntityInitEventHandler {

    // 取り除く対象の Attribute Modifier の UUID
    private static final UUID NIGHTFALL_MODIFIER_UUID = UUID.fromString("41813f71-1951-4c2a-9bb6-aaeb42ad5fe4");

    /**
     * Only these entity types get health set through setTrueHealth and have max health held on
     * later ticks.
     */
    private static final Set<ResourceLocation> TARGET_HUNTER_IDS = Set.of(
        new ResourceLocation("nightfall_invade", "scarlet_hunter"),
        new ResourceLocation("nightfall_invade", "blood_hunter")
    );

    @SubscribeEvent
    public static void onLivingUpdate(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Returns early when m_9236_().m_5776_() is true, so the rest runs only on the other side.
        if (entity.m_9236_().m_5776_()) return;
        
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        boolean isTargetHunter = entityId != null && TARGET_HUNTER_IDS.contains(entityId);
        
        // --- 1. 初期化ロジック ---
        CompoundTag data = entity.getPersistentData();
        if (data.m_128441_("MineQuestInitialized") && !data.m_128471_("MineQuestInitialized")) {
            // 少しだけ待ってから実行する
            int delay = data.m_128451_("MineQuestInitDelay");
            // With the counter starting at 0, two ticks are skipped and setup runs on the third.
            if (delay < 2) {
                data.m_128405_("MineQuestInitDelay", delay + 1);
                return;
            }

            // Only the first id present is looked up, in the order boss, miniboss, enemy.
            BossJsonModels.BossDefinition def = null;
            if (data.m_128441_("MineQuestBossId")) {
                def = MineQuestConfigManager.getBossDefinition(data.m_128461_("MineQuestBossId"));
            } else if (data.m_128441_("MineQuestMiniBossId")) {
                def = MineQuestConfigManager.getMiniBossDefinition(data.m_128461_("MineQuestMiniBossId"));
            } else if (data.m_128441_("MineQuestEnemyId")) {
                def = MineQuestConfigManager.getEnemyDefinition(data.m_128461_("MineQuestEnemyId"));
            }
            
            if (def != null) {
                int difficulty = data.m_128451_("MineQuestDifficulty");
                int party = data.m_128451_("MineQuestPartySize");
                
                // The party multiplier scales both health and XP.
                double playerMult = BossJsonModels.resolvePlayerCountMultiplier(def.multiplierPerPlayerCount, party);
                double finalHealth = BossJsonModels.resolveFinalHealth(def, difficulty, playerMult);
                // Per-difficulty maps are keyed by the difficulty as a string, e.g. 3 looks up
                // "3"; a missing map or key gives 1.0.
                double attackMultiplier = (def.attackMultiplierPerDifficulty != null) 
                    ? def.attackMultiplierPerDifficulty.getOrDefault(String.valueOf(difficulty), 1.0) : 1.0;
                double difficultyXpMult = (def.experienceMultiplierPerDifficulty != null)
                    ? def.experienceMultiplierPerDifficulty.getOrDefault(String.valueOf(difficulty), 1.0) : 1.0;
                // Example: XP multiplier 1.5 for the difficulty and party multiplier 1.2 give 1.8.
                double finalXpMultiplier = difficultyXpMult * playerMult;

                // 直接属性値を変更（Modifierを極力使わない）
                AttributeInstance hp = entity.m_21051_(Attributes.f_22276_);
                if (hp != null) {
                    if (hp.m_22111_(NIGHTFALL_MODIFIER_UUID) != null) hp.m_22120_(NIGHTFALL_MODIFIER_UUID);
                    // Setting the base value after removing the modifier keeps that modifier from
                    // adding on top of finalHealth.
                    hp.m_22100_(finalHealth);
                }
                
                if (isTargetHunter) {
                    // For hunters, current health is set only through setTrueHealth; if that call
                    // fails, current health stays unchanged.
                    callSetTrueHealth(entity, (float) finalHealth);
                } else {
                    entity.m_21153_((float) finalHealth);
                }

                AttributeInstance attackDamage = entity.m_21051_(Attributes.f_22281_);
                if (attackDamage != null) {
                    if (attackDamage.m_22111_(NIGHTFALL_MODIFIER_UUID) != null) attackDamage.m_22120_(NIGHTFALL_MODIFIER_UUID);
                    // A baseAttackDamage of zero or less keeps the entity's existing attack base.
                    if (def.baseAttackDamage > 0.0) attackDamage.m_22100_(def.baseAttackDamage);
                }
                
                AttributeInstance boost = entity.m_21051_(ModAttributes.ALL_DAMAGE_BOOST.get());
                if (boost != null) boost.m_22100_(attackMultiplier);

                AttributeInstance xp = entity.m_21051_(ModAttributes.XP_MULTIPLIER.get());
                if (xp != null) xp.m_22100_(finalXpMultiplier);

                // Stored so the later per-tick branch can restore max health for hunters.
                data.m_128347_("MineQuestTargetHealth", finalHealth);
            }

            // Set even when no definition was found, so setup runs at most once per entity.
            data.m_128379_("MineQuestInitialized", true);
        } 
        else if (data.m_128441_("MineQuestInitialized") && data.m_128471_("MineQuestInitialized")) {
            // ★ 対象ハンターMOBの最大体力を強制維持
            if (isTargetHunter && data.m_128441_("MineQuestTargetHealth")) {
                float targetHealth = (float) data.m_128459_("MineQuestTargetHealth");
                
                // MAX_HEALTH の基本値を直接設定
                AttributeInstance hp = entity.m_21051_(Attributes.f_22276_);
                // Resets the base only when it drifts from the target, compared as floats.
                if (hp != null && hp.m_22115_() != targetHealth) {
                    hp.m_22100_(targetHealth);
                }
            }
        }
    }

    // 対象MOBが持つ setTrueHealth をリフレクションで呼び出す（無ければ何もしない）
    private static void callSetTrueHealth(LivingEntity entity, float health) {
        // Any exception, including a missing method, is swallowed; getMethod sees only public
        // methods, inherited ones included.
        try {
            Method method = entity.getClass().getMethod("setTrueHealth", float.class);
            method.invoke(entity, health);
        } catch (Exception ignored) {
        }
    }
}
