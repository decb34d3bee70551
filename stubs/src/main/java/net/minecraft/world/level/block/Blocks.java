// Stand-in for Minecraft (not the real code): the vanilla block constants the mod and host use, registered under minecraft:<name>.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * Holds only four of Minecraft's vanilla blocks; the colour, strength and light given here are
 * ignored by this stub's Properties.
 */
public class Blocks {
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_().noCollission().air().m_222994_()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283818_).m_60913_(1.5f, 6.0f)));
    public static final Block f_50134_ = register("netherrack", new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60913_(0.4f, 0.4f)));
    public static final Block f_50450_ = register("magma_block", new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60953_(state -> 3).m_60913_(0.5f, 0.5f)));

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", name), block);
    }
}
