/*
 * Adds relic details to item tooltips on the client: a rarity line, a separator, a header, then
 * one line for each stored attribute modifier. Only stacks whose NBT has a RelicGenerated key are
 * touched; all values are read from that NBT.
 */
package com.zalnolio.dungeon_and_relic.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * レリックアイテムのツールチップを表示
 */
@Mod.EventBusSubscriber(modid = "dungeon_and_relic", value = Dist.CLIENT)
public class RelicTooltipHandler {

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        CompoundTag tag = stack.m_41783_();

        if (tag == null || !tag.m_128441_("RelicGenerated")) {
            return;
        }

        // ★ ティア情報表示
        String rarity = tag.m_128461_("RelicRarity");
        // Only the six listed rarities get their own translation key; any other value, including
        // an absent one, uses relic.rarity.unknown.
        String rarityKey = switch (rarity) {
            case "relic_1", "relic_2", "relic_3", "relic_4", "relic_5", "relic_abyss" -> "relic.rarity." + rarity;
            default -> "relic.rarity.unknown";
        };
        Component rarityDisplay = Component.m_237115_(rarityKey);
        event.getToolTip().add(Component.m_237110_("relic.tooltip.rarity", rarityDisplay));

        // セパレータ
        event.getToolTip().add(Component.m_237113_("§8-----------------"));

        // ★ レリック生成済み表示
        event.getToolTip().add(Component.m_237115_("relic.tooltip.header"));

        // 修正値表示
        ListTag modifiersList = tag.m_128437_("RelicModifiers", 10);
        // List type 10 is the NBT compound type, so only compound entries are read as modifiers.
        for (int i = 0; i < modifiersList.size(); i++) {
            CompoundTag attrTag = modifiersList.m_128728_(i);
            String attributeId = attrTag.m_128461_("AttributeId");
            String operation = attrTag.m_128461_("Operation");
            double amount = attrTag.m_128459_("Amount");

            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(attributeId));

            Component attributeName;
            // An attribute id missing from the registry is shown as its raw id text.
            if (attribute != null) {
                attributeName = Component.m_237115_(attribute.m_22087_());
            } else {
                attributeName = Component.m_237113_(attributeId);
            }

            String formattedValue;
            // Operations whose name contains "multiply" are shown as percentages, e.g. 0.155
            // becomes 15.5, rounds to 16, and shows "+16%"; -0.05 shows "-5%" because the minus
            // sign is already in the number.
            if (operation != null && operation.contains("multiply")) {
                // 100倍して整数にする（小数第2位を丸める）
                int displayValue = (int) Math.round(amount * 100);
                // 負の数の場合は '+' を付けない
                String sign = (displayValue >= 0) ? "+" : "";
                formattedValue = sign + displayValue + "%";
            } else {
                // Flat値：そのまま表示
                String sign = (amount >= 0) ? "+" : "";
                // 整数なら .0 をつけない
                String valStr = (amount == (int) amount) ? String.valueOf((int) amount) : String.valueOf(amount);
                formattedValue = sign + valStr;
            }

            // Colour follows the raw amount's sign, so zero is shown in green.
            String colorPrefix = amount >= 0 ? "§a" : "§c";
            Component line = Component.m_237113_(" ")
                    .m_7220_(attributeName)
                    .m_7220_(Component.m_237113_(": " + colorPrefix + formattedValue));

            event.getToolTip().add(line);
        }
    }
}
