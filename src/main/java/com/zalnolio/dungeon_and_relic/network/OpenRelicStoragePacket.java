/*
 * Empty message asking to open the relic storage menu for its sender, so encode and the buffer
 * constructor have nothing to do. The queued handler stops if there is no sender or RELIC_ENABLED
 * is off. It then looks up the clear_depth_1 advancement. If that advancement exists and the
 * m_8193_ check on the sender's progress for it fails, the sender gets a translated message and
 * nothing opens. Otherwise a RelicStorageMenu is opened through NetworkHooks, with an extra-data
 * writer that writes nothing.
 */
package com.zalnolio.dungeon_and_relic.network;

import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.world.inventory.RelicStorageMenu;

import java.util.function.Supplier;

import net.minecraft.advancements.Advancement;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

public class OpenRelicStoragePacket {
    public OpenRelicStoragePacket() {}
    public OpenRelicStoragePacket(FriendlyByteBuf buf) {}
    public void encode(FriendlyByteBuf buf) {}

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            if (!DungeonModConfig.RELIC_ENABLED.get()) return;

            // 未完成第一层通关进度时不允许打开
            ResourceLocation advancementId = new ResourceLocation("dungeon_and_relic", "dungeon/clear_depth_1");
            Advancement advancement = player.f_8924_.m_129889_().m_136041_(advancementId);
            // A null lookup result skips the gate entirely, so the menu opens without any progress
            // check.
            if (advancement != null) {
                if (!player.m_8960_().m_135996_(advancement).m_8193_()) {
                    player.m_213846_(Component.m_237115_("message.dungeon_and_relic.cannot_open_yet"));
                    return;
                }
            }

            // 一键呼出 GUI
            NetworkHooks.openScreen(player, new MenuProvider() {
                @NotNull
                @Override public Component m_5446_() {
                    return Component.m_237115_("container.dungeon_and_relic.relic_storage");
                }
                // Each open builds a new menu from the window id and inventory; the player
                // argument is not passed on.
                @Override public AbstractContainerMenu m_7208_(int windowId, @NotNull Inventory playerInventory, @NotNull Player player) {
                    return new RelicStorageMenu(windowId, playerInventory);
                }
            }, buf -> {});
        });
        context.setPacketHandled(true);
        return true;
    }
}
