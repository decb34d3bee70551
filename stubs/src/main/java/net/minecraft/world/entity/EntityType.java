// Stand-in for Minecraft (not the real code): entity types with factory, hitbox size and default attributes, registered into the entity type registry.
package net.minecraft.world.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Minecraft keeps the base attributes of living types in a separate default-attribute table, which
 * Forge fills by event. This stub keeps them on the type itself, so isLiving and
 * getDefaultAttributes have no counterpart on the real class.
 */
public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private static final Attribute HP = Attributes.f_22276_, SPEED = Attributes.f_22279_,
            DAMAGE = Attributes.f_22281_, FOLLOW = Attributes.f_22277_, ARMOR = Attributes.ARMOR;

    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.9F, 0.9F, living(HP, 10, SPEED, 0.25, FOLLOW, 16));
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F,
            living(HP, 20, SPEED, 0.1, DAMAGE, 1, Attributes.ATTACK_SPEED, 4, Attributes.LUCK, 0));
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, null);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, 0.5F, 0.5F, null);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F,
            living(HP, 20, SPEED, 0.23, DAMAGE, 3, FOLLOW, 35, ARMOR, 2));
    public static final EntityType<Husk> HUSK = register("husk", Husk::new, 0.6F, 1.95F,
            living(HP, 20, SPEED, 0.23, DAMAGE, 3, FOLLOW, 35, ARMOR, 2));
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new, 0.6F, 1.99F,
            living(HP, 20, SPEED, 0.25, DAMAGE, 2, FOLLOW, 16));
    public static final EntityType<WitherSkeleton> WITHER_SKELETON = register("wither_skeleton", WitherSkeleton::new, 0.7F, 2.4F,
            living(HP, 20, SPEED, 0.25, DAMAGE, 4, FOLLOW, 16));
    public static final EntityType<Spider> SPIDER = register("spider", Spider::new, 1.4F, 0.9F,
            living(HP, 16, SPEED, 0.3, DAMAGE, 2, FOLLOW, 16));
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, 0.6F, 1.7F,
            living(HP, 20, SPEED, 0.25, DAMAGE, 2, FOLLOW, 16));
    public static final EntityType<Warden> WARDEN = register("warden", Warden::new, 0.9F, 2.9F,
            living(HP, 500, SPEED, 0.3, DAMAGE, 30, FOLLOW, 24, Attributes.KNOCKBACK_RESISTANCE, 1));
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, 0.6F, 0.85F,
            living(HP, 8, SPEED, 0.3, DAMAGE, 4, FOLLOW, 16));
    // named only by the mod's data lists (tags/remove_entity.json, tags/underwater_boss.json): plain monsters here
    public static final EntityType<Monster> PHANTOM = register("phantom", (type, level) -> new Monster(type, level) {}, 0.9F, 0.5F,
            living(HP, 20, DAMAGE, 6, FOLLOW, 16));
    /**
     * Built as a plain monster, unlike Minecraft's own elder guardian class, so none of that
     * class's behaviour runs here.
     */
    public static final EntityType<Monster> ELDER_GUARDIAN = register("elder_guardian", (type, level) -> new Monster(type, level) {}, 2.0F, 2.0F,
            living(HP, 80, SPEED, 0.3, DAMAGE, 8, FOLLOW, 16));

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final Map<Attribute, Double> defaultAttributes;
    private String descriptionId;

    /** attributes: the base values a new living entity of this type starts with; null for non-living types. */
    public EntityType(EntityFactory<T> factory, float width, float height, Map<Attribute, Double> attributes) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.defaultAttributes = attributes;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width, float height,
                                                             Map<Attribute, Double> attributes) {
        return BuiltInRegistries.f_256780_.register(new ResourceLocation("minecraft", name),
                new EntityType<>(factory, width, height, attributes));
    }

    // living base attributes every living type has, then the given (attribute, value) pairs
    private static Map<Attribute, Double> living(Object... pairs) {
        Map<Attribute, Double> map = new LinkedHashMap<>();
        for (Attribute a : new Attribute[]{HP, SPEED, Attributes.KNOCKBACK_RESISTANCE, ARMOR, Attributes.ARMOR_TOUGHNESS}) {
            map.put(a, a.getDefaultValue());
        }
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((Attribute) pairs[i], ((Number) pairs[i + 1]).doubleValue());
        }
        return map;
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return BuiltInRegistries.f_256780_.m_7981_(type);
    }

    /** A new entity of this type in the level, not yet added to it; null when the type cannot be built this way. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isLiving() {
        return defaultAttributes != null;
    }

    /** Host: the living type's attribute base values (Forge's attribute events add to it); empty for non-living types. */
    public Map<Attribute, Double> getDefaultAttributes() {
        return defaultAttributes != null ? defaultAttributes : Collections.emptyMap();
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = m_20613_(this);
            descriptionId = id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }

    @Override
    public String toString() {
        ResourceLocation id = m_20613_(this);
        return "EntityType[" + id + "]";
    }
}
