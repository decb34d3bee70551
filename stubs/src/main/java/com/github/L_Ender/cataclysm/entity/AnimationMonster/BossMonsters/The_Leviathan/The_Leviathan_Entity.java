// Stand-in for Cataclysm (not the real code): the Leviathan boss as a plain monster (a mixin of the mod targets it).
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class The_Leviathan_Entity extends Monster {
    public The_Leviathan_Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }
}
