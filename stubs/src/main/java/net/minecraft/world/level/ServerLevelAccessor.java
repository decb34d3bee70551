// Stand-in for Minecraft (not the real code): level access available on the server side.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
