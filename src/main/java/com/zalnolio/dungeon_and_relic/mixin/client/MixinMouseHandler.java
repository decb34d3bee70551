/*
 * Blocks left and right mouse presses on the client while the player is in
 * DungeonPlayerEvents.DUNGEON_DIMENSION and holds an item that ItemRestrictor reports as
 * restricted. onMousePress filters the button and action, isRestrictedItemInHand does the level
 * and item checks, and showRestrictionMessage shows a translated action-bar text, throttled
 * through a shared static timestamp.
 */
package com.zalnolio.dungeon_and_relic.mixin.client;

import com.zalnolio.dungeon_and_relic.event.DungeonPlayerEvents;
import com.zalnolio.dungeon_and_relic.util.ItemRestrictor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class MixinMouseHandler {

    /**
     * Static, so one throttle is shared by every instance; starting at zero lets the first message
     * show at once.
     */
    private static long lastMessageTime = 0;

    @Inject(method = "onPress", at = @At("HEAD"), cancellable = true)
    private void onMousePress(long windowPtr, int button, int action, int mods, CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        // While f_91080_ holds a value, presses pass through untouched and are never checked.
        if (mc.f_91080_ != null) return;

        // Only the initial press of either button is handled; releases, repeats and other buttons
        // fall through.
        if ((button == GLFW.GLFW_MOUSE_BUTTON_LEFT || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT)
                && action == GLFW.GLFW_PRESS) {

            if (isRestrictedItemInHand()) {
                showRestrictionMessage();
                // Cancelling at HEAD drops the press before the original handler sees it.
                ci.cancel();
            }
        }
    }

    private boolean isRestrictedItemInHand() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;

        if (!mc.f_91074_.m_9236_().m_46472_().equals(DungeonPlayerEvents.DUNGEON_DIMENSION)) {
            return false;
        }

        ItemStack stack = mc.f_91074_.m_21205_();
        // Empty stacks and stacks matching Items.f_41852_ never count as restricted.
        if (stack.m_41619_() || stack.m_150930_(Items.f_41852_)) return false;

        return ItemRestrictor.isRestricted(stack.m_41720_());
    }

    // Throttles the action-bar message to once every two seconds
    private void showRestrictionMessage() {
        long currentTime = System.currentTimeMillis();
        // The test is strictly greater than 2000 ms, so a press exactly 2000 ms after the last
        // message stays silent; the timestamp is updated even when no player is present.
        if (currentTime - lastMessageTime > 2000) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(Component.m_237115_("message.dungeon_and_relic.restriction.use"), true);
            }
            lastMessageTime = currentTime;
        }
    }
}
