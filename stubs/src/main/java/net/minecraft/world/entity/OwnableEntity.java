// Stand-in for Minecraft (not the real code): an entity with an owner UUID, resolved in its own level.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public interface OwnableEntity {
    UUID getOwnerUUID();

    Level m_9236_();

    default LivingEntity m_269323_() {
        UUID owner = getOwnerUUID();
        Level level = m_9236_();
        if (owner == null || level == null) {
            return null;
        }
        // the whole world, inside the world border
        AABB everywhere = new AABB(-3.0E7, -4096, -3.0E7, 3.0E7, 4096, 3.0E7);
        List<LivingEntity> found = level.m_6443_(LivingEntity.class, everywhere, e -> owner.equals(e.m_20148_()));
        return found.isEmpty() ? null : found.get(0);
    }
}
