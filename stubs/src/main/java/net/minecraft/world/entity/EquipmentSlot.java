// Stand-in for Minecraft (not the real code): the six equipment slots; armour slots know their index (0 feet to 3 head).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(0), OFFHAND(1), FEET(0), LEGS(1), CHEST(2), HEAD(3);

    private final int index;

    EquipmentSlot(int index) {
        this.index = index;
    }

    /** Index within its kind: hands 0-1, armour 0 (feet) to 3 (head). */
    public int getIndex() {
        return index;
    }
}
