// Stand-in for Minecraft (not the real code): a fixed-width font, 6 pixels per character.
package net.minecraft.client.gui;

public class Font {
    public int m_92895_(String text) {
        return 6 * text.length();
    }
}
