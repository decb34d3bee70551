/*
 * Refuses casts of banned spells in any level whose location namespace is dungeon_and_relic. The
 * injection runs inside AbstractSpell.attemptInitiateCast just before its first
 * MagicData.isCasting() call. It reads the spell id through reflection and checks it against a set
 * loaded once from gameDir/dungeon_and_relic/compat/irons_spell.json. A match sends the player an
 * action-bar message and makes the cast attempt return false.
 */
package com.zalnolio.dungeon_and_relic.mixin.compat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.FMLPaths;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.api.spells.AbstractSpell", remap = false)
public abstract class IronsSpellDimensionRestrictMixin {

    /**
     * Filled lazily by getOrLoadBannedSpells and never reset, so edits to the JSON file are not
     * seen after the first load.
     */
    private static Set<String> cachedBannedSpells = null;

    /**
     * ordinal 0 picks the first isCasting() call in the method, so the check runs before it, and
     * setting a return value skips everything that follows.
     */
    @Inject(
            method = "attemptInitiateCast",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/redspace/ironsspellbooks/api/magic/MagicData;isCasting()Z",
                    ordinal = 0
            ),
            cancellable = true,
            remap = false
    )
    private void minequest$restrictInDungeonAndRelic(
            ItemStack stack,
            int spellLevel,
            Level level,
            Player player,
            CastSource castSource,
            boolean triggerCooldown,
            String castingEquipmentSlot,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (level == null || player == null) return;

        String dimensionId = level.m_46472_().m_135782_().toString();

        // Prefix test on the full id: dungeon_and_relic:dungeon matches, while minecraft:overworld
        // returns early, so every level in this namespace is covered.
        if (!dimensionId.startsWith("dungeon_and_relic:")) {
            return;
        }

        // The spell id is read reflectively from the target spell instance
        String spellId = "";
        try {
            // getMethod on the runtime class finds a public getSpellId, including inherited ones;
            // any failure to find or invoke it aborts the check and lets the cast continue.
            Method getSpellIdMethod = this.getClass().getMethod("getSpellId");
            Object result = getSpellIdMethod.invoke(this);
            if (result != null) {
                spellId = result.toString();
            }
        } catch (Exception e) {
            return;
        }

        Set<String> bannedSpells = getOrLoadBannedSpells();

        // The match is exact: a file entry must equal result.toString() character for character.
        if (bannedSpells.contains(spellId)) {
            player.m_5661_(Component.m_237115_("message.dungeon_and_relic.mana_dissipated"), true);
            cir.setReturnValue(false);
        }
    }

    /**
     * synchronized so only one thread runs the disk load while the cache is still null; later
     * calls return the cached set.
     */
    private static synchronized Set<String> getOrLoadBannedSpells() {
        if (cachedBannedSpells == null) {
            cachedBannedSpells = loadBannedSpellsFromDisk();
        }
        return cachedBannedSpells;
    }

    private static Set<String> loadBannedSpellsFromDisk() {
        Set<String> set = new HashSet<>();
        Path jsonPath = FMLPaths.GAMEDIR.get()
                .resolve("dungeon_and_relic")
                .resolve("compat")
                .resolve("irons_spell.json");

        // A missing file yields an empty set, and that empty set is cached like any other result.
        if (!Files.exists(jsonPath)) {
            return Collections.emptySet();
        }

        try (Reader reader = Files.newBufferedReader(jsonPath)) {
            Gson gson = new Gson();
            JsonElement root = gson.fromJson(reader, JsonElement.class);

            // Only a top-level JSON array is read; an object or null root leaves the set empty.
            // Nested arrays and objects are skipped, while numbers and booleans are added in their
            // string form.
            if (root != null && root.isJsonArray()) {
                JsonArray array = root.getAsJsonArray();
                for (JsonElement element : array) {
                    if (element.isJsonPrimitive()) {
                        set.add(element.getAsString());
                    }
                }
            }
        } catch (Exception e) {
            // On a read or parse failure the trace is printed, and whatever was added before the
            // failure is still returned and cached.
            e.printStackTrace();
        }
        // Returned as a read-only view, so callers cannot change the cached set.
        return Collections.unmodifiableSet(set);
    }
}
