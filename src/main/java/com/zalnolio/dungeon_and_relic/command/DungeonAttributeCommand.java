/*
 * Registers an operator-only command that writes a scaled value into either the max health or the
 * attack damage attribute of the selected entities. Both literal branches funnel into apply. apply
 * takes its multipliers from the overworld's DungeonWorldData when the executor is in the dungeon
 * dimension, writes the product into each living target's attribute instance, and reports the
 * number of entities changed.
 */
package com.zalnolio.dungeon_and_relic.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.zalnolio.dungeon_and_relic.config.MineQuestConfigManager;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.event.DungeonPlayerEvents;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * /dungeonattribute コマンド
 *
 * ダンジョン次元のモブへの体力・攻撃力付与。
 * 倍率は config のダンジョンクリア難易度 × パーティ人数スケール。
 * ダンジョン次元外での実行は倍率 1.0 で適用される。
 *
 * 使い方:
 *   /dungeonattribute <targets> max_health <value>
 *   /dungeonattribute <targets> attack_damage <value>
 */
public final class DungeonAttributeCommand {

    /**
     * Only the static methods are meant to be used.
     */
    private DungeonAttributeCommand() {}

    /**
     * Both branches accept only values of 0.0 or more and differ only in the attribute handed to
     * apply.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("dungeonattribute")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .then(Commands.m_82127_("max_health")
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0))
                                                .executes(ctx -> apply(ctx, Attributes.f_22276_))))
                                .then(Commands.m_82127_("attack_damage")
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0))
                                                .executes(ctx -> apply(ctx, Attributes.f_22281_))))));
    }

    private static int apply(CommandContext<CommandSourceStack> ctx, Attribute attribute)
            throws CommandSyntaxException {
        // Resolves the entity selector; this call declares CommandSyntaxException, which is why
        // apply does too.
        Collection<? extends Entity> targets = EntityArgument.m_91461_(ctx, "targets");
        double baseValue = DoubleArgumentType.getDouble(ctx, "value");

        CommandSourceStack source = ctx.getSource();

        // 実行元の次元を判定（ダンジョン内ならオーバーワールドのワールドデータを使用）
        Entity executor = source.m_81373_();
        // A living executor's own level decides the dimension; any other source, such as one with
        // no entity, falls back to the source's level.
        ServerLevel executionLevel = executor instanceof LivingEntity living
                ? (ServerLevel) living.m_9236_()
                : source.m_81372_();

        double difficultyMultiplier;
        int activePartySize;
        double playerMultiplier;

        // The party size and pending difficulty are kept in the overworld's data, not the
        // dungeon's, which is why the overworld is fetched here.
        if (executionLevel.m_46472_() == DungeonPlayerEvents.DUNGEON_DIMENSION) {
            ServerLevel overworld = source.m_81377_().m_129880_(Level.f_46428_);
            // If the overworld can't be obtained, the neutral 1.0 multipliers are used, the same
            // as outside the dungeon.
            if (overworld != null) {
                DungeonWorldData data = DungeonWorldData.get(overworld);
                difficultyMultiplier = MineQuestConfigManager.getDifficultyMultiplier(data.getPendingDifficulty());
                activePartySize = data.getActivePartySize();
                // Each extra party member adds 30 percent: a party of 1 gives 1.0, and a party of
                // 3 gives 1 + 2 × 0.3 = 1.6.
                playerMultiplier = 1.0 + (activePartySize - 1) * 0.3;
            } else {
                playerMultiplier = 1.0;
                activePartySize = 1;
                difficultyMultiplier = 1.0;
            }
        } else {
            // ダンジョン外実行は基準倍率 1.0
            playerMultiplier = 1.0;
            activePartySize = 1;
            difficultyMultiplier = 1.0;
        }

        // For example, value 20 with difficulty 1.5 and a party of 3 gives 20 × 1.5 × 1.6 = 48.
        double finalValue = baseValue * difficultyMultiplier * playerMultiplier;

        int count = 0;
        for (Entity entity : targets) {
            // Non-living entities in the selection are skipped and not counted.
            if (!(entity instanceof LivingEntity living)) continue;
            AttributeInstance instance = living.m_21051_(attribute);
            // Entities without this attribute are skipped and not counted.
            if (instance != null) {
                instance.m_22100_(finalValue);
                // For max health only, the scaled value is also passed to m_21153_ as a float.
                if (attribute == Attributes.f_22276_) {
                    living.m_21153_((float) finalValue);
                }
                count++;
            }
        }

        // The lambda below needs an effectively final copy of the counter.
        final int finalCount = count;
        // The message gets the count, the final value, the difficulty multiplier, the party size
        // and the party multiplier, with the decimals formatted to two places, and the true flag
        // sends it beyond the executor as well.
        source.m_288197_(
                () -> Component.m_237110_(
                        "command.dungeon_and_relic.attribute.applied",
                        finalCount,
                        String.format("%.2f", finalValue),
                        String.format("%.2f", difficultyMultiplier),
                        activePartySize,
                        String.format("%.2f", playerMultiplier)),
                true);
        // The command's result is the number of entities changed, so it is 0 when no target had
        // the attribute.
        return count;
    }
}
