/*
 * Deletes the dungeon key items (both fragment kinds and the key) from a server player who is
 * outside the dungeon dimension after a dimension change, a respawn or a login. Each of the three
 * events runs the same check against the player's current level. It then clears matching stacks
 * from the main inventory slots, the Curios slots, and one level of item containers found in those
 * slots. The items are destroyed, not dropped. DungeonKeyRetentionHandler runs earlier on
 * dimension changes to hand keys to players still inside.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandlerModifiable;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonKeyRestrictionEvents {
    /**
     * Looked up once when the class loads; players without this capability are skipped by the
     * ifPresent call.
     */
    private static final Capability<ICuriosItemHandler> CURIOS_CAPABILITY =
            CapabilityManager.get(new CapabilityToken<>() {
            });

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        checkAndRemove(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        checkAndRemove(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        checkAndRemove(event.getEntity());
    }

    /**
     * Uses the level the player is in after the event, so entering the dungeon keeps the keys and
     * only arriving elsewhere removes them.
     */
    private static void checkAndRemove(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            if (serverPlayer.m_9236_().m_46472_() != DungeonPlayerEvents.DUNGEON_DIMENSION) {
                removeRestrictedItems(serverPlayer);
            }
        }
    }

    private static void removeRestrictedItems(ServerPlayer player) {
        // --- 1. 主背包逻辑 ---
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_()) {
                if (isRestrictedItem(stack)) {
                    inventory.m_6836_(i, ItemStack.f_41583_);
                } else {
                    // Only non-key stacks are searched as containers, and only one level deep, so
                    // a key inside a container inside a container is not reached.
                    cleanContainerCapability(stack);
                }
            }
        }

        // --- 2. Curios 饰品逻辑 ---
        player.getCapability(CURIOS_CAPABILITY).ifPresent(cap -> {
            for (ICurioStacksHandler stacksHandler : cap.getCurios().values()) {
                IDynamicStackHandler dynamicHandler = stacksHandler.getStacks();
                // 遍历逻辑格子
                for (int i = 0; i < dynamicHandler.getSlots(); i++) {
                    ItemStack stack = dynamicHandler.getStackInSlot(i);
                    if (!stack.m_41619_()) {
                        if (isRestrictedItem(stack)) {
                            dynamicHandler.setStackInSlot(i, ItemStack.f_41583_);
                        } else {
                            cleanContainerCapability(stack);
                        }
                    }
                }
            }
        });
    }

    /**
     * Modifiable handlers get the slot overwritten with an empty stack. Others are asked to
     * extract the full count for real, not simulated, and the returned stack is discarded, so any
     * amount the handler refuses stays in place.
     */
    private static void cleanContainerCapability(ItemStack stack) {
        stack.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(cap -> {
            for (int slot = 0; slot < cap.getSlots(); slot++) {
                ItemStack innerStack = cap.getStackInSlot(slot);
                if (isRestrictedItem(innerStack)) {
                    if (cap instanceof IItemHandlerModifiable modifiableCap) {
                        modifiableCap.setStackInSlot(slot, ItemStack.f_41583_);
                    } else {
                        cap.extractItem(slot, innerStack.m_41613_(), false);
                    }
                }
            }
        });
    }

    private static boolean isRestrictedItem(ItemStack stack) {
        return stack.m_150930_(ModItems.KEY_FRAGMENT.get()) ||
                stack.m_150930_(ModItems.DUNGEON_KEY.get()) ||
                stack.m_150930_(ModItems.DEFOMATION_KEY_FRAGMENT.get());
    }
}
