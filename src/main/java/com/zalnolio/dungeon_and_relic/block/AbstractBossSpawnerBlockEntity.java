/*
 * Runs a one-shot boss spawner that re-arms itself once per dungeon session. About once a second,
 * the server tick looks up the world data stored on the overworld. It keeps a "debug_visible"
 * state property in step with debug mode and stops there while debug is on. Otherwise it clears
 * the spent flag when a newer session id appears and, once a player within the spawn box has a
 * clear line from the block, calls the subclass's trySpawn. The spent flag, last session, boss
 * UUID and chosen boss id are saved in the block's NBT, so a used spawner stays used across
 * reloads.
 */
package com.zalnolio.dungeon_and_relic.block;

import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractBossSpawnerBlockEntity extends BlockEntity {

    private static final String TAG_LAST_SESSION      = "LastProcessedSessionId";
    private static final String TAG_SPAWNED_ENTITY_UUID = "SpawnedEntityUUID"; // UUID = sauvegardable

    /**
     * True after a successful spawn; it blocks further attempts until a newer session id resets
     * it.
     */
    private boolean isSpent = false;
    /**
     * Session id of the last successful spawn; -1 makes any session id of 0 or more count as
     * newer.
     */
    private long lastProcessedSessionId = -1;

    protected UUID spawnedEntityUUID = null;
    /**
     * Kept across failed attempts in one session so a subclass can retry the same boss; cleared
     * when a new session starts.
     */
    protected String chosenEntityId = null; // Code ID of the boss spawned/to be spawned


    protected AbstractBossSpawnerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractBossSpawnerBlockEntity be) {
        if (level.f_46443_) return;
        // Runs the full check only on ticks whose game time is a multiple of 20, about once a
        // second at 20 ticks per second.
        if (level.m_46467_() % 20 == 0) {
            be.tick();
        }
    }

    /**
     * Vérifie la présence d'un joueur visible depuis le spawner
     */
    private boolean isPlayerNearby(double horizontalRadius) {
        if (this.f_58857_ == null) return false;
        double x = this.f_58858_.m_123341_();
        double y = this.f_58858_.m_123342_();
        double z = this.f_58858_.m_123343_();
        
        // Bounding Box : de 3 blocs en dessous à 10 blocs au-dessus du spawner
        AABB box = new AABB(
            x - horizontalRadius, y - 3.0, z - horizontalRadius,
            x + 1.0 + horizontalRadius, y + 1.0 + 10.0, z + 1.0 + horizontalRadius
        );
        
        // With radius 80, the box spans x-80 to x+81 horizontally and y-3 to y+11 vertically
        // around the block's corner.
        List<Player> players = this.f_58857_.m_45976_(Player.class, box);
        
        for (Player p : players) {
            if (canSeePlayer(p)) return true;
        }
        
        return false;
    }

    /**
     * Leaves lastProcessedSessionId alone, so the spawner re-arms at once without waiting for a
     * new session.
     */
    public void resetSpawnerState(ServerLevel level) {
        this.isSpent = false;
        this.chosenEntityId = null;
        this.spawnedEntityUUID = null;
        this.m_6596_();
    }

    /**
     * Casts a ray from the block centre to the player's eyes that hits block collision shapes and
     * ignores fluids.
     */
    private boolean canSeePlayer(Player player) {
        // On centre le point de départ sur le bloc (+0.5)
        Vec3 blockCenter = Vec3.m_82512_(this.f_58858_);
        Vec3 eyePos = player.m_146892_();

        ClipContext context = new ClipContext(
            blockCenter,
            eyePos,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            null
        );

        BlockHitResult hit = this.f_58857_.m_45547_(context);

        // A miss means no block lies between the two points, which counts as seeing the player.
        return hit.m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Utilitaire pour forcer l'IA d'un mob/warden à chasser le joueur le plus proche.
     */
    protected void targetNearestPlayer(ServerLevel level, LivingEntity entity, double range) {
        // Entities that are not a Mob have no target to set, so the call does nothing for them.
        if (entity instanceof Mob mob) {
            // On cherche les joueurs vivants et non spectateurs dans la zone définie
            List<Player> players = level.m_6443_(Player.class, entity.m_20191_().m_82400_(range), p -> !p.m_5833_() && p.m_6084_());
            if (players.isEmpty()) return;
            
            Player target = null;
            double minDistanceSq = Double.MAX_VALUE;
            
            // Comparaison sur la distance au carré (m_20238_)
            for (Player p : players) {
                // Squared distances keep the same order as real ones, so the nearest player is
                // found without square roots.
                double distSq = entity.m_20238_(p.m_20182_());
                if (distSq < minDistanceSq) {
                    minDistanceSq = distSq;
                    target = p;
                }
            }
            
            if (target != null) {
                // Le mob attaque le joueur classique
                mob.m_6710_(target);
                // Si c'est un Warden, on augmente aussi sa colère envers la cible
                if (mob instanceof Warden warden) {
                    // Besides the target, the Warden gets 40 anger added toward the player.
                    warden.m_219387_(target, 40, true);
                }
            }
        }
    }

    public void tick() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) return;
        ServerLevel currentLevel = (ServerLevel) this.f_58857_;

        // The world data lives on the overworld, so spawners in every dimension read the same
        // session and debug flags.
        ServerLevel overworld = currentLevel.m_7654_().m_129880_(Level.f_46428_);
        if (overworld == null) return;

        DungeonWorldData worldData = DungeonWorldData.get(overworld);
        boolean debugMode = worldData.isDebugMode();

        // --- GESTION DEBUG MODE VISUELLE ---
        BlockState currentState = this.m_58900_();
        // On cherche dynamiquement la propriété "debug_visible"
        for (Property<?> prop : currentState.m_61147_()) {
            // Only the first boolean property named "debug_visible" is synced; a block without one
            // skips this step.
            if (prop instanceof BooleanProperty boolProp && prop.m_61708_().equals("debug_visible")) {
                if (currentState.m_61143_(boolProp) != debugMode) {
                    // Flag 3 updates neighbours and sends the change to clients; writing only when
                    // the value differs avoids a block update every second.
                    currentLevel.m_7731_(this.f_58858_, currentState.m_61124_(boolProp, debugMode), 3);
                }
                break;
            }
        }

        // Si le debug est actif côté serveur, le spawner est totalement inerte (ignore le reset et les trigger)
        if (debugMode) return;

        // --- LOGIQUE ROUGUE NORMALE ---
        long currentSession = worldData.getCurrentSessionId();
        
        // Example: last processed 4, current 5 resets the flags; until a spawn records 5, the
        // reset repeats on each check.
        if (currentSession > this.lastProcessedSessionId) {
            this.isSpent = false;
            this.chosenEntityId = null;
        }

        // Spent spawners skip the player search entirely, so a used spawner costs only the session
        // compare.
        if (!isSpent && isPlayerNearby(80.0)) {
            boolean spawned = trySpawn(currentLevel, worldData);
            if (spawned) {
                this.isSpent = true;
                // Recording the session here means a later session id is needed before this
                // spawner fires again.
                this.lastProcessedSessionId = currentSession;
                this.m_6596_(); // Crucial pour persistance
            }
        }
    }

    /**
     * Must return true only when an entity was actually spawned; false leaves the spawner armed
     * and retried on the next check.
     */
    protected abstract boolean trySpawn(ServerLevel level, DungeonWorldData worldData);

    protected void applyAttributesAndSpawn(ServerLevel level, LivingEntity entity,
                                          double finalHealth, double finalAttack) {
        // Base values are set before health, because setting health clamps to the current max
        // health; raising max first lets full health stick.
        AttributeInstance healthAttr = entity.m_21051_(Attributes.f_22276_);
        if (healthAttr != null) healthAttr.m_22100_(finalHealth);
        
        AttributeInstance attackAttr = entity.m_21051_(Attributes.f_22281_);
        if (attackAttr != null) attackAttr.m_22100_(finalAttack);
        
        entity.m_21153_((float) finalHealth);
        entity.m_7678_(this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 1, this.f_58858_.m_123343_() + 0.5, 0, 0);
        
        if (entity instanceof Mob mob) {
            // The mob is finalized with the COMMAND spawn type and the local difficulty at its own
            // block position.
            mob.m_6518_(level, level.m_6436_(entity.m_20183_()), MobSpawnType.COMMAND, null, null);
        }
        level.m_7967_(entity);
        
        // Only the UUID is kept, since an entity reference cannot be saved in NBT.
        this.spawnedEntityUUID = entity.m_20148_(); // On stocke juste l'UUID
        this.m_6596_();
    }



    // Données
    @Override
    protected void m_183515_(CompoundTag tag) {
        // The UUID and chosen id are written only when set, and loading maps a missing key back to
        // null.
        super.m_183515_(tag);
        tag.m_128356_(TAG_LAST_SESSION, lastProcessedSessionId);
        tag.m_128379_("IsSpent", isSpent);
        if (spawnedEntityUUID != null) {
            tag.m_128362_(TAG_SPAWNED_ENTITY_UUID, spawnedEntityUUID);
        }
        if (chosenEntityId != null) {
            tag.m_128359_("ChosenEntityId", chosenEntityId);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without this key reads back as 0 rather than the field's initial -1.
        this.lastProcessedSessionId = tag.m_128454_(TAG_LAST_SESSION);
        this.isSpent = tag.m_128471_("IsSpent");
        this.spawnedEntityUUID = tag.m_128403_(TAG_SPAWNED_ENTITY_UUID) ? tag.m_128342_(TAG_SPAWNED_ENTITY_UUID) : null;
        this.chosenEntityId = tag.m_128441_("ChosenEntityId") ? tag.m_128461_("ChosenEntityId") : null;
    }
}
