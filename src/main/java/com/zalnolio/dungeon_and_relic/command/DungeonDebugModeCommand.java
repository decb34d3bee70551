/*
 * Registers /dungeon debugMode. With a boolean argument it stores the flag in DungeonWorldData;
 * without one it reports the stored flag. Both handlers read the data from the level that
 * m_129783_ returns, so the result doesn't depend on where the command is run.
 */
package com.zalnolio.dungeon_and_relic.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * ダンジョンコマンドを登録するクラス
 */
@Mod.EventBusSubscriber(modid = "dungeon_and_relic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonDebugModeCommand {
    
    /**
     * サーバーコマンドを登録
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        
        // /dungeon コマンドを登録（OP権限が必要）
        dispatcher.register(
            Commands.m_82127_("dungeon")
                .requires(source -> source.m_6761_(2)) // OP権限レベル2以上が必要
                .then(Commands.m_82127_("debugMode")
                    .then(Commands.m_82129_("value", BoolArgumentType.bool())
                        .executes(context -> setDebugMode(context, BoolArgumentType.getBool(context, "value")))
                    )
                    .executes(DungeonDebugModeCommand::getDebugMode)
                )
        );
    }
    
    /**
     * Writes the flag into the world data and reports the new value.
     */
    private static int setDebugMode(CommandContext<CommandSourceStack> context, boolean debugMode) {
        CommandSourceStack source = context.getSource();
        ServerLevel overworld = source.m_81377_().m_129783_();
        
        DungeonWorldData worldData = DungeonWorldData.get(overworld);
        // The flag persists through DungeonWorldData, so other code reading isDebugMode sees the
        // change.
        worldData.setDebugMode(debugMode);
        
        // Broadcast with true so other operators see that the flag changed.
        source.m_288197_(() -> Component.m_237110_(
            "message.dungeon_and_relic.command.debug_mode.set",
            debugMode
        ), true);
        
        return 1;
    }
    
    /**
     * Runs when debugMode is given with no value; it only reads the flag and never changes it.
     */
    private static int getDebugMode(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel overworld = source.m_81377_().m_129783_();
        
        DungeonWorldData worldData = DungeonWorldData.get(overworld);
        boolean debugMode = worldData.isDebugMode();
        
        // Sent with false, so only the executor sees the current value.
        source.m_288197_(() -> Component.m_237110_(
            "message.dungeon_and_relic.command.debug_mode.get",
            debugMode
        ), false);
        
        // Returns 1 for either flag value; the result doesn't encode the flag.
        return 1;
    }
}
