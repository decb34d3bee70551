// Stand-in for Cataclysm (not the real code): the door-opening sound, registered under cataclysm in the registry phase.
package com.github.L_Ender.cataclysm.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    // Registered on the mod bus by the bootstrap, like a loaded mod's own registers.
    public static final DeferredRegister<SoundEvent> MOD_SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "cataclysm");

    public static final RegistryObject<SoundEvent> DOOR_OF_SEAL_OPEN = MOD_SOUNDS.register("door_of_seal_open",
            () -> SoundEvent.m_262824_(new ResourceLocation("cataclysm", "door_of_seal_open")));
}
