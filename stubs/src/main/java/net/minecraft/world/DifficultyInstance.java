// Stand-in for Minecraft (not the real code): the difficulty at a place and time (nothing of it is read here).
package net.minecraft.world;

/**
 * Holds nothing here; Minecraft's class carries the base and effective difficulty.
 */
public class DifficultyInstance {
}
