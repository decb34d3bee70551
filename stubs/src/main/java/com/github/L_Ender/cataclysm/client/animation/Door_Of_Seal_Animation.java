// Stand-in for Cataclysm (not the real code): the seal door's opening and open-idle animations.
package com.github.L_Ender.cataclysm.client.animation;

import net.minecraft.client.animation.AnimationDefinition;

public class Door_Of_Seal_Animation {
    public static final AnimationDefinition OPEN = new AnimationDefinition("door_of_seal.open");
    public static final AnimationDefinition OPEN_IDLE = new AnimationDefinition("door_of_seal.open_idle");
}
