// Stand-in for Forge (not the real code): opens a menu for a player: the server menu, then the client menu built from the extra data and its screen.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    private static int nextWindowId;

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        // One counter for all players, cycling 1 to 100; Forge uses each player's own counter,
        // cycling likewise.
        int windowId = nextWindowId = nextWindowId % 100 + 1;
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        AbstractContainerMenu menu = containerSupplier.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;

        // Client side: only the player this JVM's client shows sees a screen.
        Minecraft minecraft = Minecraft.m_91087_();
        Player local = minecraft.f_91074_;
        if (local == null || !local.m_20148_().equals(player.m_20148_())) return;
        MenuType<?> type = menu.m_6772_();
        Inventory inventory = local.m_150109_();
        AbstractContainerMenu clientMenu = type.getFactory() instanceof IContainerFactory<?> factory
                ? factory.create(windowId, inventory, extraData)
                : type.getFactory().create(windowId, inventory);
        menu.setRemote(clientMenu);
        if (local != player) local.f_36096_ = clientMenu;
        Screen screen = MenuScreens.create(type, clientMenu, inventory, containerSupplier.m_5446_());
        if (screen != null) minecraft.setScreen(screen);
    }
}
