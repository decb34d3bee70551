// Stand-in for Forge (not the real code): game objects answering capability lookups (entities, item stacks).
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;

public interface ICapabilityProvider {
    /**
     * Side is ignored; Forge leaves this abstract.
     */
    default <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap.lookup(this);
    }

    default <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }
}
