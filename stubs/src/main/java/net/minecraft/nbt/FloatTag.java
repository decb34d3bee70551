// Stand-in for Minecraft (not the real code): NBT tag holding one float.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    FloatTag(float value) {
        super(value, (byte) 5, "f");
    }
}
