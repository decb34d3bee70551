// Stand-in for Minecraft (not the real code): draw calls that keep the text drawn (with position and colour); shapes draw nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {
    }

    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();

    public PoseStack m_280168_() {
        return pose;
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(new Text(text, x, y, color));
        // Ignores the shadow; Minecraft returns one pixel more when dropShadow is set.
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return m_280056_(font, text.getString(), x, y, color, dropShadow);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String s = text.getString();
        texts.add(new Text(s, centerX - font.m_92895_(s) / 2, y, color));
    }

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        // a tooltip box starts 12 pixels right of and 12 above the mouse
        texts.add(new Text(text.getString(), mouseX + 12, mouseY - 12, 0xFFFFFFFF));
    }

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
    }

    // Host: everything drawn as text so far, in order.
    public List<Text> texts() {
        return texts;
    }
}
