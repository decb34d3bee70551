// Stand-in for Minecraft (not the real code): the NBT tag interface; toString gives SNBT.
package net.minecraft.nbt;

public interface Tag {
    // 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array
    byte getId();

    Tag copy();

    // Plain text of the value (string tags give the string itself, others their SNBT).
    default String getAsString() {
        return toString();
    }
}
