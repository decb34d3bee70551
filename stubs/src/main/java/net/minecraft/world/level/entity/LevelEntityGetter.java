// Stand-in for Minecraft (not the real code): a view over the entities a level holds.
package net.minecraft.world.level.entity;

public interface LevelEntityGetter<T> {
    Iterable<T> m_142273_();
}
