// Stand-in for Minecraft (not the real code): an attribute with its translation key and default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    /**
     * The flag is ignored here; Minecraft stores it.
     */
    public Attribute m_22084_(boolean syncable) {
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
