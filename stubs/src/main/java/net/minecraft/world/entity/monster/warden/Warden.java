// Stand-in for Minecraft (not the real code): the warden, keeping its anger per target entity (max 150).
package net.minecraft.world.entity.monster.warden;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Warden extends Monster {
    public static final int MAX_ANGER = 150;

    private final Map<UUID, Integer> anger = new LinkedHashMap<>();

    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
    }

    public void m_219387_(Entity target, int amount, boolean listening) {
        if (target != null) {
            UUID id = target.m_20148_();
            anger.put(id, Math.min(MAX_ANGER, anger.getOrDefault(id, 0) + amount));
        }
    }

    public int getAngerAt(Entity target) {
        return target == null ? 0 : anger.getOrDefault(target.m_20148_(), 0);
    }
}
