/*
 * Mixin accessor exposing SoundEngine's private instanceToChannel map, which pairs each
 * SoundInstance with its ChannelAccess.ChannelHandle; callers cast a SoundEngine to this interface
 * to read it.
 */
package com.zalnolio.dungeon_and_relic.mixin.client;

import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SoundEngine.class)
public interface SoundEngineAccessor {
    @Accessor("instanceToChannel")
    Map<SoundInstance, ChannelAccess.ChannelHandle> dungeon_and_relic$getInstanceToChannel();
}
