// Stand-in for Minecraft (not the real code): a readable level that knows whether it is a client level.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
    boolean m_5776_();
}
