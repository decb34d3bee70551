// Stand-in for Minecraft (not the real code): NBT tag holding one double.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    DoubleTag(double value) {
        super(value, (byte) 6, "d");
    }
}
