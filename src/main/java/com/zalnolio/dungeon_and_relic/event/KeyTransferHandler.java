/*
 * Keeps dungeon keys, key fragments and RestrictedDungeonItem items from being dropped as loose
 * items. A toss is cancelled, and the stack goes to the player being looked at within 5 blocks or
 * back into the tosser's inventory, with a chat message either way. A give command opens a
 * five-tick window, counted down at the end of each server tick, during which tosses pass
 * untouched. The window is a single static counter shared by all players.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.item.RestrictedDungeonItem;
import com.zalnolio.dungeon_and_relic.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class KeyTransferHandler {

    // give コマンド直後にトス処理を無視する残りティック数
    private static int giveCooldownTicks = 0;
    
    // give コマンド実行を検知したら、数ティックの間「アイテムを捨てる」処理を無効化する
    
    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        // The raw command text is checked by prefix, so any command starting with give, with or
        // without a slash, reopens the full five-tick window.
        String command = event.getParseResults().getReader().getString().trim();
        // "give" コマンド検知
        if (command.startsWith("give") || command.startsWith("/give")) {
            // 5ティック (0.25秒) の間、アイテムを捨てるイベントを無視する
            giveCooldownTicks = 5;
        }
    }
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && giveCooldownTicks > 0) {
            // Counts down once per server tick in the end phase, so a window set to 5 closes after
            // five ticks.
            giveCooldownTicks--;
        }
    }

    @SubscribeEvent
    public static void onKeyToss(ItemTossEvent event) {
        Player player = event.getPlayer();
         // サーバーサイドのみ
        if (player.m_9236_().m_5776_()) return;

        // コマンド処理中（クールダウン中）なら何もしない
        if (giveCooldownTicks > 0) return;

        ItemStack stack = event.getEntity().m_32055_();
        if (!isDungeonKeyItem(stack)) return; // 対象アイテムチェック

        // The toss is cancelled and the thrown entity discarded before the transfer, so the stack
        // exists only here until it is placed in an inventory or dropped again.
        event.setCanceled(true);
        event.getEntity().m_146870_();

        if (player instanceof ServerPlayer serverPlayer) {
            // 共通メソッドを呼び出す
            attemptTransferOrReturn(serverPlayer, stack);
        }
    }

    // 視線上のプレイヤーへアイテムを移送し、できなければ本人に返却する
    public static void attemptTransferOrReturn(ServerPlayer player, ItemStack stack) {
        ServerPlayer targetPlayer = getPlayerInCrosshair(player, 5.0); // 視線上にプレイヤーがいるか確認
        if (targetPlayer != null) {
            // プレイヤーが近くにいれば移送それ以外は返却
            boolean added = targetPlayer.m_150109_().m_36054_(stack);
            if(added) {
                player.m_213846_(Component.m_237110_("message.dungeon_and_relic.key_transfer_success", targetPlayer.m_5446_()));
            } else {
                returnItemToPlayer(player, stack);
                player.m_213846_(Component.m_237115_("message.dungeon_and_relic.key_transfer_failed_full"));
            }
        } else {
            returnItemToPlayer(player, stack);
            player.m_213846_(Component.m_237115_("message.dungeon_and_relic.key_transfer_need_target"));
        }
    }

     public static boolean isDungeonKeyItem(ItemStack stack) {
        Item item = stack.m_41720_();
        // Matches the three registered key items by identity and any RestrictedDungeonItem
        // subclass by type.
        return (item == ModItems.KEY_FRAGMENT.get() || item == ModItems.DEFOMATION_KEY_FRAGMENT.get() || item == ModItems.DUNGEON_KEY.get() || item instanceof RestrictedDungeonItem);
    }

    // 視線上のプレイヤーを取得
    private static ServerPlayer getPlayerInCrosshair(ServerPlayer player, double maxDistance) {
        ServerLevel level = player.m_284548_();
        Vec3 eyePos = player.m_146892_();
        Vec3 lookVec = player.m_20154_();

        ServerPlayer closestPlayer = null;
        // Starts at maxDistance squared, 25 for 5.0, and shrinks to each accepted player's squared
        // distance, so the nearest player inside the cone wins. On a tie the later player in the
        // list wins, since only a strictly greater distance is skipped.
        double closestDistSq = maxDistance * maxDistance;

        for (ServerPlayer other : level.m_6907_()) {
            if (other == player) continue;
            double distSq = player.m_20280_(other);
            if (distSq > closestDistSq) continue;

            // The vector runs from the looker's eyes to the middle of the other player's height
            // and is normalised, so a dot product above 0.9 means within about 26 degrees of the
            // look direction.
            Vec3 toOther = other.m_20182_().m_82520_(0, other.m_20206_() / 2f, 0).m_82546_(eyePos);
            double dot = toOther.m_82541_().m_82526_(lookVec);
            if (dot > 0.9) {
                closestDistSq = distSq;
                closestPlayer = other;
            }
        }
        return closestPlayer;
    }
    
    // 指定アイテムをプレイヤーに返却する共通メソッド
    private static void returnItemToPlayer(Player player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) {
            // Drops whatever cannot fit back in the player's inventory at the player, through the
            // drop that raises no toss event, since a toss would come straight back here.
            player.m_7197_(stack, false, false); // インベントリに入らなければドロップ
        }
    }
}
