// Stand-in for Minecraft (not the real code): a fluid at a position (nothing of it is read here).
package net.minecraft.world.level.material;

public class FluidState {
}
