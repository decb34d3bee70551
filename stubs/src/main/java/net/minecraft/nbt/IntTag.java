// Stand-in for Minecraft (not the real code): NBT tag holding one int.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    IntTag(int value) {
        super(value, (byte) 3, "");
    }
}
