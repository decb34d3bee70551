// Stand-in for Minecraft (not the real code): a menu type holding the factory that builds its client menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> factory;

    public MenuType(MenuSupplier<T> factory) {
        this.factory = factory;
    }

    // Host-level: the factory (Forge's IContainerFactory when made through IForgeMenuType.create).
    public MenuSupplier<T> getFactory() {
        return factory;
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
