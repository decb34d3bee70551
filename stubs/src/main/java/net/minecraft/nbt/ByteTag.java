// Stand-in for Minecraft (not the real code): NBT tag holding one byte.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    ByteTag(byte value) {
        super(value, (byte) 1, "b");
    }

    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }
}
