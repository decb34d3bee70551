/*
 * Sends players out of the dungeon dimension to a return point saved in their persistent NBT, and
 * evacuates their pets whenever they leave by death, logout, dimension change or forced return.
 * recordReturnPoint stores dimension, position and rotation. returnPlayerToRecordedPoint reads
 * them back through resolveReturnLevel, falling back to the overworld and its spawn. A player who
 * logs in while still inside the dungeon gets a PendingDungeonReturn flag unless the overworld's
 * DungeonWorldData is in debug mode; their next end-phase tick clears the flag, evacuates pets and
 * teleports them out. Leaving the dungeon by changing dimension also strips the curse effects.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.util.DungeonCurseEffects;
import com.zalnolio.dungeon_and_relic.util.DungeonPetEvacuator;
import com.zalnolio.dungeon_and_relic.util.IronSpellsCompatHelper;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonPlayerEvents {

    /**
     * Keys in the player's persistent data; recordReturnPoint writes all six and
     * returnPlayerToRecordedPoint reads each back with its own default.
     */
    private static final String TAG_RETURN_DIM = "MineQuestReturnDim";
    private static final String TAG_RETURN_X = "MineQuestReturnX";
    private static final String TAG_RETURN_Y = "MineQuestReturnY";
    private static final String TAG_RETURN_Z = "MineQuestReturnZ";
    private static final String TAG_RETURN_YAW = "MineQuestReturnYaw";
    private static final String TAG_RETURN_PITCH = "MineQuestReturnPitch";

    public static final ResourceKey<Level> DUNGEON_DIMENSION = ResourceKey.m_135785_(
        Registries.f_256858_,
        new ResourceLocation("dungeon_and_relic", "dungeon")
    );

    /**
     * Occupied means at least one player is in the level; other entities do not count.
     */
    public static boolean isDungeonOccupied(ServerLevel dungeonLevel) {
        return !dungeonLevel.m_6907_().isEmpty();
    }

    /**
     * Stores the player's current level and position, so calling it after they are already in the
     * dungeon would record the dungeon itself. The dimension is saved as its id string and parsed
     * back by resolveReturnLevel.
     */
    public static void recordReturnPoint(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        Level level = player.m_9236_();
        tag.m_128359_(TAG_RETURN_DIM, level.m_46472_().m_135782_().toString());
        tag.m_128347_(TAG_RETURN_X, player.m_20185_());
        tag.m_128347_(TAG_RETURN_Y, player.m_20186_());
        tag.m_128347_(TAG_RETURN_Z, player.m_20189_());
        tag.m_128350_(TAG_RETURN_YAW, player.m_146908_());
        tag.m_128350_(TAG_RETURN_PITCH, player.m_146909_());
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Only set the flag if the player is currently in the dungeon
        if (player.m_9236_().m_46472_() == DUNGEON_DIMENSION && player.m_9236_() instanceof ServerLevel serverLevel) {
            // If the overworld or its data is missing, the flag is still set.
            ServerLevel overworld = serverLevel.m_7654_().m_129880_(Level.f_46428_);
            if (overworld != null) {
                DungeonWorldData data = DungeonWorldData.get(overworld);
                if (data != null && data.isDebugMode()) {
                    return; // Debug mode: keep them where they are
                }
            }
            // The teleport is not done here; onPlayerTick acts on this flag.
            player.getPersistentData().m_128379_("PendingDungeonReturn", true);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        CompoundTag tag = player.getPersistentData();
        // The flag must be present and true; it is removed before the teleport so it runs once.
        if (tag.m_128441_("PendingDungeonReturn") && tag.m_128471_("PendingDungeonReturn")) {
            // Clear flag immediately to avoid repeated execution
            tag.m_128473_("PendingDungeonReturn");

            // Evacuate pets
            ServerLevel dungeonLevel = player.f_8924_.m_129880_(DUNGEON_DIMENSION);
            // If the dungeon level is not loaded, pets are skipped but the player is still sent
            // back.
            if (dungeonLevel != null) {
                DungeonPetEvacuator.evacuatePlayerPets(dungeonLevel, player);
            }

            // Teleport out
            returnPlayerToRecordedPoint(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Only moves from the dungeon to a different dimension count.
        if (event.getFrom() == DUNGEON_DIMENSION) {
            if (event.getTo() != DUNGEON_DIMENSION) {
                ServerLevel dungeonLevel = player.f_8924_.m_129880_(DUNGEON_DIMENSION);
                if (dungeonLevel != null) {
                    DungeonPetEvacuator.evacuatePlayerPets(dungeonLevel, player);
                }
                // The curse modifiers applied on deploy last only while the player is in the dungeon.
                DungeonCurseEffects.removeAllEffects(player);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Runs at normal priority, after DungeonPartyReviveHandler's high-priority handler; since
        // this subscriber does not receive cancelled events, players who are downed or revived by
        // a charge keep their pets, and only deaths that go through evacuate them.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

        if (serverLevel.m_46472_() == DUNGEON_DIMENSION) {
            DungeonPetEvacuator.evacuatePlayerPets(serverLevel, player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Logging out inside the dungeon evacuates pets, as a death there does.
        if (serverLevel.m_46472_() == DUNGEON_DIMENSION) {
            DungeonPetEvacuator.evacuatePlayerPets(serverLevel, player);
            // Also clean up the player's Iron's Spells summons
            IronSpellsCompatHelper.cleanupSummonsOnLogout(player);
        }
    }

    public static void returnPlayerToRecordedPoint(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        // Resolved first because evacuation and the teleport both depend on the player still being
        // in the dungeon level.
        ServerLevel targetLevel = resolveReturnLevel(player, tag);
        // A pet's owner is looked up in the pet's own level, so pets go before the player leaves.
        if (player.m_284548_().m_46472_() == DUNGEON_DIMENSION) DungeonPetEvacuator.evacuatePlayerPets(player.m_284548_(), player);
        
        // Default to the target level's spawn if no recorded position
        double x = tag.m_128441_(TAG_RETURN_X) ? tag.m_128459_(TAG_RETURN_X) : targetLevel.m_220360_().m_123341_();
        double y = tag.m_128441_(TAG_RETURN_Y) ? tag.m_128459_(TAG_RETURN_Y) : targetLevel.m_220360_().m_123342_();
        double z = tag.m_128441_(TAG_RETURN_Z) ? tag.m_128459_(TAG_RETURN_Z) : targetLevel.m_220360_().m_123343_();
        // Each value falls back on its own; a tag holding only X gives that X with the spawn's Y
        // and Z, and rotation defaults to 0.
        float yaw = tag.m_128441_(TAG_RETURN_YAW) ? tag.m_128457_(TAG_RETURN_YAW) : 0;
        float pitch = tag.m_128441_(TAG_RETURN_PITCH) ? tag.m_128457_(TAG_RETURN_PITCH) : 0;

        // The teleport moves the player across dimensions when targetLevel is not their current
        // level.
        player.m_8999_(targetLevel, x, y, z, yaw, pitch);
    }

    private static ServerLevel resolveReturnLevel(ServerPlayer player, CompoundTag tag) {
        if (tag.m_128441_(TAG_RETURN_DIM)) {
            // A malformed id gives null and, like an unloaded dimension, ends at the overworld
            // fallback.
            ResourceLocation loc = ResourceLocation.m_135820_(tag.m_128461_(TAG_RETURN_DIM));
            if (loc != null) {
                ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, loc);
                ServerLevel level = player.m_20194_().m_129880_(key);
                if (level != null) return level;
            }
        }
        // Fallback to Overworld
        return player.m_20194_().m_129880_(Level.f_46428_);
    }
}
