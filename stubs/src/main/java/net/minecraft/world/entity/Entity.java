// Stand-in for Minecraft (not the real code): an entity with level, position, rotation, UUID, tags, persistent data and removal.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.ITeleporter;

public abstract class Entity implements ICapabilityProvider {
    public enum RemovalReason {
        KILLED, DISCARDED
    }

    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    private UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    private boolean glowing;
    private String team;
    public int f_19797_;
    public boolean f_19864_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    /** Host: the level this entity now belongs to (set by the level when it is added). */
    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    // ---- position and rotation ----

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_6021_(double x, double y, double z) {
        setPos(x, y, z);
    }

    /**
     * The motion is ignored here; Minecraft stores it as the entity's velocity.
     */
    public void m_20334_(double x, double y, double z) {
    }

    /** Unit view vector from pitch (xRot) and yaw (yRot), both in degrees. */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public float m_20205_() {
        return type.getWidth();
    }

    public float m_20206_() {
        return type.getHeight();
    }

    public float getEyeHeight() {
        // Always 85% of the height here, e.g. 1.8 * 0.85 = 1.53 for a player; Minecraft lets types
        // override it, and players get 1.62.
        return m_20206_() * 0.85F;
    }

    public Vec3 m_146892_() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    public double m_20238_(Vec3 pos) {
        double dx = x - pos.f_82479_, dy = y - pos.f_82480_, dz = z - pos.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    // ---- tags, data, names ----

    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20049_(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public boolean m_146886_() {
        return glowing;
    }

    public void m_146915_(boolean glowing) {
        this.glowing = glowing;
    }

    public Component getName() {
        // No custom name here; Minecraft returns the custom name first when one is set.
        return Component.m_237115_(type.getDescriptionId());
    }

    public Component m_5446_() {
        return getName();
    }

    /** Scoreboard team name, null when on no team. */
    public String getTeam() {
        // A team name here; Minecraft returns the scoreboard Team object.
        return team;
    }

    // Host: puts the entity on a scoreboard team (null for none).
    public void setTeam(String team) {
        this.team = team;
    }

    public boolean m_7307_(Entity other) {
        return team != null && other != null && Objects.equals(team, other.getTeam());
    }

    public void m_213846_(Component message) {
    }

    public boolean m_5833_() {
        return false;
    }

    // ---- life cycle ----

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    /** Marks the entity removed and takes it out of its level's entity list. */
    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            if (level != null) {
                level.removeEntity(this);
            }
        }
    }

    public void m_146870_() {
        remove(RemovalReason.DISCARDED);
    }

    /**
     * Forge: moves this entity to another level. The stand-in moves the same object (no copy): the
     * teleporter's reposition step takes it out of the old level and adds it to the destination.
     */
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        if (!(level instanceof ServerLevel current) || m_213877_()) {
            return null;
        }
        return teleporter.placeEntity(this, current, destination, yRot, spawnPortal -> {
            current.removeEntity(this);
            level = destination;
            return destination.m_7967_(this) ? this : null;
        });
    }

    /** One game tick of this entity. */
    public void tick() {
        f_19797_++;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_5446_().getString() + ", " + x + ", " + y + ", " + z + "]";
    }
}
