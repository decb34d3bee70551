// Stand-in for Minecraft (not the real code): the vanilla attributes, registered under minecraft:generic.<name>.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", 20.0, 1.0, 1024.0);
    public static final Attribute f_22277_ = register("generic.follow_range", 32.0, 0.0, 2048.0);
    public static final Attribute KNOCKBACK_RESISTANCE = register("generic.knockback_resistance", 0.0, 0.0, 1.0);
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute f_22281_ = register("generic.attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute ATTACK_SPEED = register("generic.attack_speed", 4.0, 0.0, 1024.0);
    public static final Attribute ARMOR = register("generic.armor", 0.0, 0.0, 30.0);
    public static final Attribute ARMOR_TOUGHNESS = register("generic.armor_toughness", 0.0, 0.0, 20.0);
    public static final Attribute LUCK = register("generic.luck", 0.0, -1024.0, 1024.0);

    private static Attribute register(String name, double def, double min, double max) {
        // All are marked syncable here, whereas Minecraft leaves follow range, knockback
        // resistance and attack damage unsynced.
        Attribute attribute = new RangedAttribute("attribute.name." + name, def, min, max).m_22084_(true);
        BuiltInRegistries.ATTRIBUTE.register(new ResourceLocation("minecraft", name), attribute);
        return attribute;
    }
}
