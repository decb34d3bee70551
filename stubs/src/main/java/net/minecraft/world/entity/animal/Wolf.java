// Stand-in for Minecraft (not the real code): the wolf, a tamable neutral animal keeping its anger target and time.
package net.minecraft.world.entity.animal;

import java.util.UUID;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal implements NeutralMob {
    private UUID angerTarget;
    private int angerTime;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_6925_(UUID target) {
        this.angerTarget = target;
    }

    @Override
    public void m_7870_(int ticks) {
        this.angerTime = ticks;
    }

    @Override
    public UUID getPersistentAngerTarget() {
        return angerTarget;
    }

    @Override
    public int getRemainingPersistentAngerTime() {
        return angerTime;
    }

    @Override
    public void tick() {
        super.tick();
        if (angerTime > 0 && --angerTime == 0) {
            angerTarget = null;
        }
    }
}
