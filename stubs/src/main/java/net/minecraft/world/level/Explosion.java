// Stand-in for Minecraft (not the real code): an explosion; nothing of it is kept (no block breaks, no entity is hurt).
package net.minecraft.world.level;

public class Explosion {
}
