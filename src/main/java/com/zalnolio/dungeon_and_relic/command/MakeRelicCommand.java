/*
 * Registers the permission-gated makerelic command, which builds a relic item stack for a chosen
 * rarity and gives it to the calling player. Both branches of the command end in giveRelic. The
 * args branch has a suggestion provider that completes an attribute{key:value,...} string piece by
 * piece from RelicConfigManager's attribute keys. giveRelic picks the item through
 * getStackByRarity, then fills its tag either through RelicGenerator or through
 * applyCustomAttributes, which parses the same attribute syntax that the suggestions build.
 */
package com.zalnolio.dungeon_and_relic.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.zalnolio.dungeon_and_relic.config.RelicConfigManager;
import com.zalnolio.dungeon_and_relic.registry.ModItems;
import com.zalnolio.dungeon_and_relic.util.RelicGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class MakeRelicCommand {

    /**
     * These rarity words are offered as suggestions for the first argument. Only the case labels
     * in getStackByRarity decide whether a rarity is accepted.
     */
    private static final String[] RARITIES = {
            "relic_1", "relic_2", "relic_3", "relic_4", "relic_5", "relic_abyss"
    };

    /**
     * The rarity-only branch passes "random", so /makerelic relic_3 behaves like /makerelic
     * relic_3 random. The args argument is greedy, so everything after the rarity, spaces
     * included, reaches giveRelic as one string.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("makerelic")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("rarity", StringArgumentType.word())
                        .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(RARITIES, builder))
                        .executes(context -> {
                            String rarity = StringArgumentType.getString(context, "rarity");
                            return giveRelic(context.getSource(), rarity, "random");
                        })
                        .then(Commands.m_82129_("args", StringArgumentType.greedyString())
                                .suggests(stepByStepSuggestions())
                                .executes(context -> {
                                    String rarity = StringArgumentType.getString(context, "rarity");
                                    String args = StringArgumentType.getString(context, "args");
                                    return giveRelic(context.getSource(), rarity, args);
                                })
                        )
                )
        );
    }

    // 逐步补全
    private static SuggestionProvider<CommandSourceStack> stepByStepSuggestions() {
        // Works only on the text after the rarity and builds whole replacement strings for the
        // entire args text, not just the token being typed.
        return (context, builder) -> {
            String remaining = builder.getRemaining();
            Map<String, RelicConfigManager.RelicAttributeConfig> allAttributes = RelicConfigManager.getAttributeConfigs();
            List<String> suggestions = new ArrayList<>();

            // Empty text offers both top-level forms.
            if (remaining.isEmpty()) {
                suggestions.add("random");
                suggestions.add("attribute{");
                return SharedSuggestionProvider.m_82970_(suggestions, builder);
            }

            // The top-level forms are matched as case-insensitive prefixes, so "ran" suggests
            // random and "attr" suggests attribute{.
            if ("random".startsWith(remaining.toLowerCase())) {
                suggestions.add("random");
            }
            if ("attribute{".startsWith(remaining.toLowerCase())) {
                suggestions.add("attribute{");
            }

            if (remaining.startsWith("attribute{")) {
                String inner = remaining.substring("attribute{".length());
                // The -1 limit keeps a trailing empty segment, so "attribute{armor:5," splits into
                // ["armor:5", ""]. The current part is then empty, which means a new key is being
                // started.
                String[] pairs = inner.split(",", -1);
                String currentPart = pairs[pairs.length - 1];

                if (currentPart.contains(":")) {
                    int colonIdx = currentPart.indexOf(':');
                    String valPart = currentPart.substring(colonIdx + 1);
                    String prefix = remaining.substring(0, remaining.lastIndexOf(':') + 1);

                    // A complete number such as "attribute{armor:5" gets the two ways to continue:
                    // "attribute{armor:5," and "attribute{armor:5}".
                    if (!valPart.isEmpty() && isNumeric(valPart)) {
                        suggestions.add(remaining + ",");
                        suggestions.add(remaining + "}");
                    } else if (valPart.isEmpty()) {
                        // When nothing follows the colon, sample amounts are appended to
                        // everything up to the last colon, e.g. "attribute{armor:10".
                        suggestions.add(prefix + "10");
                        suggestions.add(prefix + "5");
                        suggestions.add(prefix + "1");
                    } else {
                        if ("10".startsWith(valPart)) suggestions.add(prefix + "10");
                        if ("5".startsWith(valPart)) suggestions.add(prefix + "5");
                        if ("1".startsWith(valPart)) suggestions.add(prefix + "1");
                    }
                } else {
                    // Keys from earlier complete segments are collected so they are not offered
                    // again. Each key is the trimmed text before its first colon.
                    List<String> usedKeys = new ArrayList<>();
                    for (int i = 0; i < pairs.length - 1; i++) {
                        int colonIdx = pairs[i].indexOf(':');
                        if (colonIdx != -1) usedKeys.add(pairs[i].substring(0, colonIdx).trim());
                    }

                    String prefix = "attribute{";
                    // The suggestion is rebuilt on everything up to the last comma, or on
                    // "attribute{" when this is the first segment.
                    int lastComma = remaining.lastIndexOf(',');
                    if (lastComma != -1) {
                        prefix = remaining.substring(0, lastComma + 1);
                    }

                    for (String configKey : allAttributes.keySet()) {
                        // Config keys are offered when they prefix-match the partial key, ignoring
                        // case. For example, with keys armor and speed and the text
                        // "attribute{armor:5,", only "attribute{armor:5,speed:" is offered.
                        if (!usedKeys.contains(configKey) && configKey.toLowerCase().startsWith(currentPart.toLowerCase())) {
                            suggestions.add(prefix + configKey + ":");
                        }
                    }

                    // After a comma with nothing typed, closing is also offered, e.g.
                    // "attribute{armor:5,}". applyCustomAttributes accepts this because the
                    // trailing empty segment is dropped.
                    if (pairs.length > 1 && currentPart.isEmpty()) {
                        suggestions.add(remaining + "}");
                    }
                }
            }

            return SharedSuggestionProvider.m_82970_(suggestions, builder);
        };
    }

    /**
     * Any string that Double.parseDouble accepts counts as a number, including forms such as "1e3"
     * or "-2.5".
     */
    private static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns 1 after a relic is handed over, and 0 on each failure path after an error message is
     * sent to the source.
     */
    private static int giveRelic(CommandSourceStack source, String rarity, String args) {
        Player player;
        try {
            // Throws when the source is not a player, for example the console. This ends the
            // command with the not_player message.
            player = source.m_81375_();
        } catch (Exception e) {
            source.m_81352_(Component.m_237115_("command.dungeon_and_relic.makerelic.not_player"));
            return 0;
        }

        // An unknown rarity yields the empty stack, which the emptiness check catches.
        ItemStack stack = getStackByRarity(rarity);
        if (stack.m_41619_()) {
            source.m_81352_(Component.m_237110_("command.dungeon_and_relic.makerelic.invalid_rarity", rarity));
            return 0;
        }

        // random is matched ignoring case, but the attribute form must start with lowercase
        // "attribute{" and end with "}". Anything else is rejected as invalid_args.
        if (args.equalsIgnoreCase("random")) {
            RelicGenerator.applyRandomStatsToNbt(stack, rarity);
        } else if (args.startsWith("attribute{") && args.endsWith("}")) {
            // On failure the partly tagged stack is discarded and no item is given.
            if (!applyCustomAttributes(source, stack, rarity, args)) return 0;
        } else {
            source.m_81352_(Component.m_237115_("command.dungeon_and_relic.makerelic.invalid_args"));
            return 0;
        }

        // If the inventory add reports failure, the stack is passed to m_36176_ instead.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }

        source.m_288197_(() -> Component.m_237110_("command.dungeon_and_relic.makerelic.success", rarity), true);
        return 1;
    }

    /**
     * Maps a rarity id to a fresh stack of the matching registered relic item. The match is exact
     * and case-sensitive, and any other string returns the shared empty stack.
     */
    public static ItemStack getStackByRarity(String rarity) {
        return switch (rarity) {
            case "relic_1" -> new ItemStack(ModItems.RELIC_1.get());
            case "relic_2" -> new ItemStack(ModItems.RELIC_2.get());
            case "relic_3" -> new ItemStack(ModItems.RELIC_3.get());
            case "relic_4" -> new ItemStack(ModItems.RELIC_4.get());
            case "relic_5" -> new ItemStack(ModItems.RELIC_5.get());
            case "relic_abyss" -> new ItemStack(ModItems.RELIC_ABYSS.get());
            default -> ItemStack.f_41583_;
        };
    }

    /**
     * Writes the relic tag by hand: the rarity, a random UUID, a RelicModifiers list and
     * RelicGenerated=true. Returns false only for an unknown attribute key; malformed segments are
     * skipped silently.
     */
    private static boolean applyCustomAttributes(CommandSourceStack source, ItemStack stack, String rarity, String args) {
        CompoundTag tag = stack.m_41784_();

        tag.m_128359_("RelicRarity", rarity);
        tag.m_128362_("RelicUUID", UUID.randomUUID());

        // Strips the leading "attribute{" and the trailing "}", which giveRelic has already
        // checked are present.
        String inner = args.substring("attribute{".length(), args.length() - 1);

        ListTag modifiersList = new ListTag();
        Map<String, RelicConfigManager.RelicAttributeConfig> allAttributes = RelicConfigManager.getAttributeConfigs();

        // A plain split drops trailing empty segments; empty segments inside the string are
        // skipped below.
        String[] pairs = inner.split(",");
        for (String pair : pairs) {
            pair = pair.trim();
            if (pair.isEmpty()) continue;

            // Splitting on the last colon lets keys contain colons, so "minecraft:generic.armor:4"
            // gives the key "minecraft:generic.armor" and the amount 4.0. A segment with no colon
            // or a non-numeric amount is dropped without an error.
            int lastColon = pair.lastIndexOf(':');
            if (lastColon == -1) continue;

            String inputKey = pair.substring(0, lastColon).trim();
            String amountStr = pair.substring(lastColon + 1).trim();
            double amount;
            try {
                amount = Double.parseDouble(amountStr);
            } catch (NumberFormatException e) {
                continue;
            }

            Map.Entry<String, RelicConfigManager.RelicAttributeConfig> matchedEntry = null;
            // Keys are matched against config keys ignoring case, so "ARMOR:5" matches a config
            // key armor; the first match in map order wins.
            for (Map.Entry<String, RelicConfigManager.RelicAttributeConfig> entry : allAttributes.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(inputKey)) {
                    matchedEntry = entry;
                    break;
                }
            }

            // An unknown key aborts the whole command, even when earlier segments were valid.
            if (matchedEntry == null) {
                source.m_81352_(Component.m_237110_("command.dungeon_and_relic.makerelic.invalid_attribute", inputKey));
                return false;
            }

            RelicConfigManager.RelicAttributeConfig config = matchedEntry.getValue();
            // A config without an operation defaults to "addition".
            String operation = config.operation != null ? config.operation : "addition";

            CompoundTag attrTag = new CompoundTag();
            attrTag.m_128359_("AttributeId", config.attribute_id);
            attrTag.m_128359_("Operation", operation);
            attrTag.m_128347_("Amount", amount);

            // A key repeated in args adds one modifier entry per occurrence.
            modifiersList.add(attrTag);
        }

        tag.m_128365_("RelicModifiers", modifiersList);
        tag.m_128379_("RelicGenerated", true);

        return true;
    }
}
