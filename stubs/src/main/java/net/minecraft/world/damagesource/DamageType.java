// Stand-in for Minecraft (not the real code): a kind of damage, named by its message id.
package net.minecraft.world.damagesource;

/**
 * Only the message id; Minecraft's record also holds scaling, exhaustion and effects.
 */
public record DamageType(String msgId) {
}
