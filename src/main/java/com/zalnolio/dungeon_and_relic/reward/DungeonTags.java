/*
 * Builds and reads the string tags that mark dungeon mobs: depth-prefixed reward tags chosen by
 * difficulty, plus the separate deformation and cursed markers that RewardService checks.
 */
package com.zalnolio.dungeon_and_relic.reward;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public final class DungeonTags {

    private static final String[] DEPTH_NAMES = {
            "depth_1", "depth_2", "depth_3", "depth_4", "depth_5", "abyss"
    };

    public static final String DEFORMATION_TAG = "deformation";
    public static final String CURSED_TAG = "cursed";

    private DungeonTags() {}

    private static String depthName(int difficulty) {
        // Out-of-range difficulties are clamped rather than rejected: -3 gives "depth_1", 2 gives
        // "depth_3", and 5 or 9 gives "abyss".
        int clamped = Math.max(0, Math.min(DEPTH_NAMES.length - 1, difficulty));
        return DEPTH_NAMES[clamped];
    }

    public static String miniBossTag(int difficulty) {
        return depthName(difficulty) + "_miniboss";
    }

    public static String bossTag(int difficulty) {
        return depthName(difficulty) + "_boss";
    }

    public static String enemyTag(int difficulty) {
        return depthName(difficulty) + "_enemy";
    }

    /**
     * エンティティに付与された報酬タグを見つける( _miniboss / _boss / _enemy 系のみ)。
     * "cursed" / "deformation" は報酬タグではないので除外される。
     */
    @Nullable
    public static String findRewardTag(Entity entity) {
        // Returns the first matching tag found while iterating, so an entity carrying several
        // reward tags gets whichever the set yields first.
        for (String tag : entity.m_19880_()) {
            if (tag.endsWith("_miniboss") || tag.endsWith("_boss") || tag.endsWith("_enemy")) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Identity mapping: the entity's reward tag is used unchanged as the reward table key.
     */
    public static String rewardTableKeyFor(String actualTag) {
        return actualTag;
    }

    /** deformation タグを持つかどうか */
    public static boolean isDeformationTagged(Entity entity) {
        return entity.m_19880_().contains(DEFORMATION_TAG);
    }

    /** cursed タグを持つかどうか */
    public static boolean isCursedTagged(Entity entity) {
        return entity.m_19880_().contains(CURSED_TAG);
    }
}
