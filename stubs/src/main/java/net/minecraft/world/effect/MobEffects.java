// Stand-in for Minecraft (not the real code): the vanilla effects the mod uses plus a few common ones, registered under minecraft:<name>.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    public static final MobEffect MOVEMENT_SLOWDOWN = register("slowness", 0x5A6C81);
    public static final MobEffect f_19605_ = register("regeneration", 0xCD5CAB);
    public static final MobEffect f_19607_ = register("fire_resistance", 0xE49A3A);
    public static final MobEffect f_19611_ = register("night_vision", 0x1F1FA1);
    public static final MobEffect f_19617_ = register("absorption", 0x2552A5);
    public static final MobEffect POISON = register("poison", 0x4E9331);
    public static final MobEffect WITHER = register("wither", 0x352A27);

    private static MobEffect register(String name, int color) {
        return BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation("minecraft", name), new MobEffect(color));
    }
}
