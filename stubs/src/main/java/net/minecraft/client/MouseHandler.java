// Stand-in for Minecraft (not the real code): the mouse input handler, only the target type of a client mixin here.
package net.minecraft.client;

public class MouseHandler {
}
