// Stand-in for Minecraft (not the real code): an animal that can be tamed by a player (owner UUID).
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    /**
     * Tame here just means an owner is set; Minecraft keeps a separate flag.
     */
    public boolean isTame() {
        return ownerUUID != null;
    }

    /** A tame animal is allied to its owner and to the owner's allies. */
    @Override
    public boolean m_7307_(Entity other) {
        if (isTame()) {
            LivingEntity owner = m_269323_();
            if (other == owner) {
                return true;
            }
            if (owner != null) {
                return owner.m_7307_(other);
            }
        }
        return super.m_7307_(other);
    }
}
