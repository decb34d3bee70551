// Stand-in for Minecraft (not the real code): NBT tag holding one short.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    ShortTag(short value) {
        super(value, (byte) 2, "s");
    }
}
