// Stand-in for Minecraft (not the real code): a projectile remembering the UUID of the entity that fired it.
package net.minecraft.world.entity.projectile;

import java.util.List;
import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** The owner looked up by its UUID in this projectile's level; null if none or not there. */
    public Entity m_19749_() {
        // Searched afresh on every call; Minecraft caches the found owner.
        Level level = m_9236_();
        if (ownerUUID == null || level == null) {
            return null;
        }
        AABB everywhere = new AABB(-3.0E7, -4096, -3.0E7, 3.0E7, 4096, 3.0E7);
        List<Entity> found = level.m_6443_(Entity.class, everywhere, e -> ownerUUID.equals(e.m_20148_()));
        return found.isEmpty() ? null : found.get(0);
    }
}
