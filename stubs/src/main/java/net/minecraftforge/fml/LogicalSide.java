// Stand-in for Forge (not the real code): the logical sides.
package net.minecraftforge.fml;

public enum LogicalSide {
    /**
     * Forge also has isServer(); this stub does not.
     */
    CLIENT, SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
