// Stand-in for Curios (not the real code): which curio slot (type and index) of which entity a stack is in.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike Curios, this record lacks the cosmetic and visible fields.
 */
public record SlotContext(String identifier, LivingEntity entity, int index) {
}
