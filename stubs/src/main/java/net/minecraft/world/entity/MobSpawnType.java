// Stand-in for Minecraft (not the real code): why a mob was spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    /**
     * Only two of Minecraft's spawn reasons exist here.
     */
    SPAWNER, COMMAND
}
