/*
 * Declares the mod's Forge config layout. Each static field is a typed handle to one setting,
 * created in the static block by a single builder. The builder's push and pop calls decide which
 * section each key lands in. SPEC is built last, after every handle is defined, so it covers all
 * of them. Values are read through the handles at run time.
 */
package com.zalnolio.dungeon_and_relic.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class DungeonModConfig {
    /**
     * Holds the full layout of sections and keys defined below, with their defaults and allowed
     * ranges.
     */
    public static final ForgeConfigSpec SPEC;

    // Rewards
    public static final ForgeConfigSpec.BooleanValue CUSTOM_REWARD_ENABLED;
    public static final ForgeConfigSpec.BooleanValue IGNORE_NORMAL_DROPS;

    // Bonfire
    public static final ForgeConfigSpec.IntValue BONFIRE_MIN_DIFFICULTY;
    public static final ForgeConfigSpec.IntValue BONFIRE_COOLDOWN_SECONDS;

    // Apotheosis Compat
    public static final ForgeConfigSpec.BooleanValue APOTHEOSIS_ENABLED;

    // Cursed Dungeon
    public static final ForgeConfigSpec.BooleanValue CURSED_ENABLED;
    public static final ForgeConfigSpec.IntValue CURSED_MIN_DIFFICULTY;
    public static final ForgeConfigSpec.DoubleValue CURSED_CHANCE;

    // Relic System
    public static final ForgeConfigSpec.BooleanValue RELIC_ENABLED;
    public static final ForgeConfigSpec.IntValue RELIC_SLOT_COUNT;

    // Modifier firewall (decides whether external boss/mod attribute modifiers are blocked)
    public static final ForgeConfigSpec.BooleanValue BLOCK_EXTERNAL_MODIFIERS;
    public static final ForgeConfigSpec.ConfigValue<List<?>> BLOCKED_ATTRIBUTE_ENTITY_IDS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Each push opens a section named by its argument. It must be matched by a pop before the
        // next top-level section opens, or later keys nest inside it.
        builder.comment("Dungeon reward system settings").push("rewards");

        CUSTOM_REWARD_ENABLED = builder
                .comment("Whether to enable the custom reward system")
                .define("customRewardEnabled", true);

        IGNORE_NORMAL_DROPS = builder
                .comment("Whether to ignore/remove normal Loot Table drops for entities in the dungeon dimension")
                .define("ignoreNormalDrops", true);

        builder.pop();

        builder.comment("Relic system settings").push("relic");

        RELIC_ENABLED = builder
                .comment("Whether to enable the relic system and its slots")
                .define("relicEnabled", true);

        RELIC_SLOT_COUNT = builder
                .comment("Number of relic slots provided to the player by default")
                .defineInRange("relicSlotCount", 3, 0, 10);

        builder.pop();

        builder.comment("Bonfire settings").push("bonfire");

        // This range runs one past the cursed setting's range: 6 is documented as the off value,
        // while cursedMinDifficulty stops at 5.
        BONFIRE_MIN_DIFFICULTY = builder
                .comment("Minimum difficulty required for the bonfire to activate (0=Depth 1 ... 5=Abyss, 6=Disabled)")
                .defineInRange("bonfireMinDifficulty", 3, 0, 6);

        // Allows 0 to 3600 seconds, so at most one hour; 0 is allowed.
        BONFIRE_COOLDOWN_SECONDS = builder
                .comment("Cooldown for the bonfire (in seconds)")
                .defineInRange("bonfireCooldownSeconds", 60, 0, 3600);

        builder.pop();

        builder.comment("Compatibility settings").push("compat");

        APOTHEOSIS_ENABLED = builder
                .comment("Whether to enable Apotheosis rewards (e.g., apotheosis:<rarity>_item/gem).",
                        "Automatically ignored if Apotheosis is not installed.")
                .define("apotheosisEnabled", true);

        // Pushed while "compat" is still open, so these keys live under compat.attribute_fix.
        builder.comment("Settings for blocking external boss/mod attribute multipliers inside the dungeon dimension")
                .push("attribute_fix");

        BLOCK_EXTERNAL_MODIFIERS = builder
                .comment("Whether to block external attribute modifiers (like config multiplier configs from boss mods) in the dungeon")
                .define("blockExternalModifiers", false);

        // The validator admits only strings, so each entry must be an entity id written as text.
        // The default list is empty.
        BLOCKED_ATTRIBUTE_ENTITY_IDS = builder
                .comment("List of entity IDs whose attribute modifiers should be blocked in the dungeon dimension")
                .defineList("blockedAttributeEntityIds", List.of(), o -> o instanceof String);

        // Closes attribute_fix. The next pop closes compat, and both pops are needed before
        // cursed_dungeon opens at the top level.
        builder.pop();

        builder.pop();

        builder.comment("Cursed dungeon settings").push("cursed_dungeon");

        CURSED_ENABLED = builder
                .comment("Whether to enable cursed dungeon events")
                .define("cursedEnabled", true);

        CURSED_MIN_DIFFICULTY = builder
                .comment("Minimum difficulty required for cursed dungeon events to occur (0=Depth 1 ... 5=Abyss)")
                .defineInRange("cursedMinDifficulty", 3, 0, 5);

        // Stored as a double limited to 0.0 to 1.0, with a default of 0.1.
        CURSED_CHANCE = builder
                .comment("Probability of a cursed dungeon occurring on entry (0.0 - 1.0)")
                .defineInRange("cursedChance", 0.1, 0.0, 1.0);

        builder.pop();

        // Called only after every handle above is assigned, so the built spec includes all of
        // them.
        SPEC = builder.build();
    }

    /**
     * The class only holds static handles and is never instantiated.
     */
    private DungeonModConfig() {
    }
}
