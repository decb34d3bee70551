/*
 * Spawns relic item drops when a mob dies on the server, for mobs that carry a rewards tag. The
 * tag gives the difficulty key and mob type, and the mob type picks a drop setting from the relic
 * config. Party size and session id come from the entity's persistent NBT first and fall back to
 * DungeonWorldData. A chance roll can cancel the drop; otherwise a count scaled by party size and
 * the killer's looting level sets how many relics RelicGenerator is asked for. Each spawned item
 * entity is stamped with the session id.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.config.RelicConfigManager;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.reward.DungeonTags;
import com.zalnolio.dungeon_and_relic.util.RelicGenerator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * MOBが死んだ時にレリックをrewardsタグから選んでドロップさせる。
 */
@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class RelicDropHandler {

    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        // A null RELIC_ENABLED counts as enabled; only an explicit false turns drops off.
        if (DungeonModConfig.RELIC_ENABLED != null && !DungeonModConfig.RELIC_ENABLED.get()) {
            return;
        }

        LivingEntity entity = event.getEntity();
        // The pattern both filters out non-server levels and binds level for the rest of the
        // method.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;

        // ★ rewards タグを取得
        String rewardTag = DungeonTags.findRewardTag(entity);
        // Entities without a rewards tag never drop relics.
        if (rewardTag == null) return;

        // 誰が倒したか
        Player killer = null;
        if (event.getSource().m_7639_() instanceof Player p) {
            killer = p;
        } else {
            // If the damage source is not a player, killer comes from level.m_45930_(entity, 200)
            // and may still be null, which the looting and generator calls below must accept.
            killer = level.m_45930_(entity, 200);
        }

        // 難易度と人数の特定
        String difficultyKey = extractDifficultyFromTag(rewardTag);
        
        // エンティティのNBTから最新のPartySizeを取得
        int currentPartySize = 1; // デフォルト
        CompoundTag entityData = entity.getPersistentData();
        // A party size saved on the entity wins over the world's current active party size.
        if (entityData.m_128441_("MineQuestPartySize")) {
            currentPartySize = entityData.m_128451_("MineQuestPartySize");
        } else {
            // NBTに保存されていない場合は、ワールドから取得
            currentPartySize = DungeonWorldData.get(level.m_7654_().m_129783_()).getActivePartySize();
        }
        
        String mobType = determineMobType(rewardTag, entity);

        // 第1段階：ドロップ判定 (drop_chance)
        RelicConfigManager.DropSetting setting = RelicConfigManager.getDropSetting(mobType);
        // A drop_chance of 1.0 or more skips the roll; otherwise a roll above the chance cancels,
        // e.g. chance 0.3 drops only on rolls up to 0.3.
        if (setting.drop_chance < 1.0 && level.f_46441_.m_188500_() > setting.drop_chance) {
            return;
        }

        // 第2段階：ドロップ数の決定 (base + party_scale)
        // 計算式: base_count * (1 + (players - 1) * scale_factor) + (looting * 0.5)
        int lootingLevel = 0;
        if (killer != null) {
            // Looting is read only from killer.m_21205_(), and stays 0 without a killer.
            lootingLevel = EnchantmentHelper.m_44843_(Enchantments.f_44982_, killer.m_21205_());
        }
        int dropCount = calculateDropCount(setting, currentPartySize, lootingLevel);

        // セッションIDを取得
        long sessionId = getSessionId(level, entity);

        for (int i = 0; i < dropCount; i++) {
            ItemStack relic = RelicGenerator.createRandomRelic(
                    difficultyKey,
                    mobType,
                    currentPartySize,
                    killer
            );

            // Stacks for which m_41619_() is true are skipped, so dropCount is an upper bound on
            // items spawned.
            if (!relic.m_41619_()) {
                // Each relic spawns as its own item entity at the dead entity's position.
                ItemEntity drop = new ItemEntity(level, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), relic);
                // セッションIDをタグとして保存（Mod内部識別用）
                drop.getPersistentData().m_128356_("MineQuestSessionId", sessionId);
                level.m_7967_(drop);
            }
        }
    }

    /**
     * ★ 数式モデルに基づいたドロップ数計算
     * Drops = base_count * (1 + (party - 1) * factor) + (looting * 0.5)
     */
    private static int calculateDropCount(RelicConfigManager.DropSetting setting, int partySize, int lootingLevel) {
        // Example: base 2, party 3, factor 0.5 gives 2 * 2.0 = 4.0, plus looting 1 * 0.5 = 4.5,
        // which rounds to 5.
        int base = setting.base_count;
        double partyScale = 1.0 + (partySize - 1) * setting.party_scale_factor;
        double lootingBonus = lootingLevel * 0.5;

        double totalDrops = (base * partyScale) + lootingBonus;
        // The result never falls below base_count, even with a negative scale factor.
        return (int) Math.max(base, Math.round(totalDrops));
    }
    
    private static long getSessionId(ServerLevel level, LivingEntity entity) {
        // 1. ボス/エネミー自身のNBTにセッションIDが保存されていればそれを優先
        CompoundTag entityData = entity.getPersistentData();
        // The entity's own session id wins over the world's current one.
        if (entityData.m_128441_("MineQuestSessionId")) {
            return entityData.m_128454_("MineQuestSessionId");
        }
        
        // 2. なければワールドの現在のセッションIDを取得
        ServerLevel mainLevel = level.m_7654_().m_129880_(Level.f_46428_);
        if (mainLevel != null) {
            return DungeonWorldData.get(mainLevel).getCurrentSessionId();
        }
        // Returns 0 when the level keyed by Level.f_46428_ is not available.
        return 0;
    }

    private static String extractDifficultyFromTag(String tag) {
        if (tag.startsWith("abyss")) return "abyss";
        // Non-abyss tags keep their first seven characters, e.g. "depth_3_boss" gives "depth_3";
        // tags shorter than seven characters fall back to "depth_1".
        return tag.length() >= 7 ? tag.substring(0, 7) : "depth_1";
    }

    private static String determineMobType(String rewardTag, LivingEntity entity) {
        // Both the rewards tag and the entity's m_19880_() set are checked; miniboss is tested
        // first, so anything matching both markers counts as miniboss.
        if (rewardTag.contains("_miniboss") || entity.m_19880_().contains("_miniboss")) {
            return "miniboss";
        }
        if (rewardTag.contains("_boss") || entity.m_19880_().contains("_boss")) {
            return "boss";
        }
        return "enemy";
    }
}
