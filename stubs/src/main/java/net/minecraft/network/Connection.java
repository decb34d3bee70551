// Stand-in for Minecraft (not the real code): a network connection; nothing is sent over sockets here.
package net.minecraft.network;

public class Connection {
}
