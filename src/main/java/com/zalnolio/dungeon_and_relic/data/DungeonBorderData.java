/*
 * Keeps a persisted list of DungeonBorder objects for a level, each built from an x, z and size
 * triple. get fetches the instance from the level's storage under the key "dungeon_borders".
 * addBorder and removeNearest change the list and then call m_77762_. m_7176_ and load convert the
 * list to and from a "borders" list of compound tags with keys x, z and size.
 */
package com.zalnolio.dungeon_and_relic.data;

import com.zalnolio.dungeon_and_relic.border.DungeonBorder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class DungeonBorderData extends SavedData {
    private final List<DungeonBorder> borders = new ArrayList<>();

    public List<DungeonBorder> getBorders() {
        return borders;
    }

    public void addBorder(double x, double z, double size) {
        DungeonBorder border = new DungeonBorder();
        border.m_61949_(x, z);
        border.m_61917_(size);
        borders.add(border);
        m_77762_();
    }

    /**
     * Picks the border whose m_6347_/m_6345_ pair has the smallest squared distance to (x, z),
     * which needs no square root because it keeps the same order. Ties keep the earlier entry
     * because the test is a strict <. With borders at (0,0) and (10,0) and a query of (3,4), 25
     * beats 65, so the first border is removed. An empty list changes nothing.
     */
    public void removeNearest(double x, double z) {
        DungeonBorder nearest = null;
        double minDistance = Double.MAX_VALUE;
        for (DungeonBorder b : borders) {
            double dist = Math.pow(b.m_6347_() - x, 2) + Math.pow(b.m_6345_() - z, 2);
            if (dist < minDistance) {
                minDistance = dist;
                nearest = b;
            }
        }
        if (nearest != null) {
            borders.remove(nearest);
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        ListTag list = new ListTag();
        for (DungeonBorder b : borders) {
            CompoundTag bTag = new CompoundTag();
            bTag.m_128347_("x", b.m_6347_());
            bTag.m_128347_("z", b.m_6345_());
            bTag.m_128347_("size", b.m_61959_());
            list.add(bTag);
        }
        nbt.m_128365_("borders", list);
        return nbt;
    }

    /**
     * Rebuilds each entry through addBorder, so reading also calls m_77762_ once per border.
     */
    public static DungeonBorderData load(CompoundTag tag) {
        DungeonBorderData data = new DungeonBorderData();
        ListTag list = tag.m_128437_("borders", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag bTag = list.m_128728_(i);
            data.addBorder(bTag.m_128459_("x"), bTag.m_128459_("z"), bTag.m_128459_("size"));
        }
        return data;
    }

    public static DungeonBorderData get(ServerLevel level) {
        return level.m_8895_().m_164861_(DungeonBorderData::load, DungeonBorderData::new, "dungeon_borders");
    }
}
