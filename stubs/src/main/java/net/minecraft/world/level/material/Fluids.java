// Stand-in for Minecraft (not the real code): the fluid constants the mod names.
package net.minecraft.world.level.material;

public class Fluids {
    public static final FlowingFluid f_76193_ = new FlowingFluid("minecraft:water");
}
