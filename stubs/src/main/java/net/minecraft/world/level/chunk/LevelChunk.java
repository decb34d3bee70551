// Stand-in for Minecraft (not the real code): a chunk handle; blocks live in the level itself, so it keeps nothing.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
