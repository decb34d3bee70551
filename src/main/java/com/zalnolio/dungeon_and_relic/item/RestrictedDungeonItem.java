/*
 * A plain item whose only change is one overridden boolean query that always returns false.
 */
package com.zalnolio.dungeon_and_relic.item;

import net.minecraft.world.item.Item;

public class RestrictedDungeonItem extends Item {
    public RestrictedDungeonItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public boolean m_142095_() {
        return false;
    }// コンテナアイテムへの収納を禁止
}
