/*
 * Keeps players inside DungeonBorder regions in the dungeon dimension and controls which border
 * each client sees. At the END of each dungeon level tick, the border list comes from
 * DungeonBorderData. Each player is sent the border whose centre is nearest when they are within
 * 64 blocks of its edge, and a 60000000-wide border centred on them otherwise. shownBorders holds
 * what was last sent to each player, so packets go out only on a change. Players outside every
 * border, except those for whom m_7500_ or m_5833_ is true, are moved to a position taken from the
 * nearest border.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.border.DungeonBorder;
import com.zalnolio.dungeon_and_relic.data.DungeonBorderData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetBorderCenterPacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderSizePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonBorderEnforcer {
    /**
     * Remembers per player which dungeon border was last sent (null when none), so packets go out
     * only when that border changes. Entries are dropped on dimension change and logout so the
     * next visit starts from not showing.
     */
    private static final Map<UUID, DungeonBorder> shownBorders = new HashMap<>();

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent pEvent) {
        if (pEvent.phase == TickEvent.Phase.END && pEvent.level instanceof ServerLevel level) {
            if (level.m_46472_() != DungeonPlayerEvents.DUNGEON_DIMENSION) return;
            List<DungeonBorder> borders = DungeonBorderData.get(level).getBorders();

            for (Player player : level.m_6907_()) {
                if (player instanceof ServerPlayer sp) {
                    // The nearest border is chosen by distance to its centre, not to its edge.
                    DungeonBorder nearest = getNearest(player, borders);
                    // When there are no borders, the distance stays at Double.MAX_VALUE, so no
                    // border is shown.
                    double distFromEdge = (nearest != null) ? getDistFromEdge(player, nearest) : Double.MAX_VALUE;
                    // For example, with a border centred at (0,0) and m_61959_ 100, the edge is 50
                    // from the centre. A player at (30,0) is 20 from the edge and sees it, while
                    // one at (120,0) is 70 away and does not. Because the distance is absolute,
                    // this applies both inside and outside the border.
                    boolean shouldShow = (nearest != null && distFromEdge <= 64.0);

                    DungeonBorder shownBorder = shownBorders.get(sp.m_20148_());
                    DungeonBorder wantedBorder = shouldShow ? nearest : null;

                    // The comparison is by reference. On a first visit shownBorder is null, so a
                    // player who is not near any border gets no packet at all.
                    if (wantedBorder != shownBorder) {
                        if (shouldShow) {
                            // Both packets take a WorldBorder, so the DungeonBorder itself is
                            // sent, with the centre packet first and then the size.
                            sp.f_8906_.m_9829_(new ClientboundSetBorderCenterPacket(nearest));
                            sp.f_8906_.m_9829_(new ClientboundSetBorderSizePacket(nearest));
                        } else {
                            // The replacement border is centred on the player's own x and z and
                            // given 60000000 through m_61917_.
                            WorldBorder reset = new WorldBorder();
                            reset.m_61949_(sp.m_20185_(), sp.m_20189_());
                            reset.m_61917_(60000000);
                            sp.f_8906_.m_9829_(new ClientboundSetBorderCenterPacket(reset));
                            sp.f_8906_.m_9829_(new ClientboundSetBorderSizePacket(reset));
                        }
                        // null is stored when nothing is shown, so a later approach to a border
                        // counts as a change and sends packets.
                        shownBorders.put(sp.m_20148_(), wantedBorder);
                    }
                }
            }

            // Non-players return at once, as do players for whom m_7500_ or m_5833_ is true.
            level.m_8583_().forEach(entity -> {
                if (entity instanceof Player player) {
                    if (player.m_7500_() || player.m_5833_()) return;
                } else {
                    return;
                }

                // An entity counts as inside when any border's m_61935_ accepts its m_20191_. With
                // no borders, nothing matches, getNearest returns null, and the entity is not
                // moved.
                boolean isInsideAny = borders.stream().anyMatch(b -> b.m_61935_(entity.m_20191_()));
                if (!isInsideAny) {
                    DungeonBorder nearest = getNearest(entity, borders);
                    if (nearest != null) {
                        // The BlockPos coordinates are integers, so the entity is sent through
                        // m_6021_ to that block's whole-number corner.
                        BlockPos pos = nearest.m_187569_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
                        entity.m_6021_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                    }
                }
            });
        }
    }

    @SubscribeEvent
    public static void onPlayerDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Dropping the entry makes a later visit start from the not-shown state.
        shownBorders.remove(event.getEntity().m_20148_());
    }
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        shownBorders.remove(event.getEntity().m_20148_());
    }

    /**
     * Measures the x/z straight-line distance to the centre, minus half of m_61959_. For example,
     * with the centre at (10,10), m_61959_ 40 and the entity at (10,40), the result is 30 − 20 =
     * 10.
     */
    private static double getDistFromEdge(Entity entity, DungeonBorder b) {
        double distFromCenter = Math.sqrt(Math.pow(b.m_6347_() - entity.m_20185_(), 2) + Math.pow(b.m_6345_() - entity.m_20189_(), 2));
        return Math.abs(distFromCenter - (b.m_61959_() / 2.0));
    }

    /**
     * Compares squared x/z distances, so no square root is needed. The strict less-than keeps the
     * earlier border on a tie, and an empty list returns null.
     */
    private static DungeonBorder getNearest(Entity entity, List<DungeonBorder> borders) {
        DungeonBorder nearest = null;
        double minSq = Double.MAX_VALUE;
        for (DungeonBorder b : borders) {
            double sq = Math.pow(b.m_6347_() - entity.m_20185_(), 2) + Math.pow(b.m_6345_() - entity.m_20189_(), 2);
            if (sq < minSq) { minSq = sq; nearest = b; }
        }
        return nearest;
    }
}
