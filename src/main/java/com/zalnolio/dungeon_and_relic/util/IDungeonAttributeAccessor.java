/*
 * Lets an object store and return a LivingEntity owner through a namespaced setter and getter
 * pair.
 */
package com.zalnolio.dungeon_and_relic.util;

import net.minecraft.world.entity.LivingEntity;

/**
 * ダンジョン効果用にオーナーの参照を保持するためのインターフェース
 */
public interface IDungeonAttributeAccessor {

    void dungeon_and_relic$setOwner(LivingEntity owner);

    LivingEntity dungeon_and_relic$getOwner();
}
