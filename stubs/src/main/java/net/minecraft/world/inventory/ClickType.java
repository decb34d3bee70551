// Stand-in for Minecraft (not the real code): kinds of slot click handled by the menu.
package net.minecraft.world.inventory;

public enum ClickType {
    /**
     * Only two click kinds exist here, unlike Minecraft, which has more.
     */
    PICKUP, QUICK_MOVE
}
