/*
 * Optional bridge to Apotheosis loot generation and gems, reached only through reflection by class
 * name. Each public try-method first checks MOD_LOADED, then resolves the rarity name through
 * resolveRarity, looks up the target method by its signature and invokes it. It returns a
 * non-empty ItemStack or null, and any Throwable along the way is swallowed into null. Callers
 * therefore need only a null check and a fallback.
 */
package com.zalnolio.dungeon_and_relic.compat.apotheosis;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.fml.ModList;

/**
 * 通过反射可选地与 Apotheosis 的 LootController / GemRegistry 交互：安装了该模组时调用其
 * {@code createLootItem}/{@code createRandomLootItem}/{@code createGemStack} 方法，否则安全地返回 {@code null}。
 * <p>所有访问都用 {@link Class#forName(String)} 完成，不要改成直接 import。
 */
public final class ApotheosisCompat {

    /**
     * Evaluated once at class load. When it is false, the try-methods return before any of the
     * class names below are loaded.
     */
    private static final boolean MOD_LOADED = ModList.get().isLoaded("apotheosis");

    /**
     * Fully qualified names are resolved with Class.forName on each call. If a class is renamed or
     * missing, every call returns null instead of throwing.
     */
    private static final String LOOT_CONTROLLER_CLASS = "dev.shadowsoffire.apotheosis.adventure.loot.LootController";
    private static final String LOOT_RARITY_CLASS = "dev.shadowsoffire.apotheosis.adventure.loot.LootRarity";
    private static final String RARITY_REGISTRY_CLASS = "dev.shadowsoffire.apotheosis.adventure.loot.RarityRegistry";
    private static final String GEM_REGISTRY_CLASS = "dev.shadowsoffire.apotheosis.adventure.socket.gem.GemRegistry";
    private static final String GEM_CLASS = "dev.shadowsoffire.apotheosis.adventure.socket.gem.Gem";
    private static final String DYNAMIC_HOLDER_CLASS = "dev.shadowsoffire.placebo.reload.DynamicHolder";

    private ApotheosisCompat() {
    }

    public static boolean isAvailable() {
        return MOD_LOADED;
    }

    /** 调用 {@code LootController.createLootItem(base, rarity, random)}。 */
    public static ItemStack tryCreateLootItem(ItemStack base, String rarityName, RandomSource random) {
        if (!MOD_LOADED) {
            return null;
        }
        try {
            Class<?> lootRarityClass = Class.forName(LOOT_RARITY_CLASS);
            Class<?> lootControllerClass = Class.forName(LOOT_CONTROLLER_CLASS);
            Object rarity = resolveRarity(rarityName);
            if (rarity == null) {
                return null;
            }
            // The method is looked up by exact parameter types, so a changed signature raises
            // NoSuchMethodException, which the catch below turns into null.
            Method createLootItem = lootControllerClass.getMethod("createLootItem",
                    ItemStack.class, lootRarityClass, RandomSource.class);
            Object result = createLootItem.invoke(null, base, rarity, random);
            // A null or empty result is treated as failure.
            if (result instanceof ItemStack stack && !stack.m_41619_()) {
                return stack;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** 调用 {@code LootController.createRandomLootItem(random, rarity, killer, level)}。 */
    public static ItemStack tryCreateRandomLootItem(String rarityName, RandomSource random,
                                                     ServerLevel level, Player killer) {
        // A null killer returns null before any reflection runs.
        if (!MOD_LOADED || killer == null) {
            return null;
        }
        try {
            Class<?> lootRarityClass = Class.forName(LOOT_RARITY_CLASS);
            Class<?> lootControllerClass = Class.forName(LOOT_CONTROLLER_CLASS);
            Object rarity = resolveRarity(rarityName);
            if (rarity == null) {
                return null;
            }
            Method createRandomLootItem = lootControllerClass.getMethod("createRandomLootItem",
                    RandomSource.class, lootRarityClass, Player.class, ServerLevelAccessor.class);
            Object result = createRandomLootItem.invoke(null, random, rarity, killer, level);
            if (result instanceof ItemStack stack && !stack.m_41619_()) {
                return stack;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** 通过 {@code GemRegistry.INSTANCE.getRandomItem(random, luck)} 挑选宝石，再用 {@code createGemStack} 构造 ItemStack。 */
    public static ItemStack tryCreateGem(String rarityName, RandomSource random, float luck) {
        if (!MOD_LOADED) {
            return null;
        }
        try {
            Object rarity = resolveRarity(rarityName);
            if (rarity == null) {
                return null;
            }
            // GemRegistry 的各种入口方法需要 LootRarity 类引用，反射拿到后手动解析并调用。
            Class.forName(LOOT_CONTROLLER_CLASS
                    .replace(".adventure.loot.LootController", ".adventure.socket.gem.GemRegistry"));
            Class<?> gemRegistryClass = Class.forName(GEM_REGISTRY_CLASS);
            Class<?> gemClass = Class.forName(GEM_CLASS);
            Class<?> lootRarityClass = Class.forName(LOOT_RARITY_CLASS);
            // Reads the static INSTANCE field. getRandomItem is searched through findMethod
            // starting at the instance's runtime class, so a declaration on a superclass is also
            // found.
            Object gemRegistry = gemRegistryClass.getField("INSTANCE").get(null);
            Method getRandomItem = findMethod(gemRegistry.getClass(), "getRandomItem", RandomSource.class, float.class);
            Method clampMethod = gemClass.getMethod("clamp", lootRarityClass);
            Method createGemStack = gemRegistryClass.getMethod("createGemStack", gemClass, lootRarityClass);

            Object gem = null;
            // Makes up to 20 draws. A candidate is kept only when clamp(rarity) returns the
            // requested rarity itself, and each null draw uses up an attempt. If all 20 attempts
            // fail, the method returns null.
            for (int attempt = 0; attempt < 20; attempt++) {
                Object candidate = getRandomItem.invoke(gemRegistry, random, luck);
                if (candidate == null) {
                    continue;
                }
                Object clampedRarity = clampMethod.invoke(candidate, rarity);
                if (clampedRarity != null && clampedRarity.equals(rarity)) {
                    gem = candidate;
                    break;
                }
            }
            if (gem == null) {
                return null;
            }

            // createGemStack is invoked statically with the chosen gem and the requested rarity.
            Object result = createGemStack.invoke(null, gem, rarity);
            if (result instanceof ItemStack stack && !stack.m_41619_()) {
                return stack;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** 通过 legacy id 在 RarityRegistry 中解析 LootRarity DynamicHolder，未绑定时返回 null。 */
    private static Object resolveRarity(String rarityName) throws ReflectiveOperationException {
        // Checked exceptions thrown here are caught by each public caller and turned into null.
        Class<?> rarityRegistryClass = Class.forName(RARITY_REGISTRY_CLASS);
        Class<?> dynamicHolderClass = Class.forName(DYNAMIC_HOLDER_CLASS);
        Method byLegacyId = rarityRegistryClass.getMethod("byLegacyId", String.class);
        Object holder;
        try {
            // The name is lowercased with Locale.ROOT, so "Rare" and "rare" resolve alike whatever
            // the default locale is.
            holder = byLegacyId.invoke(null, rarityName.toLowerCase(Locale.ROOT));
        } catch (InvocationTargetException wrapped) {
            // An IllegalArgumentException from byLegacyId means the name is unknown, and the
            // method returns null. Any other cause is rethrown for the caller's catch.
            if (wrapped.getCause() instanceof IllegalArgumentException) {
                return null;
            }
            throw wrapped;
        }
        if (holder == null) {
            return null;
        }
        Method isBound = dynamicHolderClass.getMethod("isBound");
        // An unbound holder gives null, so get is never called on it.
        if (!(Boolean) isBound.invoke(holder)) {
            return null;
        }
        Method get = dynamicHolderClass.getMethod("get");
        return get.invoke(holder);
    }

    /**
     * Walks from clazz up the superclass chain with getDeclaredMethod and returns the first match;
     * interfaces are not searched. Returns null when no class declares the method; invoking that
     * null then throws inside tryCreateGem's try, which yields null.
     */
    private static Method findMethod(Class<?> clazz, String name, Class<?>... paramTypes) {
        Class<?> current = clazz;
        while (current != null) {
            try {
                return current.getDeclaredMethod(name, paramTypes);
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }
}
