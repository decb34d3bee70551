/*
 * Defines a Curios-equippable item that carries a rarity tier and builds attribute modifiers from
 * a list stored in its stack's NBT. getAttributeModifiers returns modifiers only for the slot
 * whose identifier is "relic". Each list entry names an attribute, an operation string and an
 * amount, and entries whose attribute is not registered are skipped. Modifier UUIDs come from a
 * per-stack "RelicUUID" when one is stored, otherwise from the UUID Curios passes in, combined
 * with the entry index so that each entry gets its own repeatable UUID.
 */
package com.zalnolio.dungeon_and_relic.item;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class RelicItem extends Item implements ICurioItem {

    /**
     * Fixed at construction and only exposed through getRarityTier; nothing in this class reads
     * it.
     */
    private final int rarityTier;

    public RelicItem(Properties properties, int rarityTier) {
        super(properties);
        this.rarityTier = rarityTier;
    }

    public int getRarityTier() {
        return rarityTier;
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Returning true lets Curios equip the relic directly when it is used from the hand.
        return true;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid,
            ItemStack stack) {
        // LinkedHashMultimap keeps modifiers in list order and allows several modifiers for the
        // same attribute.
        Multimap<Attribute, AttributeModifier> modifiers = LinkedHashMultimap.create();
        // Any slot other than "relic" gets an empty multimap, so the relic grants nothing when
        // worn elsewhere.
        if (!"relic".equals(slotContext.identifier())) {
            return modifiers;
        }

        CompoundTag tag = stack.m_41783_();
        // A stack with no tag, or with no "RelicModifiers" entry, also yields an empty result.
        if (tag != null && tag.m_128441_("RelicModifiers")) {
            // Base UUID for this relic; each modifier derives its own UUID from it
            UUID relicUniqueId;
            if (tag.m_128403_("RelicUUID")) {
                relicUniqueId = tag.m_128342_("RelicUUID");
            } else {
                // Fallback to the provided UUID if no unique ID is stored
                relicUniqueId = uuid;
            }

            ListTag modifiersList = tag.m_128437_("RelicModifiers", 10);
            for (int i = 0; i < modifiersList.size(); i++) {
                CompoundTag modTag = modifiersList.m_128728_(i);
                String attributeId = modTag.m_128461_("AttributeId");
                String operationStr = modTag.m_128461_("Operation");
                double amount = modTag.m_128459_("Amount");

                Attribute attribute = ForgeRegistries.ATTRIBUTES
                        .getValue(new ResourceLocation(attributeId));
                // An id that does not resolve to a registered attribute drops that entry silently,
                // but i still advances, so later entries keep the same UUIDs they would otherwise
                // get.
                if (attribute != null) {
                    AttributeModifier.Operation operation;
                    // "multiply_total" maps to MULTIPLY_TOTAL, "multiply_base" or "multiply" maps
                    // to MULTIPLY_BASE, and any other string, including a missing or misspelt one,
                    // falls back to ADDITION.
                    if ("multiply_total".equals(operationStr)) {
                        operation = AttributeModifier.Operation.MULTIPLY_TOTAL;
                    } else if ("multiply_base".equals(operationStr) || "multiply".equals(operationStr)) {
                        operation = AttributeModifier.Operation.MULTIPLY_BASE;
                    } else {
                        operation = AttributeModifier.Operation.ADDITION;
                    }

                    // Generate a unique UUID for this specific modifier
                    // We use the base UUID and the index 'i' to generate a unique UUID for each
                    // modifier
                    // This ensures that multiple modifiers of the same type or different types
                    // don't conflict
                    UUID modifierUuid = UUID.nameUUIDFromBytes((relicUniqueId.toString() + "_" + i).getBytes());

                    AttributeModifier modifier = new AttributeModifier(
                            modifierUuid,
                            "Relic Modifier " + i,
                            amount,
                            operation);
                    modifiers.put(attribute, modifier);
                }
            }
        }
        return modifiers;
    }
}
