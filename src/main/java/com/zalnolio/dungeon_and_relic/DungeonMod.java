/*
 * Sets up the mod when the mod loader builds it and wires its handlers onto the two event buses.
 * The constructor hooks the deferred registers, the attribute-modification listener and the IMC
 * sender onto the mod bus. It also registers the common config spec and the network channel. It
 * then registers this instance on the game bus, where the annotated methods load the JSON-backed
 * managers at server start, add reload listeners and register commands.
 */
package com.zalnolio.dungeon_and_relic;

import com.zalnolio.dungeon_and_relic.command.DungeonAttributeCommand;
import com.zalnolio.dungeon_and_relic.command.DungeonBorderCommand;
import com.zalnolio.dungeon_and_relic.command.MakeRelicCommand;
import com.zalnolio.dungeon_and_relic.compat.apotheosis.ApotheosisItemPoolManager;
import com.zalnolio.dungeon_and_relic.config.DifficultyUnlockManager;
import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.config.MineQuestConfigManager;
import com.zalnolio.dungeon_and_relic.config.RelicConfigManager;
import com.zalnolio.dungeon_and_relic.config.RewardConfigManager;
import com.zalnolio.dungeon_and_relic.core.FolderManager;
import com.zalnolio.dungeon_and_relic.network.NetworkHandler;
import com.zalnolio.dungeon_and_relic.registry.ModAttributes;
import com.zalnolio.dungeon_and_relic.registry.ModBlockEntities;
import com.zalnolio.dungeon_and_relic.registry.ModBlocks;
import com.zalnolio.dungeon_and_relic.registry.ModItems;
import com.zalnolio.dungeon_and_relic.registry.ModMenuTypes;
import com.zalnolio.dungeon_and_relic.registry.ModSounds;
import com.zalnolio.dungeon_and_relic.util.ItemRestrictor;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import top.theillusivec4.curios.api.SlotTypeMessage;

@Mod("dungeon_and_relic")
public class DungeonMod {
    
    public DungeonMod() {
        // Everything in this constructor that takes a bus attaches to the mod bus; only the last
        // line uses the game bus.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModBlocks.BLOCKS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModSounds.SOUND_EVENTS.register(modEventBus);
        NetworkHandler.register();

        ModAttributes.ATTRIBUTES.register(modEventBus);
        // Runs when entity attributes are modified, so the custom attributes can be attached to
        // entity types.
        modEventBus.addListener(ModAttributes::onAttributeModification);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, DungeonModConfig.SPEC);

        modEventBus.addListener(this::enqueueIMC);
        FolderManager.setup();
        // Registering the instance rather than the class hooks the non-static @SubscribeEvent
        // methods below.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void enqueueIMC(final InterModEnqueueEvent event) {
        // If the config value object is not built yet, relics count as enabled; only an explicit
        // false skips the slot.
        if (DungeonModConfig.RELIC_ENABLED != null && !DungeonModConfig.RELIC_ENABLED.get()) {
            return;
        }
        // Without a built config value the slot count falls back to 1; a count of 0 or below
        // registers no slot at all.
        int slotCount = DungeonModConfig.RELIC_SLOT_COUNT != null ? DungeonModConfig.RELIC_SLOT_COUNT.get() : 1;
        if (slotCount <= 0) return;

        // The builder runs in a supplier, so Curios builds the "relic" slot type when it processes
        // the message, using the count captured here.
        InterModComms.sendTo("curios", SlotTypeMessage.REGISTER_TYPE,
            () -> new SlotTypeMessage.Builder("relic")
                .size(slotCount)
                .icon(new ResourceLocation("dungeon_and_relic", "item/empty_relic_slot"))
                .priority(200)
                .build());
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {

        // Charge les configs Boss, Reward, déblocages de difficulté et reliques
        MineQuestConfigManager.loadAll();
        // All four managers reload on every server start, so a new world picks up edited configs
        // without a restart.
        RewardConfigManager.loadAll();
        DifficultyUnlockManager.loadAll();
        RelicConfigManager.loadAll();

    }

    @SubscribeEvent
    public void addReloadListeners(AddReloadListenerEvent event) {
        // Each data reload adds a fresh restrictor, so it rebuilds its data from the new
        // resources.
        event.addListener(new com.zalnolio.dungeon_and_relic.util.ItemRestrictor());
    }
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        DungeonAttributeCommand.register(event.getDispatcher());
        DungeonBorderCommand.register(event.getDispatcher());
        com.zalnolio.dungeon_and_relic.command.MakeRelicCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onAddReloadListener(AddReloadListenerEvent event) {
        // A second handler for the same event; both listeners are added on every reload.
        event.addListener(new ApotheosisItemPoolManager());
    }

}
