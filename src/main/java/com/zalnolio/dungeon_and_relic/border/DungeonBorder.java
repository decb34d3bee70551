/*
 * A WorldBorder whose four single-number setters have empty bodies, so values given to them,
 * including those in its own constructor, are dropped.
 */
package com.zalnolio.dungeon_and_relic.border;

import net.minecraft.world.level.border.WorldBorder;

// ダメージ・警告関連のセッターは何もしない
public class DungeonBorder extends WorldBorder {
    public DungeonBorder() {
        setDamageAmount(0.0);
        m_61947_(0.0);
        m_61952_(0);
        m_61944_(0);
    }

    @Override
    public void m_61947_(double buffer) {}

    public void setDamageAmount(double amount) {}

    @Override
    public void m_61952_(int blocks) {}

    @Override
    public void m_61944_(int time) {}
}
