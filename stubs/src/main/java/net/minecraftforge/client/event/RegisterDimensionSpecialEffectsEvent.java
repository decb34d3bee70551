// Stand-in for Forge (not the real code): mod-bus event that registers dimension effects by id.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterDimensionSpecialEffectsEvent extends Event {
    public void register(ResourceLocation id, DimensionSpecialEffects effects) {
        if (DimensionSpecialEffects.EFFECTS.putIfAbsent(id, effects) != null) {
            throw new IllegalStateException("Duplicate dimension effects registration for " + id);
        }
    }
}
