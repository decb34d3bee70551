// Stand-in for Minecraft (not the real code): an explosion's centre, radius, kind and the blocks it breaks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Entity source;
    private final Vec3 position;
    private final float radius;
    private final Level.ExplosionInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction) {
        this.source = source;
        this.position = new Vec3(x, y, z);
        this.radius = radius;
        this.interaction = interaction;
    }

    public Entity getSource() {
        return source;
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getRadius() {
        return radius;
    }

    public Level.ExplosionInteraction getInteraction() {
        return interaction;
    }

    /** Blocks this explosion breaks (what Detonate listeners left); empty for ExplosionInteraction.NONE. */
    public List<BlockPos> getToBlow() {
        return toBlow;
    }
}
