package com.zalnolio.dungeon_and_relic.util;

import com.zalnolio.dungeon_and_relic.command.MakeRelicCommand;
import com.zalnolio.dungeon_and_relic.config.RelicConfigManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import javax.annotation.Nullable;

/**
 * Builds relic items from relic.json and relic_data as RelicConfigManager holds them. The tag it
 * writes is the one MakeRelicCommand writes: RelicRarity, RelicUUID, RelicModifiers
 * (AttributeId, Operation, Amount) and RelicGenerated.
 */
public final class RelicGenerator {

    /**
     * Shared and unseeded, so each call gives a different roll.
     */
    private static final Random RANDOM = new Random();

    /**
     * Rarity keys from common to rarest; the index is the tier step used for weighting.
     */
    private static final String[] RARITIES = {
            "relic_1", "relic_2", "relic_3", "relic_4", "relic_5", "relic_abyss"
    };

    private RelicGenerator() {
    }

    /**
     * Picks a rarity by the difficulty's rates and returns a filled relic of it, or an empty stack
     * when the difficulty has no positive rate. The mob type's rarity_boost and the killer's luck
     * (times luck_weight_factor) shift weight towards rarer tiers: each rate is multiplied by
     * 1 + (rarity_boost - 1 + luck * factor) * tier, with tier 0 for relic_1 up to 5 for
     * relic_abyss, so a boost of 1.0 and no luck keep the rates as written. The party size is
     * already counted in the number of drops and does not change the rarity.
     */
    public static ItemStack createRandomRelic(String difficultyKey, String mobType, int partySize,
                                              @Nullable Player killer) {
        // A rarity missing from the rates counts as 0 and can never be picked, whatever the boost.
        Map<String, Double> rates = RelicConfigManager.getRatesForDifficulty(difficultyKey);
        double luck = killer != null ? killer.m_36336_() : 0.0;
        double bonus = (RelicConfigManager.getDropSetting(mobType).rarity_boost - 1.0)
                + luck * RelicConfigManager.getLuckWeightFactor();

        double[] weights = new double[RARITIES.length];
        double total = 0;
        for (int tier = 0; tier < RARITIES.length; tier++) {
            double rate = rates.getOrDefault(RARITIES[tier], 0.0);
            // Example: a rarity_boost of 1.5 and no luck gives a bonus of 0.5, so relic_abyss
            // (tier 5) is weighted at rate * 3.5. A bonus of -0.25 brings tiers 4 and 5 to 0,
            // since 1 - 0.25 * 4 = 0.
            weights[tier] = Math.max(0.0, rate * (1.0 + bonus * tier));
            total += weights[tier];
        }
        // Once total is positive, at least one weight is positive, so the loop below always sets
        // chosen.
        if (total <= 0) return ItemStack.f_41583_;

        double pick = RANDOM.nextDouble() * total;
        int chosen = -1;
        for (int tier = 0; tier < RARITIES.length; tier++) {
            if (weights[tier] <= 0) continue;
            // Kept as the fallback when rounding leaves pick just above zero at the end.
            chosen = tier;
            pick -= weights[tier];
            // Uses < rather than <=: pick lies in [0, total), so a pick equal to a tier's upper
            // bound goes to the next tier.
            if (pick < 0) break;
        }

        String rarity = RARITIES[chosen];
        ItemStack stack = MakeRelicCommand.getStackByRarity(rarity);
        applyRandomStatsToNbt(stack, rarity);
        return stack;
    }

    /**
     * Rolls min_rolls, then one more roll (up to max_rolls) each time next_roll_chance holds.
     * Every attribute config that has this rarity is open with attribute_access_chance; each roll
     * picks one open attribute by its rarity weight (not again unless duplicates are allowed) and
     * an amount in [min, max] rounded to the config's precision step (for example "0.01").
     */
    public static void applyRandomStatsToNbt(ItemStack stack, String rarity) {
        RelicConfigManager.RollConfig roll = RelicConfigManager.getRollConfig(rarity);
        // Negative min_rolls counts as 0. When max_rolls is below min_rolls, exactly min_rolls
        // rolls are made.
        int rolls = Math.max(0, roll.min_rolls);
        // Example: min 1, max 3 and a chance of 0.5 give 1 roll half the time, and 2 or 3 rolls a
        // quarter of the time each.
        while (rolls < roll.max_rolls && RANDOM.nextDouble() < roll.next_roll_chance) {
            rolls++;
        }

        List<RelicConfigManager.RelicAttributeConfig> open = new ArrayList<>();
        for (RelicConfigManager.RelicAttributeConfig config : RelicConfigManager.getAttributeConfigs().values()) {
            RelicConfigManager.RelicAttributeConfig.RarityDetail detail =
                    config.rarity_configs != null ? config.rarity_configs.get(rarity) : null;
            // Each attribute makes its own access roll, so with a chance of 0 nothing is open and
            // the relic gets no modifiers.
            if (detail != null && detail.weight > 0 && RANDOM.nextDouble() < roll.attribute_access_chance) {
                open.add(config);
            }
        }

        boolean allowDuplicates = RelicConfigManager.isAllowDuplicateAttributes();
        ListTag modifiersList = new ListTag();
        // Stops once nothing is open, so without duplicates a relic can get fewer modifiers than
        // rolls.
        for (int i = 0; i < rolls && !open.isEmpty(); i++) {
            RelicConfigManager.RelicAttributeConfig config = pickWeighted(open, rarity);
            if (!allowDuplicates) open.remove(config);

            RelicConfigManager.RelicAttributeConfig.RarityDetail detail = config.rarity_configs.get(rarity);
            // Example: min 1, max 3 and precision "0.5" turn a roll of 2.3 into 2.5 (2.3 / 0.5 =
            // 4.6, rounded to 5 steps).
            double amount = round(detail.min + RANDOM.nextDouble() * (detail.max - detail.min), config.precision);

            CompoundTag attrTag = new CompoundTag();
            attrTag.m_128359_("AttributeId", config.attribute_id);
            attrTag.m_128359_("Operation", config.operation != null ? config.operation : "addition");
            attrTag.m_128347_("Amount", amount);
            modifiersList.add(attrTag);
        }

        // Written even when there are no modifiers, so every generated stack carries a rarity, a
        // UUID and the generated flag.
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("RelicRarity", rarity);
        // A new random UUID for each relic, so two relics with the same stats can still be told
        // apart.
        tag.m_128362_("RelicUUID", UUID.randomUUID());
        tag.m_128365_("RelicModifiers", modifiersList);
        tag.m_128379_("RelicGenerated", true);
    }

    /**
     * Callers pass only configs whose weight for rarity is positive, so total is above zero.
     */
    private static RelicConfigManager.RelicAttributeConfig pickWeighted(
            List<RelicConfigManager.RelicAttributeConfig> configs, String rarity) {
        double total = 0;
        for (RelicConfigManager.RelicAttributeConfig config : configs) {
            total += config.rarity_configs.get(rarity).weight;
        }
        double pick = RANDOM.nextDouble() * total;
        for (RelicConfigManager.RelicAttributeConfig config : configs) {
            pick -= config.rarity_configs.get(rarity).weight;
            if (pick < 0) return config;
        }
        // Reached only when rounding leaves pick at zero or above after the last weight is
        // subtracted.
        return configs.get(configs.size() - 1);
    }

    /**
     * Rounds to the nearest multiple of the precision step; a missing or unreadable step leaves
     * the amount as rolled.
     */
    private static double round(double amount, @Nullable String precision) {
        if (precision == null) return amount;
        try {
            BigDecimal step = new BigDecimal(precision.trim());
            if (step.signum() <= 0) return amount;
            // BigDecimal.valueOf uses the double's shortest decimal form, so 2.3 is divided as 2.3
            // and not as its binary value.
            BigDecimal steps = BigDecimal.valueOf(amount).divide(step, 0, RoundingMode.HALF_UP);
            return steps.multiply(step).doubleValue();
        } catch (NumberFormatException | ArithmeticException e) {
            return amount;
        }
    }
}
