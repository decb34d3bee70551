// Stand-in for Minecraft (not the real code): an animation's start tick, or stopped.
package net.minecraft.world.entity;

public class AnimationState {
    private long startTick = Long.MIN_VALUE;

    public void m_216977_(int tickCount) {
        startTick = tickCount;
    }

    public void m_216982_(int tickCount) {
        if (!isStarted()) {
            m_216977_(tickCount);
        }
    }

    public void m_216973_() {
        startTick = Long.MIN_VALUE;
    }

    public boolean isStarted() {
        return startTick != Long.MIN_VALUE;
    }
}
