// Stand-in for Minecraft (not the real code): a living entity with attributes and modifiers, health, effects and equipment.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private boolean dead;
    private DamageSource lastDamageSource;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Map.Entry<Attribute, Double> e : type.getDefaultAttributes().entrySet()) {
            AttributeInstance instance = new AttributeInstance(e.getKey());
            instance.m_22100_(e.getValue());
            attributes.put(e.getKey(), instance);
        }
        this.health = m_21233_();
    }

    // ---- attributes ----

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Entity has no attribute " + attribute.m_22087_());
        }
        return instance.m_22135_();
    }

    // ---- health ----

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    public boolean isDead() {
        return dead;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /** Takes amount off the health; the host fires the damage events around it. False if nothing was taken. */
    public boolean hurt(DamageSource source, float amount) {
        if (m_213877_() || m_21224_() || amount <= 0.0F) {
            return false;
        }
        lastDamageSource = source;
        // No armour, absorption or invulnerability ticks here: the full amount comes off, e.g. 6
        // damage on 20 health leaves 14.
        m_21153_(health - amount);
        return true;
    }

    /** Killed as by /kill: the health drops to 0, and the host's next tick runs the death flow. */
    public void m_6074_() {
        m_21153_(0.0F);
    }

    public void heal(float amount) {
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    /** Marks the entity dead; a dead mob leaves its level, a dead player stays until it respawns. */
    public void die(DamageSource source) {
        if (dead) {
            return;
        }
        dead = true;
        lastDamageSource = source;
        if (!(this instanceof net.minecraft.world.entity.player.Player)) {
            // Removed at once here; Minecraft keeps a dead mob for its 20-tick death animation
            // first.
            remove(RemovalReason.KILLED);
        }
    }

    // ---- effects ----

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    /** Adds the effect, or upgrades the running one (higher amplifier, or same amplifier and longer). */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old == null) {
            effects.put(effect.getEffect(), new MobEffectInstance(effect));
            return true;
        }
        return old.update(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public boolean m_21219_() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    // ---- equipment ----

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    public ItemStack m_21120_(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21205_() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    // ---- ticking ----

    /** Entity tick plus effect durations counting down (expired effects are removed). */
    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(effect -> !effect.tick());
    }
}
