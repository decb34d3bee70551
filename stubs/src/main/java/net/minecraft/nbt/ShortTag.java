// Stand-in for Minecraft (not the real code): NBT tag holding one short.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private final short value;

    ShortTag(short value) {
        this.value = value;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return 2;
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
