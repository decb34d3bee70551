/*
 * Equips zombies, skeletons and wither skeletons with armor and a weapon chosen by a difficulty
 * level. applyEquipment gates on mob type and fills the four armor slots from the threshold
 * lookups. It then asks selectWeapon for a random item id from a tier list and places it in the
 * main hand, sometimes also in the off hand. Armor comes from vanilla ids and is applied for
 * difficulty 1 and up, while weapons also need the epicfight mod loaded. Ids become stacks through
 * createItemStack, which turns an unknown id into an empty stack.
 */
package com.zalnolio.dungeon_and_relic.util;

import java.util.List;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public class MobEquipmentHelper {

    private static final Random RANDOM = new Random();

    // 難易度ごとに使用する武器のリスト
    private static final List<String> STONE_WEAPONS = List.of(
            "minecraft:stone_sword",
            "epicfight:stone_tachi",
            "epicfight:stone_longsword",
            "epicfight:stone_spear",
            "epicfight:stone_greatsword",
            "epicfight:stone_dagger"
    );
    private static final List<String> IRON_WEAPONS = List.of(
            "minecraft:iron_sword",
            "epicfight:iron_tachi",
            "epicfight:iron_longsword",
            "epicfight:iron_spear",
            "epicfight:iron_greatsword",
            "epicfight:iron_dagger",
            "epicfight:glove"
    );
    private static final List<String> DIAMOND_WEAPONS = List.of(
            "minecraft:diamond_sword",
            "epicfight:diamond_tachi",
            "epicfight:diamond_longsword",
            "epicfight:diamond_spear",
            "epicfight:diamond_greatsword",
            "epicfight:diamond_dagger",
            "epicfight:glove"
    );
    private static final List<String> NETHERITE_AND_TRIDENT_WEAPONS = List.of(
            "minecraft:netherite_sword",
            "epicfight:netherite_tachi",
            "epicfight:netherite_longsword",
            "epicfight:netherite_spear",
            "epicfight:netherite_greatsword",
            "epicfight:netherite_dagger",
            "epicfight:glove",
            "minecraft:trident",
            "epicfight:uchigatana"
    );

    /**
     * MOBに動的に装備を付与するメソッド
     *
     * @param entity     処理対象のMOB
     * @param difficulty 難易度 (0:ノーマル, 1:L1, 2:L2, 3:L3, 4:L4, 5:L5以上)
     */
    public static void applyEquipment(LivingEntity entity, int difficulty) {
        // 対象MOBの種類をチェック（ゾンビ、スケルトン、ウィザースケルトンのみ）
        if (!(entity instanceof Zombie) &&
                !(entity instanceof Skeleton) &&
                !(entity instanceof WitherSkeleton)) {
            // Any other mob type returns unchanged; subclasses of the three pass, since the test
            // is instanceof.
            return;
        }

        // 防具の装着
        setEquipmentIfPresent(entity, EquipmentSlot.HEAD, getHelmetForDifficulty(difficulty));
        setEquipmentIfPresent(entity, EquipmentSlot.CHEST, getChestplateForDifficulty(difficulty));
        setEquipmentIfPresent(entity, EquipmentSlot.LEGS, getLeggingsForDifficulty(difficulty));
        setEquipmentIfPresent(entity, EquipmentSlot.FEET, getBootsForDifficulty(difficulty));

        // 武器の選定と装着
        String weaponId = selectWeapon(difficulty);
        if (weaponId != null) {
            ItemStack weaponStack = createItemStack(weaponId);
            // Unlike armor, the main hand is set even with an empty stack, so a weapon id missing
            // from the registry leaves the hand empty.
            entity.m_8061_(EquipmentSlot.MAINHAND, weaponStack);

            // 難易度L3以上で、小剣・太刀・剣・グローブ系であれば50%の確率でオフハンドにも同じ武器を持たせる
            if (difficulty >= 3 && isDualWieldable(weaponId) && RANDOM.nextFloat() < 0.5f) {
                entity.m_8061_(EquipmentSlot.OFFHAND, createItemStack(weaponId));
            }
        }
    }

    /**
     * 難易度に応じた武器を選定する
     */
    private static String selectWeapon(int difficulty) {
        // Weapon tiers are 1 stone, 2 and 3 iron, 4 diamond, and 5 and up the netherite list with
        // trident and uchigatana; armor at 3 is diamond while the weapon stays iron.
        if (difficulty == 0) return null; // ノーマルの場合は元のまま

        // epicfightが導入されているか確認
        boolean isEpicFightLoaded = ModList.get().isLoaded("epicfight");

        // 導入されていない場合は武器を付与しない
        if (!isEpicFightLoaded) {
            return null;
        }

        // L1
        if (difficulty == 1) {
            return getRandomWeapon(STONE_WEAPONS);
        }
        // L2, L3 は 鉄装備
        else if (difficulty == 2 || difficulty == 3) {
            return getRandomWeapon(IRON_WEAPONS);
        }
        // L4 はダイヤ装備
        else if (difficulty == 4) {
            return getRandomWeapon(DIAMOND_WEAPONS);
        }
        // L5 以上はネザライトと三叉槍の全武器から選ぶ
        else if (difficulty >= 5) {
            return getRandomWeapon(NETHERITE_AND_TRIDENT_WEAPONS);
        }

        // Reached only for negative difficulty, which gets no weapon.
        return null;
    }

    private static String getRandomWeapon(List<String> list) {
        // Uniform pick; the list must be non-empty since nextInt(0) throws, which holds for every
        // list here.
        return list.get(RANDOM.nextInt(list.size()));
    }

    private static boolean isDualWieldable(String weaponId) {
        // 名前に "dagger", "tachi", "longsword", "sword", "uchigatana" などが含まれるアイテムを簡易判定
        // Greatswords also contain "sword" but are heavy, so they are left out.
        return !weaponId.contains("greatsword") && (weaponId.contains("dagger") || weaponId.contains("tachi") || weaponId.contains("longsword") || weaponId.contains("sword") || weaponId.contains("uchigatana") || weaponId.contains("glove"));
    }

    private static String getHelmetForDifficulty(int difficulty) {
        if (difficulty >= 5) return "minecraft:netherite_helmet";
        if (difficulty >= 3) return "minecraft:diamond_helmet";
        if (difficulty >= 2) return "minecraft:iron_helmet";
        if (difficulty >= 1) return "minecraft:leather_helmet";
        return null;
    }

    private static String getChestplateForDifficulty(int difficulty) {
        if (difficulty >= 5) return "minecraft:netherite_chestplate";
        if (difficulty >= 3) return "minecraft:diamond_chestplate";
        if (difficulty >= 2) return "minecraft:iron_chestplate";
        if (difficulty >= 1) return "minecraft:leather_chestplate";
        return null;
    }

    private static String getLeggingsForDifficulty(int difficulty) {
        if (difficulty >= 5) return "minecraft:netherite_leggings";
        if (difficulty >= 3) return "minecraft:diamond_leggings";
        if (difficulty >= 2) return "minecraft:iron_leggings";
        if (difficulty >= 1) return "minecraft:leather_leggings";
        return null;
    }

    private static String getBootsForDifficulty(int difficulty) {
        if (difficulty >= 5) return "minecraft:netherite_boots";
        if (difficulty >= 3) return "minecraft:diamond_boots";
        if (difficulty >= 2) return "minecraft:iron_boots";
        if (difficulty >= 1) return "minecraft:leather_boots";
        return null;
    }

    private static ItemStack createItemStack(String itemKey) {
        ResourceLocation loc = ResourceLocation.m_135820_(itemKey);
        // m_135820_ gives null for a malformed id; an id that parses but is absent from the
        // registry also yields the empty stack.
        if (loc != null && BuiltInRegistries.f_257033_.m_7804_(loc)) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(loc);
            return new ItemStack(item);
        }
        return ItemStack.f_41583_; // EMPTY
    }

    private static void setEquipmentIfPresent(LivingEntity entity, EquipmentSlot slot, String itemKey) {
        if (itemKey == null || itemKey.isEmpty()) return;

        ItemStack stack = createItemStack(itemKey);
        // A null or empty key, or one giving an empty stack, leaves whatever the slot already
        // holds.
        if (!stack.m_41619_()) {
            entity.m_8061_(slot, stack);
        }
    }
}
