/*
 * Backs the dungeon block with a menu provider and no stored items. The display name comes from a
 * translation key. Opening the block builds a dungeon menu from the registered menu type, the
 * container id, the player's inventory and this block's position, which the menu receives instead
 * of a reference to this object.
 */
package com.zalnolio.dungeon_and_relic.block;

import com.zalnolio.dungeon_and_relic.menu.DungeonMenu;
import com.zalnolio.dungeon_and_relic.registry.ModBlockEntities;
import com.zalnolio.dungeon_and_relic.registry.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class DungeonBlockEntity extends BlockEntity implements MenuProvider {

    public DungeonBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DUNGEON_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        // The title is a translation key, so each client shows it in its own language.
        return Component.m_237115_("gui.dungeon_and_relic.dungeon");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        // Only the block position is passed on; the menu has to reach any block data through the
        // level.
        return new DungeonMenu(ModMenuTypes.DUNGEON_MENU.get(), containerId, playerInventory, this.m_58899_());
    }
}
