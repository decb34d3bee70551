/*
 * Turns a tagged mob's death into item drops from a configured reward table. rollAndDrop finds the
 * reward tag and loads its table. It scales the roll count and chance by the deformation and
 * cursed multipliers, party size, and the killer's looting and luck, then tests each roll. Each
 * roll that passes picks a weighted entry and retries up to 50 times until createItemStack yields
 * a non-empty stack, which is spawned at the corpse. Entries matching the Apotheosis pattern are
 * built through the compat layer instead of the item registry.
 */
package com.zalnolio.dungeon_and_relic.reward;

import com.zalnolio.dungeon_and_relic.compat.apotheosis.ApotheosisCompat;
import com.zalnolio.dungeon_and_relic.compat.apotheosis.ApotheosisItemPoolManager;
import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.config.RewardConfigManager;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.json.RewardJsonModels;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.ForgeRegistries;

public final class RewardService {

    private static final Random RANDOM = new Random();
    /**
     * Matches ids like "apotheosis:rare_item" (rarity "rare", kind "item") or
     * "apotheosis_compat/epic_gem"; the greedy \w+ keeps inner underscores, so
     * "apotheosis:very_rare_gem" gives rarity "very_rare".
     */
    private static final Pattern APOTHEOSIS_PATTERN = Pattern.compile("^apotheosis(?:_compat)?[:/](\\w+)_(item|gem)$");

    private RewardService() {}

    /**
     * Returns without dropping anything if the entity has no reward tag, custom rewards are off,
     * or its table is missing or empty. killer may be null, which removes the looting and luck
     * bonuses.
     */
    public static void rollAndDrop(ServerLevel level, LivingEntity deadEntity, @Nullable Player killer) {
        String tag = DungeonTags.findRewardTag(deadEntity);
        if (tag == null) {
            return;
        }
        if (!DungeonModConfig.CUSTOM_REWARD_ENABLED.get()) {
            return;
        }

        String rewardKey = DungeonTags.rewardTableKeyFor(tag);
        RewardJsonModels.RewardTable table = RewardConfigManager.getRewardTable(rewardKey);
        if (table == null || table.entries == null || table.entries.isEmpty()) {
            return;
        }

        boolean deformation = DungeonTags.isDeformationTagged(deadEntity);
        RewardJsonModels.DeformationMultiplier deformationMult = RewardConfigManager.getDeformationMultiplier();

        boolean cursed = DungeonTags.isCursedTagged(deadEntity);
        RewardJsonModels.CursedMultiplier cursedMult = RewardConfigManager.getCursedMultiplier();

        int baseRollCount = table.rollCount;
        double rollChance = table.rollChance;

        if (deformation) {
            // Deformation and cursed multipliers stack, each rounding the count: base 2 with a 1.5
            // count multiplier becomes round(3.0) = 3. The chance is capped at 1.0.
            baseRollCount = (int) Math.round(baseRollCount * deformationMult.rollCountMultiplier);
            rollChance = Math.min(1.0, rollChance * deformationMult.rollChanceMultiplier);
        }
        if (cursed) {
            baseRollCount = (int) Math.round(baseRollCount * cursedMult.rollCountMultiplier);
            rollChance = Math.min(1.0, rollChance * cursedMult.rollChanceMultiplier);
        }

        int partySize = getPartySize(level);
        double partyMultiplier = RewardConfigManager.getPartyMultiplier(partySize);

        int lootingLevel = 0;
        double luck = 0.0;
        if (killer != null) {
            lootingLevel = EnchantmentHelper.m_44843_(Enchantments.f_44982_, killer.m_21205_());
            luck = killer.m_36336_();
        }

        double luckMultiplier = RewardConfigManager.getLuckMultiplier();
        // Each looting level adds half a roll.
        double lootingBonus = lootingLevel * 0.5;
        // Negative luck is clamped to zero, so it can never remove rolls.
        double luckBonus = Math.max(0.0, luck * luckMultiplier);
        double calculatedRolls = baseRollCount * partyMultiplier + lootingBonus + luckBonus;
        // Example: 3 rolls with party multiplier 1.2 gives 3.6, plus looting II (1.0) gives 4.6,
        // which rounds to 5. At least one roll always happens.
        int rollCount = Math.max(1, (int) Math.round(calculatedRolls));

        for (int i = 0; i < rollCount; i++) {
            if (i == 0) {
                // The first roll uses firstRollChance when it is non-negative and is otherwise
                // guaranteed; later rolls use the scaled rollChance. nextDouble is below 1.0, so a
                // chance of 1.0 never skips.
                double firstChance = table.firstRollChance >= 0.0 ? table.firstRollChance : 1.0;
                if (RANDOM.nextDouble() > firstChance) {
                    continue;
                }
            } else {
                if (RANDOM.nextDouble() > rollChance) {
                    continue;
                }
            }

            // A null or empty result only skips this roll; the remaining rolls still run.
            ResolvedReward resolved = resolveValidRewardWithRetry(table.entries, level, killer);
            if (resolved == null || resolved.stack.m_41619_()) {
                continue;
            }

            spawnItem(level, deadEntity, resolved.stack);
        }
    }

    /**
     * Pairs the chosen table entry with the stack built from it.
     */
    private static class ResolvedReward {
        public final RewardJsonModels.RewardEntry entry;
        public final ItemStack stack;

        public ResolvedReward(RewardJsonModels.RewardEntry entry, ItemStack stack) {
            this.entry = entry;
            this.stack = stack;
        }
    }

    @Nullable
    private static ResolvedReward resolveValidRewardWithRetry(List<RewardJsonModels.RewardEntry> entries,
                                                              ServerLevel level, @Nullable Player killer) {
        if (entries == null || entries.isEmpty()) return null;

        // Entries that cannot produce an item only waste attempts; if all 50 weighted picks give
        // empty stacks, the roll yields nothing.
        final int maxAttempts = 50;
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            RewardJsonModels.RewardEntry entry = pickWeighted(entries);
            ItemStack stack = createItemStack(entry, level, killer);
            if (!stack.m_41619_()) {
                return new ResolvedReward(entry, stack);
            }
        }

        return null;
    }

    private static ItemStack createItemStack(RewardJsonModels.RewardEntry entry,
                                             ServerLevel level, @Nullable Player killer) {
        // An entry without an item id yields an empty stack, which makes the caller retry.
        if (entry.item == null || entry.item.isEmpty()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = ItemStack.f_41583_;
        Matcher apothMatcher = APOTHEOSIS_PATTERN.matcher(entry.item);

        if (apothMatcher.matches()) {
            String rarityName = apothMatcher.group(1);
            String kind = apothMatcher.group(2);
            stack = resolveApotheosisReward(rarityName, kind, level, killer);
        } else {
            // If the id cannot be parsed, is unregistered, or resolves to the excluded default
            // item, the stack stays empty.
            ResourceLocation rl = ResourceLocation.m_135820_(entry.item);
            if (rl != null) {
                Item item = ForgeRegistries.ITEMS.getValue(rl);
                if (item != null && item != Items.f_41852_) {
                    int min = Math.max(1, entry.min);
                    int max = Math.max(min, entry.max);
                    int count = min + RANDOM.nextInt(max - min + 1);
                    stack = new ItemStack(item, count);
                }
            }
        }

        if (stack.m_41619_()) return ItemStack.f_41583_;

        // The count is rolled again for every non-empty stack, Apotheosis ones included. Bounds
        // are normalised: min 0 and max 0 give exactly 1; min 5 and max 3 give exactly 5.
        int min = Math.max(1, entry.min);
        int max = Math.max(min, entry.max);
        int count = min + RANDOM.nextInt(max - min + 1);
        // The count is capped at the item's max stack size, so a roll of 70 on a 64-stack item
        // drops 64.
        stack.m_41764_(Math.min(count, stack.m_41741_()));

        // The entry's SNBT string is parsed and applied as the stack's tag. A parse failure is
        // swallowed, and the stack drops without it.
        if (entry.nbt != null && !entry.nbt.isEmpty()) {
            try {
                stack.m_41751_(TagParser.m_129359_(entry.nbt));
            } catch (Exception ignored) {
            }
        }

        return stack;
    }

    /** オーバーワールドのDungeonWorldDataからパーティサイズを取得する。 */
    private static int getPartySize(ServerLevel currentLevel) {
        try {
            // Party size is always read from the overworld's data, even when the kill happens in
            // another dimension. A missing level or data, or any exception, counts as a party of
            // 1.
            ServerLevel overworld = currentLevel.m_7654_().m_129880_(ServerLevel.f_46428_);
            if (overworld == null) return 1;
            DungeonWorldData worldData = DungeonWorldData.get(overworld);
            if (worldData == null) return 1;
            return Math.max(1, worldData.getActivePartySize());
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Weights below 1 count as 1. With weights 3, 0 and 1 the total is 5, and rolls 0 to 2 pick
     * the first entry, 3 the second, 4 the third. The pool must be non-empty, because nextInt(0)
     * throws; the caller checks this first.
     */
    private static RewardJsonModels.RewardEntry pickWeighted(List<RewardJsonModels.RewardEntry> pool) {
        int totalWeight = 0;
        for (RewardJsonModels.RewardEntry entry : pool) {
            totalWeight += Math.max(1, entry.weight);
        }

        int roll = RANDOM.nextInt(totalWeight);
        int cumulative = 0;
        for (RewardJsonModels.RewardEntry entry : pool) {
            cumulative += Math.max(1, entry.weight);
            if (roll < cumulative) {
                return entry;
            }
        }

        return pool.get(pool.size() - 1);
    }

    private static ItemStack resolveApotheosisReward(String rarityName, String kind,
                                                     ServerLevel level, @Nullable Player killer) {
        // Needs both the config switch and the compat layer to report Apotheosis available;
        // otherwise the entry gives nothing and the caller retries.
        if (!DungeonModConfig.APOTHEOSIS_ENABLED.get() || !ApotheosisCompat.isAvailable()) {
            return ItemStack.f_41583_;
        }

        // Seeded from the shared Random so Apotheosis generation follows the same random stream.
        RandomSource random = RandomSource.m_216335_(RANDOM.nextLong());

        if ("gem".equals(kind)) {
            // The killer's luck feeds gem creation; with no killer it is 0.
            float luck = killer != null ? killer.m_36336_() : 0.0f;
            ItemStack gem = ApotheosisCompat.tryCreateGem(rarityName, random, luck);
            return gem != null ? gem : ItemStack.f_41583_;
        }

        Item baseItem = ApotheosisItemPoolManager.pickRandomItem(rarityName, RANDOM);
        if (baseItem == null) return ItemStack.f_41583_;

        ItemStack baseStack = new ItemStack(baseItem);
        ItemStack affixed = ApotheosisCompat.tryCreateLootItem(baseStack, rarityName, random);
        // If affixing returns null, the plain base item is dropped instead.
        return affixed != null ? affixed : baseStack;
    }

    private static void spawnItem(ServerLevel level, LivingEntity deadEntity, ItemStack stack) {
        // Spawns the stack at the dead entity's position and adds it to the level.
        ItemEntity itemEntity = new ItemEntity(level,
                deadEntity.m_20185_(),
                deadEntity.m_20186_(),
                deadEntity.m_20189_(),
                stack);
        level.m_7967_(itemEntity);
    }
}
