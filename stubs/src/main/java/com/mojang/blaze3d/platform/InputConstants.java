// Stand-in for Minecraft (not the real code): the kinds of input a key mapping can be bound to.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        /**
         * Only KEYSYM here; Minecraft's enum also has SCANCODE and MOUSE.
         */
        KEYSYM
    }
}
