// Stand-in for Forge (not the real code): a named capability and the provider that answers it for game objects.
package net.minecraftforge.common.capabilities;

import java.util.function.Function;
import net.minecraftforge.common.util.LazyOptional;

public final class Capability<T> {
    private final String name;
    // Gives the capability's value for a holder (entity, item stack...), or null for none.
    private volatile Function<Object, ? extends T> provider;

    Capability(String name) {
        this.name = name;
    }

    // Library glue: the mod/stand-in owning the capability attaches it to holders.
    public void attach(Function<Object, ? extends T> provider) {
        this.provider = provider;
    }

    public LazyOptional<T> lookup(Object holder) {
        Function<Object, ? extends T> p = provider;
        if (p == null) return LazyOptional.empty();
        T value = p.apply(holder);
        return value == null ? LazyOptional.empty() : LazyOptional.of(() -> value);
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
