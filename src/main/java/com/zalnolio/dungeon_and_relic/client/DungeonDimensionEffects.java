/*
 * Dimension rendering settings with no cloud height, no sky and a fixed dark fog colour, where
 * m_5781_ answers true for every coordinate pair.
 */
package com.zalnolio.dungeon_and_relic.client;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

public class DungeonDimensionEffects extends DimensionSpecialEffects {

    public DungeonDimensionEffects() {
        super(Float.NaN, true, DimensionSpecialEffects.SkyType.NONE, false, false);
    }

    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        // 明るさに関係なく固定の暗い赤紫色を返す
        return new Vec3(0.08, 0.02, 0.05);
    }

    @Override
    public boolean m_5781_(int x, int y) {
        return true;
    }
}
