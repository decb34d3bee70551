/*
 * Moves dungeon key items from a player leaving the dungeon to the players who remain there. A
 * dimension change out of the dungeon, or a logout while inside it, collects every key stack from
 * the leaver's main inventory, Curios slots and one level of item containers, emptying each source
 * slot. Each collected stack goes to the first remaining living player whose inventory accepts it;
 * otherwise it is spawned as an item entity in the dungeon at the leaver's coordinates. When
 * nobody else is alive there, nothing is taken and the keys stay with the leaver.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandlerModifiable;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonKeyRetentionHandler {
    @SuppressWarnings("unchecked")
    private static Capability<?> getCuriosCapability() {
        try {
            return CapabilityManager.get(new CapabilityToken<ICuriosItemHandler>() {
            });
        } catch (Exception e) {
            return null;
        }
    }

    // Runs before DungeonKeyRestrictionEvents, which deletes the key items of a player outside the dungeon.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only departures from the dungeon dimension are handled; moves between other dimensions
        // pass through untouched.
        if (event.getFrom() != DungeonPlayerEvents.DUNGEON_DIMENSION) return;

        // 获取前一个维度的 ServerLevel 以便检查存活玩家
        ServerLevel dungeonLevel = player.m_20194_().m_129880_(event.getFrom());
        if (dungeonLevel == null) return;

        processAndTransferRestrictedItems(player, dungeonLevel);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // 只有在龙首遗迹位面退出，才处理转移逻辑
        if (player.m_9236_().m_46472_() != DungeonPlayerEvents.DUNGEON_DIMENSION) return;

        // The cast relies on the player being a ServerPlayer, whose level is a server level.
        ServerLevel dungeonLevel = (ServerLevel) player.m_9236_();
        if (dungeonLevel == null) return;
        processAndTransferRestrictedItems(player, dungeonLevel);
    }

    private static void processAndTransferRestrictedItems(ServerPlayer player, ServerLevel dungeonLevel) {
        // 检查该维度内是否还有其他存活玩家
        List<ServerPlayer> remainingPlayers = dungeonLevel.m_6907_().stream()
                .filter(p -> p != player && !p.m_21224_())
                .toList();

        // This check comes before extraction, so with no one left the method returns early and the
        // player keeps every key.
        if (remainingPlayers.isEmpty()) {
            return;
        }

        List<ItemStack> extractedItems = extractRestrictedItems(player);
        if (extractedItems.isEmpty()) {
            return;
        }

        // Each stack is offered to the remaining players in list order, stopping at the first
        // whose inventory add reports success. A stack that no player takes falls through to the
        // spawn in the dungeon.
        for (ItemStack stack : extractedItems) {
            boolean transferred = false;
            // 尝试将物品直接塞进剩余玩家的背包
            for (ServerPlayer target : remainingPlayers) {
                if (target.m_150109_().m_36054_(stack)) {
                    transferred = true;
                    break;
                }
            }
            // 如果没塞进去（满了或塞不下），就在该维度掉落
            if (!transferred) {
                // 在原维度（Dungeon）生成实体
                ItemEntity entityItem = new ItemEntity(dungeonLevel, player.m_20185_(), player.m_20186_(), player.m_20189_(), stack);
                entityItem.m_32060_();
                dungeonLevel.m_7967_(entityItem);
            }
        }
    }

    private static List<ItemStack> extractRestrictedItems(ServerPlayer player) {
        List<ItemStack> extracted = new ArrayList<>();

        // 1. 主背包（移除并收集）
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_()) {
                if (isRestrictedItem(stack)) {
                    // Key stacks are recorded and their slot emptied; every other non-empty stack
                    // is searched one level deep as a container.
                    extracted.add(stack.m_41777_());
                    inventory.m_6836_(i, ItemStack.f_41583_);
                } else {
                    extracted.addAll(extractFromNestedContainer(player, stack));
                }
            }
        }

        // 2. Curios 饰品
        Capability<?> curiosCap = getCuriosCapability();
        if (curiosCap != null) {
            player.getCapability((Capability<ICuriosItemHandler>) curiosCap).ifPresent(cap -> {
                for (ICurioStacksHandler stacksHandler : cap.getCurios().values()) {
                    IDynamicStackHandler dynamicHandler = stacksHandler.getStacks();
                    for (int i = 0; i < dynamicHandler.getSlots(); i++) {
                        ItemStack stack = dynamicHandler.getStackInSlot(i);
                        if (!stack.m_41619_()) {
                            if (isRestrictedItem(stack)) {
                                extracted.add(stack.m_41777_());
                                dynamicHandler.setStackInSlot(i, ItemStack.f_41583_);
                            } else {
                                extracted.addAll(extractFromNestedContainer(player, stack));
                            }
                        }
                    }
                }
            });
        }
        return extracted;
    }

    /**
     * Searches one container level only. From a non-modifiable handler only what it lets be
     * extracted is collected.
     */
    private static List<ItemStack> extractFromNestedContainer(ServerPlayer player, ItemStack stack) {
        List<ItemStack> extracted = new ArrayList<>();
        stack.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(cap -> {
            for (int slot = 0; slot < cap.getSlots(); slot++) {
                ItemStack innerStack = cap.getStackInSlot(slot);
                if (!innerStack.m_41619_() && isRestrictedItem(innerStack)) {
                    if (cap instanceof IItemHandlerModifiable modifiableCap) {
                        extracted.add(innerStack.m_41777_());
                        modifiableCap.setStackInSlot(slot, ItemStack.f_41583_);
                    } else {
                        extracted.add(cap.extractItem(slot, innerStack.m_41613_(), false));
                    }
                }
            }
        });
        return extracted;
    }

    /**
     * Must list the same three items as DungeonKeyRestrictionEvents. Otherwise an item could be
     * deleted on leaving without first being handed over, or handed over but never deleted.
     */
    private static boolean isRestrictedItem(ItemStack stack) {
        return stack.m_150930_(ModItems.KEY_FRAGMENT.get()) ||
                stack.m_150930_(ModItems.DUNGEON_KEY.get()) ||
                stack.m_150930_(ModItems.DEFOMATION_KEY_FRAGMENT.get());
    }
}
