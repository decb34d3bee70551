package com.zalnolio.dungeon_and_relic.util;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Areas around underwater bosses where air in the dungeon reads as water. The server tick replaces
 * the list while fluid lookups read it from other threads, so the list is swapped whole and never
 * changed in place.
 */
public final class WaterZoneManager {

    private static volatile List<AABB> activeZones = List.of();

    private WaterZoneManager() {
    }

    public static void setActiveZones(List<AABB> zones) {
        // Copied, so later changes to the caller's list cannot reach readers; List.copyOf also
        // rejects null entries.
        activeZones = List.copyOf(zones);
    }

    public static boolean isInsideActiveZone(BlockPos pos) {
        // Read once into a local, so the whole check uses one list even if a new one is swapped in
        // meanwhile.
        List<AABB> zones = activeZones;
        if (zones.isEmpty()) return false;
        // Tests the block's centre point, so a block counts when its centre lies inside a zone.
        Vec3 center = Vec3.m_82512_(pos);
        for (AABB zone : zones) {
            if (zone.m_82390_(center)) return true;
        }
        return false;
    }
}
