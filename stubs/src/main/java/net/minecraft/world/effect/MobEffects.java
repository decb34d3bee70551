// Stand-in for Minecraft (not the real code): the vanilla effects the mod uses, registered under minecraft:<name>.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    public static final MobEffect f_19605_ = register("regeneration");
    public static final MobEffect f_19607_ = register("fire_resistance");
    public static final MobEffect f_19611_ = register("night_vision");
    public static final MobEffect f_19617_ = register("absorption");

    private static MobEffect register(String name) {
        return BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation("minecraft", name), new MobEffect());
    }
}
