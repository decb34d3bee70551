/*
 * Registers the bonfire sound event under dungeon_and_relic:bonfire, the key the game resolves in
 * that namespace's sounds.json; the field is named BONFIRE_ACTIVATE but its registry id is
 * bonfire.
 */
package com.zalnolio.dungeon_and_relic.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS,
                    "dungeon_and_relic");

    public static final RegistryObject<SoundEvent> BONFIRE_ACTIVATE =
            SOUND_EVENTS.register("bonfire",
                    () -> SoundEvent.m_262824_(new ResourceLocation("dungeon_and_relic", "bonfire")));

    private ModSounds() {
    }
}
