/*
 * Registers the operator-only dungeon_border command. Its add branch records a border centred on
 * the executor's horizontal position. Its remove branch drops the border nearest to that position.
 * Both work on the DungeonBorderData of the executor's level, so borders are kept per level.
 */
package com.zalnolio.dungeon_and_relic.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.zalnolio.dungeon_and_relic.data.DungeonBorderData;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Has only a static register method, which the caller must invoke with the dispatcher.
 */
public class DungeonBorderCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        dispatcher.register(
            Commands.m_82127_("dungeon_border")
                .requires(s -> s.m_6761_(2))

                // 追加
                .then(Commands.m_82127_("add")
                    .then(Commands.m_82129_("radius", DoubleArgumentType.doubleArg(1))
                        .executes(c -> {

                            // The argument type rejects radii below 1.
                            double radius = DoubleArgumentType.getDouble(c, "radius");

                            CommandSourceStack src = c.getSource();
                            // Only two of the executor's position coordinates are passed on, so
                            // the border check is made on the horizontal plane.
                            Vec3 pos = src.m_81371_();

                            DungeonBorderData data =
                                DungeonBorderData.get(src.m_81372_());

                            // ★直径で保存
                            data.addBorder(pos.f_82479_, pos.f_82481_, radius * 2);

                            // The message shows the radius as typed, not the stored value: a
                            // radius of 5 is saved as 10.
                            src.m_288197_(
                                () -> Component.m_237110_(
                                    "command.dungeon_and_relic.border.added",
                                    radius),
                                true);

                            return 1;
                        })))

                // 削除
                .then(Commands.m_82127_("remove")
                    .executes(c -> {

                        CommandSourceStack src = c.getSource();
                        Vec3 pos = src.m_81371_();

                        DungeonBorderData data =
                            DungeonBorderData.get(src.m_81372_());

                        // Uses the same two coordinates as add, so running it where a border was
                        // added removes that border.
                        data.removeNearest(pos.f_82479_, pos.f_82481_);

                        src.m_288197_(
                            () -> Component.m_237115_(
                                "command.dungeon_and_relic.border.removed"),
                            true);

                        // Returns 1 even when nothing is stored; the command itself does not check
                        // whether a border was found.
                        return 1;
                    }))
        );
    }
}
