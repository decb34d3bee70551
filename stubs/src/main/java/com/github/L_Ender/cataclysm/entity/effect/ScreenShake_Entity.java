// Stand-in for Cataclysm (not the real code): screen shake is a visual effect, so it does nothing here.
package com.github.L_Ender.cataclysm.entity.effect;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ScreenShake_Entity {
    private ScreenShake_Entity() {
    }

    public static void ScreenShake(Level level, Vec3 pos, float radius, float magnitude, int duration, int fadeDuration) {
        // visual only
    }
}
