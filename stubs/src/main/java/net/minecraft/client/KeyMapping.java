// Stand-in for Minecraft (not the real code): a key binding with its key code and pending click count.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    // Host: the GLFW key code it is bound to.
    public int keyCode() {
        return keyCode;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    // Host: one press of the bound key.
    public void click() {
        clickCount++;
    }
}
