// Stand-in for Minecraft (not the real code): an attribute with its translation key, default value and sync flag.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public boolean isClientSyncable() {
        return syncable;
    }

    public Attribute m_22084_(boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    /** Keeps a computed value inside the attribute's allowed range; plain attributes have none. */
    public double sanitizeValue(double value) {
        return value;
    }

    public String m_22087_() {
        return descriptionId;
    }
}
