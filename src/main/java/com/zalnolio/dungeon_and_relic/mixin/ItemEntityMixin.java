/*
 * Each tick, an item entity whose stack holds a RestrictedDungeonItem gets its lifespan set to
 * Integer.MAX_VALUE. The same tick calls m_146915_(true) whenever m_146886_() reports false. Both
 * steps are skipped when the shadowed f_265881_ is non-null or f_31986_ equals 32767, and in that
 * case the entity keeps its own values. Items of any other kind are not affected.
 */
package com.zalnolio.dungeon_and_relic.mixin;

import com.zalnolio.dungeon_and_relic.item.RestrictedDungeonItem;

import java.util.UUID;

import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {
    @Shadow private UUID f_265881_;
    @Shadow private int f_31986_;
    /**
     * This field is rewritten on every qualifying tick, so any other change made to it is
     * overwritten again on the next tick.
     */
    @Shadow private int lifespan; // 寿命

    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        ItemEntity itemEntity = (ItemEntity) (Object) this;
        if (itemEntity.m_32055_().m_41720_() instanceof RestrictedDungeonItem) {

            // 1. UUID が設定済み、または値が 32767 の場合は何もしない
            if (this.f_265881_ != null || this.f_31986_ == 32767) return;

            // --- 無敵化処理 ---
            // 寿命を最大化して「消えること」を物理的に不可能にする
            this.lifespan = Integer.MAX_VALUE;

            // 発光状態でなければ発光させる
            if (!itemEntity.m_146886_()) {
                // The call is made only while m_146886_() reports false, so it is not repeated on
                // every tick once it has taken effect.
                itemEntity.m_146915_(true);
            }
        }
    }
}
