// Stand-in for Forge (not the real code): listener priorities, highest first.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    /**
     * Forge also has HIGHEST and LOW; this stub has only three.
     */
    HIGH, NORMAL, LOWEST
}
