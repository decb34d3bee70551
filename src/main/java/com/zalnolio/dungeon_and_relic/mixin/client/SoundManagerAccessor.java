/*
 * Mixin accessor exposing SoundManager's private soundEngine field, so a SoundManager cast to this
 * interface yields its SoundEngine.
 */
package com.zalnolio.dungeon_and_relic.mixin.client;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SoundManager.class)
public interface SoundManagerAccessor {
    @Accessor("soundEngine")
    SoundEngine dungeon_and_relic$getSoundEngine();
}
