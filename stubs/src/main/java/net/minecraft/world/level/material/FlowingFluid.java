// Stand-in for Minecraft (not the real code): a fluid with source and flowing forms.
package net.minecraft.world.level.material;

public class FlowingFluid extends Fluid {
    private final FluidState source;
    private final FluidState fallingSource;

    public FlowingFluid(String name) {
        super(name);
        this.source = new FluidState();
        this.fallingSource = new FluidState();
    }

    /** The full (level 8) source state. */
    public FluidState m_76068_(boolean falling) {
        return falling ? fallingSource : source;
    }
}
