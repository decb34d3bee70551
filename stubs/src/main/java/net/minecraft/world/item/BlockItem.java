// Stand-in for Minecraft (not the real code): an item that stands for a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    // Host-level: the block placed by this item.
    public Block getBlock() {
        return block;
    }
}
