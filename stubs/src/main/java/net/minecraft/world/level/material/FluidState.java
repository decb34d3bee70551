// Stand-in for Minecraft (not the real code): a fluid at a position: which fluid, its amount and falling flag.
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid fluid;
    private final int amount;
    private final boolean falling;

    public FluidState(Fluid fluid, int amount, boolean falling) {
        this.fluid = fluid;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() {
        return fluid;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isFalling() {
        return falling;
    }
}
