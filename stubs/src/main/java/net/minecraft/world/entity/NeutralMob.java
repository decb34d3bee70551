// Stand-in for Minecraft (not the real code): a mob that can stay angry at one target for a while.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    void m_6925_(UUID target);

    void m_7870_(int ticks);
}
