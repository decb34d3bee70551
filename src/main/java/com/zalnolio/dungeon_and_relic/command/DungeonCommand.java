/*
 * Registers the operator-only dungeon_and_relic command with two subcommands, reset and save. Each
 * first looks up the dungeon dimension's level and refuses to run while that level exists and its
 * m_6907_ list is not empty. reset hands the world folder to FolderManager.forceResetDimension.
 * save writes the loaded dungeon level first and then hands the folder to
 * FolderManager.saveDimensionToTemplate. Each branch reports success or failure from the boolean
 * that FolderManager returns.
 */
package com.zalnolio.dungeon_and_relic.command;

import com.mojang.brigadier.CommandDispatcher;
import com.zalnolio.dungeon_and_relic.core.FolderManager;
import com.zalnolio.dungeon_and_relic.event.DungeonPlayerEvents;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * ダンジョンコマンドを登録するクラス
 */
@Mod.EventBusSubscriber(modid = "dungeon_and_relic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonCommand {
    
    /**
     * サーバーコマンドを登録
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The dispatcher comes from the Forge command-registration event, which this class
        // receives through its event-bus subscription.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        
        // /dungeon_and_relic コマンドを登録（OP権限が必要）
        dispatcher.register(
            Commands.m_82127_("dungeon_and_relic")
                .requires(source -> source.m_6761_(2)) // OP権限レベル2以上が必要
                .then(Commands.m_82127_("reset")
                    .executes(context -> {
                        CommandSourceStack source = context.getSource();
                        MinecraftServer server = source.m_81377_();
                        
                        // ダンジョン次元にプレイヤーがいるかチェック
                        ServerLevel dungeonLevel = 
                            server.m_129880_(DungeonPlayerEvents.DUNGEON_DIMENSION);
                        
                        // A null level means the dimension isn't loaded, which counts as empty, so
                        // the reset goes ahead.
                        if (dungeonLevel != null && !dungeonLevel.m_6907_().isEmpty()) {
                            source.m_81352_(Component.m_237115_("command.dungeon_and_relic.reset.players_in_dungeon"));
                            // Returning 0 marks the command as failed, which is what callers such
                            // as command blocks see.
                            return 0;
                        }
                        
                        // ダンジョン次元をリセット
                        Path worldDir = server.m_129843_(LevelResource.f_78182_);
                        
                        // Works on the files in the world folder rather than on the loaded level
                        // object.
                        boolean success = FolderManager.forceResetDimension(worldDir);
                        
                        if (success) {
                            source.m_288197_(() -> Component.m_237115_("command.dungeon_and_relic.reset.success"), true);
                            // The relog notice is sent with false, so only the executor sees it,
                            // while the success message above also goes to other operators.
                            source.m_288197_(() -> Component.m_237115_("command.dungeon_and_relic.reset.relog_required"), false);
                        } else {
                            source.m_81352_(Component.m_237115_("command.dungeon_and_relic.reset.failed"));
                        }
                        // Returns 1 whether or not the reset succeeded; only the case with players
                        // present returns 0.
                        return 1;
                    })
                )
                .then(Commands.m_82127_("save")
                    .executes(context -> {
                        CommandSourceStack source = context.getSource();
                        MinecraftServer server = source.m_81377_();
                        
                        // ダンジョン次元にプレイヤーがいるかチェック
                        ServerLevel dungeonLevel = 
                            server.m_129880_(DungeonPlayerEvents.DUNGEON_DIMENSION);
                        
                        if (dungeonLevel != null && !dungeonLevel.m_6907_().isEmpty()) {
                            source.m_81352_(Component.m_237115_("command.dungeon_and_relic.save.players_in_dungeon"));
                            return 0;
                        }
                        
                        // ダンジョン次元を保存
                        if (dungeonLevel != null) {
                            // Runs only when the dimension is loaded, so that the template copy
                            // below reflects its current state rather than older files.
                            dungeonLevel.m_8643_(null, true, false);
                        }
                        
                        // ダンジョン次元をテンプレートに保存
                        Path worldDir = server.m_129843_(LevelResource.f_78182_);
                        
                        // Uses the same world folder as reset, but copies the dimension into the
                        // template instead of resetting it.
                        boolean success = FolderManager.saveDimensionToTemplate(worldDir);
                        
                        if (success) {
                            source.m_288197_(() -> Component.m_237115_("command.dungeon_and_relic.save.success"), true);
                        } else {
                            source.m_81352_(Component.m_237115_("command.dungeon_and_relic.save.failed"));
                        }
                        // As with reset, a failed copy still returns 1 after sending its error
                        // message.
                        return 1;
                    })
                )
        );
    }
}
