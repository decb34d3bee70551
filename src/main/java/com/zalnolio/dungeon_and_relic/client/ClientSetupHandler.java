/*
 * Client-only mod-bus listener that wires up rendering for the mod at startup. On client setup it
 * binds the dungeon and relic-storage menu types to their screens, binds the sealed door block
 * entity to its renderer and sets one render layer for all three spawner blocks. It also registers
 * the dungeon dimension's special effects.
 */
package com.zalnolio.dungeon_and_relic.client;

import com.zalnolio.dungeon_and_relic.client.render.DungeonSealedDoorRenderer;
import com.zalnolio.dungeon_and_relic.registry.ModBlockEntities;
import com.zalnolio.dungeon_and_relic.registry.ModBlocks;
import com.zalnolio.dungeon_and_relic.registry.ModMenuTypes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientSetupHandler {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        MenuScreens.m_96206_(ModMenuTypes.DUNGEON_MENU.get(), DungeonScreen::new);
        MenuScreens.m_96206_(ModMenuTypes.RELIC_STORAGE_MENU.get(), RelicStorageScreen::new);
        BlockEntityRenderers.m_173590_(ModBlockEntities.DUNGEON_SEALED_DOOR_ENTITY.get(), DungeonSealedDoorRenderer::new);
        
        // enqueueWork runs these render-layer calls on the main thread after the parallel setup
        // phase, because the setup event itself may run off that thread.
        event.enqueueWork(() -> {
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(ModBlocks.BOSS_SPAWNER_BLOCK.get(), net.minecraft.client.renderer.RenderType.m_110463_());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(ModBlocks.MINI_BOSS_SPAWNER_BLOCK.get(), net.minecraft.client.renderer.RenderType.m_110463_());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(ModBlocks.ENEMY_SPAWNER_BLOCK.get(), net.minecraft.client.renderer.RenderType.m_110463_());
        });
    }

    @SubscribeEvent
    public static void registerDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // Dimension types whose effects field names dungeon_and_relic:dungeon_effects render with
        // DungeonDimensionEffects.
        event.register(new ResourceLocation("dungeon_and_relic", "dungeon_effects"), new DungeonDimensionEffects());
    }
}
