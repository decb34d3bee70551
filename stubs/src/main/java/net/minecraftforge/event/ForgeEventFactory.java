// Stand-in for Forge (not the real code): the event factory class a mixin of the mod targets; the stand-in game fires its events directly.
package net.minecraftforge.event;

public class ForgeEventFactory {
    private ForgeEventFactory() {
    }
}
