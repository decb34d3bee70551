// Stand-in for Minecraft (not the real code): a named block-state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;

    protected Property(String name, Class<T> valueClass, List<T> values) {
        if (values.isEmpty()) throw new IllegalArgumentException("Property " + name + " has no values");
        this.name = name;
        this.valueClass = valueClass;
        this.values = List.copyOf(values);
    }

    public String m_61708_() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    /** The values in their fixed order; the first is what a fresh state definition starts with. */
    public List<T> getPossibleValues() {
        return values;
    }

    @Override
    public String toString() {
        return name + values;
    }
}
