/*
 * When a ServerPlayer dies in the dungeon dimension while another player is in the same level,
 * removes the three restricted key items. It checks main inventory slots, every Curios slot, and
 * the item-handler slots of containers held in those slots. Each removed stack is dropped as a
 * copy at the player's position before its slot is emptied.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandlerModifiable;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonDeathKeyDropHandler {

    /**
     * Any exception while getting the Curios capability gives null, and then the Curios pass is
     * skipped.
     */
    private static Capability<?> getCuriosCapability() {
        try {
            return CapabilityManager.get(new CapabilityToken<ICuriosItemHandler>() {});
        } catch (Exception ignored) {
            return null;
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        if (player.m_9236_().m_46472_() != DungeonPlayerEvents.DUNGEON_DIMENSION) return;

        // The m_6907_ list includes the dying player, so only a different reference counts as
        // another player. A player alone in the level keeps the keys.
        boolean hasOtherPlayer = player.m_9236_().m_6907_().stream()
                .anyMatch(p -> p != player);

        if (!hasOtherPlayer) return;

        processAndDropRestrictedItems(player);
    }

    private static void processAndDropRestrictedItems(ServerPlayer player) {
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_41619_()) continue;

            if (isRestrictedItem(stack)) {
                // The copy is dropped before the slot is cleared, so the dropped entity does not
                // share the stack that gets emptied.
                dropStack(player, stack);
                inventory.m_6836_(i, ItemStack.f_41583_);
            } else {
                // Only stacks that are not keys are searched for nested containers, and only one
                // level down, because cleanNestedContainers does not recurse.
                cleanNestedContainers(player, stack);
            }
        }

        Capability<?> curiosCap = getCuriosCapability();
        if (curiosCap != null) {
            player.getCapability(curiosCap).ifPresent(cap -> {
                ICuriosItemHandler handler = (ICuriosItemHandler) cap;
                handler.getCurios().values().forEach(stacksHandler -> {
                    IDynamicStackHandler dynamicHandler = stacksHandler.getStacks();
                    for (int i = 0; i < dynamicHandler.getSlots(); i++) {
                        ItemStack stack = dynamicHandler.getStackInSlot(i);
                        if (stack.m_41619_()) continue;

                        if (isRestrictedItem(stack)) {
                            dropStack(player, stack);
                            dynamicHandler.setStackInSlot(i, ItemStack.f_41583_);
                        } else {
                            cleanNestedContainers(player, stack);
                        }
                    }
                });
            });
        }
    }

    /**
     * Restricted items are cleared through setStackInSlot when the handler allows it. Otherwise
     * the whole count is extracted with simulate set to false. Items in containers nested deeper
     * than this level are not reached.
     */
    private static void cleanNestedContainers(ServerPlayer player, ItemStack stack) {
        stack.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack innerStack = handler.getStackInSlot(slot);
                if (!innerStack.m_41619_() && isRestrictedItem(innerStack)) {
                    dropStack(player, innerStack);
                    if (handler instanceof IItemHandlerModifiable modifiable) {
                        modifiable.setStackInSlot(slot, ItemStack.f_41583_);
                    } else {
                        handler.extractItem(slot, innerStack.m_41613_(), false);
                    }
                }
            }
        });
    }

    private static void dropStack(ServerPlayer player, ItemStack stack) {
        // The drop uses m_41777_ of the stack, so clearing or extracting from the original slot
        // afterwards does not change what lands in the world.
        ItemEntity entityItem = new ItemEntity(
                player.m_9236_(),
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                stack.m_41777_()
        );
        entityItem.m_32060_();
        player.m_9236_().m_7967_(entityItem);
    }

    private static boolean isRestrictedItem(ItemStack stack) {
        // A stack matches when its item is any one of the three ModItems keys, whatever its count.
        return stack.m_150930_(ModItems.KEY_FRAGMENT.get()) ||
                stack.m_150930_(ModItems.DUNGEON_KEY.get()) ||
                stack.m_150930_(ModItems.DEFOMATION_KEY_FRAGMENT.get());
    }
}
