/*
 * Registers the two container menu types, each created through IForgeMenuType so the client builds
 * the menu from the window id, the player inventory and the extra buffer sent when the screen
 * opens.
 */
package com.zalnolio.dungeon_and_relic.registry;

import com.zalnolio.dungeon_and_relic.menu.DungeonMenu;
import com.zalnolio.dungeon_and_relic.world.inventory.RelicStorageMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenuTypes {

    private ModMenuTypes() {
    }

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "dungeon_and_relic");

    /**
     * The factory refers to DUNGEON_MENU itself, which works because it runs only after
     * registration has filled the field; it reads one value from the buffer with m_130135_, so the
     * opening side must write a matching value.
     */
    public static final RegistryObject<MenuType<DungeonMenu>> DUNGEON_MENU =
            MENUS.register("dungeon_menu",
                    () -> IForgeMenuType.create((windowId, inv, data) ->
                            new DungeonMenu(ModMenuTypes.DUNGEON_MENU.get(), windowId, inv, data.m_130135_()))
            );
    // 遺物 (Relic Storage)
    public static final RegistryObject<MenuType<RelicStorageMenu>> RELIC_STORAGE_MENU =
            MENUS.register("relic_storage",
                    () -> IForgeMenuType.create((windowId, inv, data) ->
                            new RelicStorageMenu(windowId, inv))
            );
}
