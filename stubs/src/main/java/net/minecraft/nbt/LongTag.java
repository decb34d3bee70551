// Stand-in for Minecraft (not the real code): NBT tag holding one long.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    LongTag(long value) {
        super(value, (byte) 4, "L");
    }

    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }
}
