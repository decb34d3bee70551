// Stand-in for Minecraft (not the real code): a status effect kind; one shared instance per effect, named by its registry id.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;

public class MobEffect {
    @Override
    public String toString() {
        return "MobEffect[" + BuiltInRegistries.MOB_EFFECT.m_7981_(this) + "]";
    }
}
