// Stand-in for Minecraft (not the real code): the hand used for an interaction.
package net.minecraft.world;

public enum InteractionHand {
    /**
     * No OFF_HAND constant here, unlike Minecraft's enum.
     */
    MAIN_HAND
}
