package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.util.DungeonReviveCharges;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles death interception, downed state, and revival logic for multi-player dungeon parties.
 */
@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonPartyReviveHandler {

    // Players currently in a "Downed" state in our mod
    private static final Set<UUID> DOWNED_PLAYERS = new HashSet<>();

    // Temporary bypass: players allowed to actually die during a total party wipe
    private static final Set<UUID> WIPE_BYPASS_PLAYERS = new HashSet<>();

    /**
     * Downed state is keyed by player UUID and held only in memory, so it is lost on server
     * restart.
     */
    public static boolean isDowned(ServerPlayer player) {
        return DOWNED_PLAYERS.contains(player.m_20148_());
    }

    /**
     * The deploy clears the lobby party, so the party in the dungeon is the players in it.
     */
    public static Set<UUID> partyIn(ServerLevel level) {
        Set<UUID> uuids = new LinkedHashSet<>();
        for (ServerPlayer p : level.m_6907_()) uuids.add(p.m_20148_());
        return uuids;
    }

    /**
     * Adding an already-downed player or removing one that is not downed is harmless, since the
     * set ignores both.
     */
    public static void setDowned(ServerPlayer player, boolean downed) {
        if (downed) {
            DOWNED_PLAYERS.add(player.m_20148_());
        } else {
            DOWNED_PLAYERS.remove(player.m_20148_());
        }
    }

    /**
     * HIGH priority lets this cancel the death before normal-priority listeners, such as the pet
     * evacuation in DungeonPlayerEvents, see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;
        if (serverLevel.m_46472_() != DungeonPlayerEvents.DUNGEON_DIMENSION) return;

        // Check if this player is in the Wipe Bypass (real death allowed)
        if (WIPE_BYPASS_PLAYERS.contains(player.m_20148_())) {
            // The bypass is single-use: it is removed on the first death it lets through, so the
            // next death in the dungeon is intercepted again.
            WIPE_BYPASS_PLAYERS.remove(player.m_20148_());
            return; // Allow actual death
        }

        Set<UUID> partyUuids = partyIn(serverLevel);
        int partySize = partyUuids.size();

        // --- Solo mode (fewer than 2 party members): use DungeonReviveCharges item system ---
        if (partySize < 2) {
            // Solo revive happens in place, at the player's current position, and only when a
            // charge was actually consumed.
            if (DungeonReviveCharges.consumeOne(player)) {
                event.setCanceled(true);
                revivePlayer(player, player.m_20182_());
            }
            // if no charges: death goes through normally
            return;
        }

        // --- Party mode (2+ people): downed state system ---

        // Already downed players cannot die again
        if (isDowned(player)) {
            // A downed player is a spectator at full health, so a further death event is simply
            // swallowed.
            event.setCanceled(true);
            return;
        }

        event.setCanceled(true);

        // Health is restored before switching to spectator so the player does not stay at zero
        // health while downed.
        player.m_21153_(player.m_21233_());
        player.m_143403_(GameType.SPECTATOR);
        setDowned(player, true);

        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_,
                SoundSource.PLAYERS, 1.0F, 1.0F);

        serverLevel.m_7654_().m_6846_().m_240416_(
                Component.m_237110_("message.dungeon_and_relic.player_downed", player.m_5446_()),
                false
        );

        // Total party wipe check — every member must be downed/spectator, offline, or outside this dimension
        boolean allDown = true;
        // Members that are offline or in another dimension are skipped and do not block a wipe.
        // The player who just went down is already in the downed set, so they count as down.
        for (UUID uuid : partyUuids) {
            ServerPlayer member = serverLevel.m_7654_().m_6846_().m_11259_(uuid);
            if (member != null && member.m_9236_().m_46472_() == serverLevel.m_46472_()) {
                // Spectators count as down even if they were never marked downed.
                if (!isDowned(member) && !member.m_5833_()) {
                    allDown = false;
                    break;
                }
            }
        }

        if (allDown) {
            triggerTotalWipe(serverLevel, partyUuids);
        }
    }

    /**
     * When a member logs out, the remaining members may now all be down, so the wipe is re-checked
     * here.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;
        if (serverLevel.m_46472_() != DungeonPlayerEvents.DUNGEON_DIMENSION) return;

        // If the logging-out player was downed, restore them to survival.
        if (isDowned(player)) {
            setDowned(player, false);
            // The player is restored to survival so they do not log back in stuck as a spectator
            // with no downed record.
            player.m_143403_(GameType.SURVIVAL);
        }

        // Check if everyone else online in the dungeon is now down (wipe condition)
        Set<UUID> partyUuids = partyIn(serverLevel);

        if (partyUuids.isEmpty()) return;

        int livingOnlineCount = 0;
        boolean anyoneInDungeon = false;
        for (UUID uuid : partyUuids) {
            ServerPlayer member = serverLevel.m_7654_().m_6846_().m_11259_(uuid);
            // The leaving player is excluded because they may still be listed online while this
            // event runs.
            if (member != null && member != player && member.m_9236_().m_46472_() == serverLevel.m_46472_()) {
                anyoneInDungeon = true;
                if (!isDowned(member) && !member.m_5833_()) {
                    livingOnlineCount++;
                }
            }
        }

        // If others remain in the dungeon but none of them are alive, it's a wipe
        if (anyoneInDungeon && livingOnlineCount == 0) {
            triggerTotalWipe(serverLevel, partyUuids);
        }
    }

    /**
     * This fires for every living death in the dungeon, including players, and only entities
     * carrying a tag that contains "_boss" count.
     */
    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof LivingEntity)) return;

        LivingEntity living = event.getEntity();
        if (!(living.m_9236_() instanceof ServerLevel serverLevel)) return;
        if (serverLevel.m_46472_() != DungeonPlayerEvents.DUNGEON_DIMENSION) return;

        boolean isBoss = living.m_19880_().stream().anyMatch(tag -> tag.contains("_boss"));
        if (!isBoss) return;

        Set<UUID> partyUuids = partyIn(serverLevel);

        // Downed members are teleported to the first standing member found in the dungeon,
        // otherwise to where the boss died.
        Vec3 revivePos = null;
        for (UUID uuid : partyUuids) {
            ServerPlayer member = serverLevel.m_7654_().m_6846_().m_11259_(uuid);
            if (member != null && !isDowned(member) && member.m_9236_().m_46472_() == serverLevel.m_46472_()) {
                revivePos = member.m_20182_();
                break;
            }
        }

        if (revivePos == null) {
            revivePos = living.m_20182_();
        }

        for (UUID uuid : partyUuids) {
            ServerPlayer downedPlayer = serverLevel.m_7654_().m_6846_().m_11259_(uuid);
            if (downedPlayer != null && isDowned(downedPlayer)) {
                revivePlayer(downedPlayer, revivePos);
                downedPlayer.m_213846_(Component.m_237115_("message.dungeon_and_relic.revived_by_boss"));
            }
        }
    }

    /**
     * Bypass entries are added before each member is killed, so onPlayerDeath lets these deaths
     * through instead of downing the players again.
     */
    private static void triggerTotalWipe(ServerLevel serverLevel, Set<UUID> partyUuids) {
        // Step 1: Mark all online players for real death, restore survival mode and kill them, which
        // runs the death path.
        for (UUID uuid : partyUuids) {
            ServerPlayer member = serverLevel.m_7654_().m_6846_().m_11259_(uuid);
            if (member != null) {
                setDowned(member, false);
                WIPE_BYPASS_PLAYERS.add(uuid);
                member.m_143403_(GameType.SURVIVAL);
                member.m_6074_();
            }
        }

        // Step 2: Clear the downed set.
        DOWNED_PLAYERS.clear();
    }

    /**
     * Global revive logic used by both Solo Revive Charges and Boss reward Revive.
     */
    public static void revivePlayer(ServerPlayer player, Vec3 pos) {
        setDowned(player, false);
        player.m_143403_(GameType.SURVIVAL);

        player.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        player.m_21153_(player.m_21233_());
        player.m_21219_();

        // The three effects last 900, 100 and 800 ticks, which is 45, 5 and 40 seconds at 20 ticks
        // per second.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 900, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 800, 0));

        ((ServerLevel) player.m_9236_()).m_7605_(player, (byte) 35);

        // Cancel any pending boss bar removal for this player
        BossBarHandler.cancelRemoval(player);
    }
}
