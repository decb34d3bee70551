/*
 * Registers the client-only key mapping that opens relic storage, through the mod event bus.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * クライアント専用：キーバインド登録
 */
@Mod.EventBusSubscriber(modid = "dungeon_and_relic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class RelicKeyMappings {

    /**
     * Null until registerKeyMappings runs, so client code must not read it before key
     * registration.
     */
    public static KeyMapping OPEN_RELIC_STORAGE_KEY;

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // keycode 48 (「0」キー) に割り当て
        OPEN_RELIC_STORAGE_KEY = new KeyMapping(
                "key.dungeon_and_relic.open_relic_storage",
                InputConstants.Type.KEYSYM,
                48,
                "key.categories.dungeon_and_relic"
        );
        event.register(OPEN_RELIC_STORAGE_KEY);
    }
}
