/*
 * Stops a player's death loot from dropping while the player's level dimension key is
 * DungeonPlayerEvents.DUNGEON_DIMENSION, by cancelling LivingEntity.dropAllDeathLoot before its
 * body runs. Non-player entities, and players in any other dimension, drop their loot as usual.
 */
package com.zalnolio.dungeon_and_relic.mixin;

import com.zalnolio.dungeon_and_relic.event.DungeonPlayerEvents;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public class DungeonKeepInventoryMixin {
    /**
     * 死亡時のドロップ処理の直前に介入。
     * ダンジョンディメンション内であれば、処理全体をキャンセルしてアイテムをドロップさせない。
     */
    @Inject(method = "dropAllDeathLoot", at = @At("HEAD"), cancellable = true)
    private void onDropAllDeathLoot(DamageSource damageSource, CallbackInfo ci) {
        // The mixin is merged into LivingEntity, so at runtime this is the dying entity itself.
        LivingEntity entity = (LivingEntity)(Object)this;
        if (entity instanceof Player player) {
            // プレイヤーがダンジョン内にいるかチェック
            if (player.m_9236_().m_46472_() == DungeonPlayerEvents.DUNGEON_DIMENSION) {
                ci.cancel(); // ここでキャンセルするとインベントリの中身が消えない（所持品はそのまま保持される）
            }
        }
    }
}
