/*
 * Scales incoming damage in LivingEntity.hurt by the number the attacker's
 * ModAttributes.ALL_DAMAGE_BOOST instance reports through m_22135_(). It rewrites the amount
 * argument before the method body reads it. The attacker is the source's m_7639_ entity if it is
 * living; otherwise it is the living owner of a Projectile found as m_7640_. A non-positive
 * amount, a null source, no attacker, no attribute instance or a multiplier of exactly 1.0 all
 * leave amount unchanged.
 */
package com.zalnolio.dungeon_and_relic.mixin;

import com.zalnolio.dungeon_and_relic.registry.ModAttributes;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityDamageMixin {

    /**
     * hurt メソッドの引数にある 'amount' (ダメージ量) を直接書き換えます。
     * 0 以下なら書き換えずにそのまま通します。
     */
    @ModifyVariable(
            method = "hurt",
            at = @At("HEAD"),
            argsOnly = true
    )
    private float dungeon_and_relic$boostDamage(float amount, DamageSource source) {
        // 1. 【超重要】元が 0 以下なら、絶対に弄らずにそのまま返す
        if (amount <= 0.0f || source == null) {
            return amount;
        }

        // 2. 直接の攻撃元と真の攻撃元を取得
        Entity directSource = source.m_7640_();
        Entity trueSource = source.m_7639_();

        // 攻撃者を特定
        LivingEntity attacker = null;
        // A living m_7639_ entity takes priority; the projectile's owner is examined only when
        // that entity is not living, for example when it is null.
        if (trueSource instanceof LivingEntity) {
            attacker = (LivingEntity) trueSource;
        } else if (directSource instanceof Projectile projectile) {
            Entity owner = projectile.m_19749_();
            if (owner instanceof LivingEntity) attacker = (LivingEntity) owner;
        }

        // 3. 攻撃者が生き物で、かつ攻撃属性を持っていれば補正をかける
        if (attacker != null) {
            AttributeInstance attributeInstance = attacker.m_21051_(ModAttributes.ALL_DAMAGE_BOOST.get());
            // A null instance means the attacker has no such attribute, and the damage passes
            // through unchanged.
            if (attributeInstance != null) {
                // Example: amount 6.0 with multiplier 1.5 returns 9.0; multiplier 0.5 returns 3.0;
                // multiplier 0 turns the hit into 0.
                double multiplier = attributeInstance.m_22135_();
                // 1.0（等倍）でないときだけ計算
                if (multiplier != 1.0) {
                    // The double is narrowed to float before the multiplication, so the product is
                    // computed with float precision.
                    return amount * (float) multiplier;
                }
            }
        }

        return amount;
    }
}
