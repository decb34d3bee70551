// Stand-in for Forge (not the real code): attributes added to living entity types after their defaults (mod bus).
package net.minecraftforge.event.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    private final List<EntityType<? extends LivingEntity>> types;
    private final BiPredicate<EntityType<? extends LivingEntity>, Attribute> hasDefault;
    private final Map<EntityType<? extends LivingEntity>, Set<Attribute>> added = new LinkedHashMap<>();

    // hasDefault tells whether a type's default attributes already include an attribute.
    public EntityAttributeModificationEvent(List<EntityType<? extends LivingEntity>> types,
            BiPredicate<EntityType<? extends LivingEntity>, Attribute> hasDefault) {
        this.types = List.copyOf(types);
        this.hasDefault = hasDefault;
    }

    // Adds the attribute with its own default value as the base value.
    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        added.computeIfAbsent(type, t -> new LinkedHashSet<>()).add(attribute);
    }

    public boolean has(EntityType<? extends LivingEntity> type, Attribute attribute) {
        Set<Attribute> extra = added.get(type);
        return (extra != null && extra.contains(attribute)) || hasDefault.test(type, attribute);
    }

    public List<EntityType<? extends LivingEntity>> getTypes() {
        return types;
    }

    // Host: the attributes added to a type, in the order added.
    public Set<Attribute> getAdded(EntityType<?> type) {
        Set<Attribute> extra = added.get(type);
        return extra == null ? Set.of() : Collections.unmodifiableSet(extra);
    }
}
