// Stand-in for Minecraft (not the real code): the fire block type (named as a mixin target only; fire does not spread here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FireBlock extends Block {
    public FireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
