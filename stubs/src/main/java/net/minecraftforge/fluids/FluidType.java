// Stand-in for Forge (not the real code): a fluid type (a mixin parameter type of the mod).
package net.minecraftforge.fluids;

/**
 * Empty here; Forge's FluidType carries the fluid's properties.
 */
public class FluidType {
}
