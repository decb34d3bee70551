/*
 * Intercepts the server handling of DropPacket when the stack in the player's selected slot is a
 * dungeon key according to KeyTransferHandler.isDungeonKeyItem. The normal drop is cancelled, and
 * the removed items go to KeyTransferHandler.attemptTransferOrReturn instead.
 */
package com.zalnolio.dungeon_and_relic.mixin.compat;

import com.zalnolio.dungeon_and_relic.event.KeyTransferHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "team.creative.itemphysic.common.packet.DropPacket")
public abstract class ItemPhysicCompatMixin {

    /**
     * Shadows the packet's flag that chooses between dropping the whole stack and a single item.
     */
    @Shadow
    public boolean all;

    // Dungeon keys are handed to the transfer handler instead of being dropped
    @Inject(method = "executeServer", at = @At("HEAD"), cancellable = true, remap = false)
    private void dungeonAndRelic$interceptDrop(ServerPlayer player, CallbackInfo ci) {
        int selectedSlot = player.m_150109_().f_35977_;
        ItemStack stack = player.m_150109_().m_8020_(selectedSlot);

        if (KeyTransferHandler.isDungeonKeyItem(stack)) {
            ci.cancel();

            // With all set, the full count is requested (a stack of 3 asks for 3), otherwise 1;
            // extractedStack is whatever m_41620_ returns for that count.
            int dropCount = this.all ? stack.m_41613_() : 1;
            ItemStack extractedStack = stack.m_41620_(dropCount);

            player.f_36095_.m_150429_();

            // An empty extracted stack is not passed to the transfer handler.
            if (!extractedStack.m_41619_()) {
                KeyTransferHandler.attemptTransferOrReturn(player, extractedStack);
            }

            player.f_36095_.m_150429_();
        }
    }
}
