/*
 * Applies and removes two attribute curses on a player. Each curse is a MULTIPLY_TOTAL modifier
 * with its own fixed UUID, so it can be found again later. applyEffect picks one curse from a
 * string, and removeAllEffects strips both by UUID, whichever was applied. The UUID guard turns a
 * second apply into a no-op, so a single remove undoes any number of applies.
 */
package com.zalnolio.dungeon_and_relic.util;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * ダンジョン内の呪いエフェクト適用・削除ユーティリティ
 */
public final class DungeonCurseEffects {

    private static final UUID HALF_HEALTH_MODIFIER_UUID =
            UUID.fromString("b3d4a1c0-5e6f-4a1b-9c8d-2f3e4d5c6b7a");
    private static final String HALF_HEALTH_MODIFIER_NAME = "dungeon_and_relic:cursed_half_health";

    private static final UUID MOVEMENT_SPEED_MODIFIER_UUID =
            UUID.fromString("c4e5b2d1-6f70-4b2c-8d9e-3a4f5e6d7c8b");
    private static final String MOVEMENT_SPEED_MODIFIER_NAME = "dungeon_and_relic:cursed_movement_speed_cut";

    private DungeonCurseEffects() {}

    /**
     * A null or unknown effectType matches neither literal, and equals on a literal never throws
     * on null, so the call does nothing.
     */
    public static void applyEffect(Player player, String effectType) {
        if ("half_health".equals(effectType)) {
            applyHalfHealth(player);
        } else if ("movement_speed_cut".equals(effectType)) {
            applyMovementSpeedCut(player);
        }
    }

    public static void removeAllEffects(Player player) {
        removeHalfHealth(player);
        removeMovementSpeedCut(player);
    }

    private static void applyHalfHealth(Player player) {
        AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
        // A player without this attribute is left as is, and so is one who already carries the
        // modifier; this keeps a repeated curse from stacking.
        if (maxHealth == null || maxHealth.m_22111_(HALF_HEALTH_MODIFIER_UUID) != null) return;

        // MULTIPLY_TOTAL scales the final value by (1 + amount), so -0.5 halves it: 20 becomes 10.
        AttributeModifier modifier = new AttributeModifier(
                HALF_HEALTH_MODIFIER_UUID,
                HALF_HEALTH_MODIFIER_NAME,
                -0.5,
                AttributeModifier.Operation.MULTIPLY_TOTAL
        );
        maxHealth.m_22125_(modifier);

        // After the cut, the value read by m_21223_ can sit above the new m_21233_ value, so it is
        // pulled down to match.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    private static void removeHalfHealth(Player player) {
        AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
        if (maxHealth != null) {
            maxHealth.m_22120_(HALF_HEALTH_MODIFIER_UUID);
        }
    }

    private static void applyMovementSpeedCut(Player player) {
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed == null || speed.m_22111_(MOVEMENT_SPEED_MODIFIER_UUID) != null) return;

        // Under MULTIPLY_TOTAL, -0.2 keeps 80% of the final value: 0.1 becomes 0.08.
        AttributeModifier modifier = new AttributeModifier(
                MOVEMENT_SPEED_MODIFIER_UUID,
                MOVEMENT_SPEED_MODIFIER_NAME,
                -0.2,
                AttributeModifier.Operation.MULTIPLY_TOTAL
        );
        speed.m_22125_(modifier);
    }

    private static void removeMovementSpeedCut(Player player) {
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(MOVEMENT_SPEED_MODIFIER_UUID);
        }
    }
}
