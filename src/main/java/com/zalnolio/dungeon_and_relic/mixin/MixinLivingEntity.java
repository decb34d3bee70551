/*
 * Cancels damage in LivingEntity.hurt between entities treated as allies, but only inside the
 * dimension keyed DungeonPlayerEvents.DUNGEON_DIMENSION. The attacker is the source's m_7639_
 * entity, falling back to m_7640_, and a Projectile is replaced by its owner when it has one.
 * Damage is blocked first when the target carries a tag ending in _boss, _miniboss or _enemy and
 * so does the attacker or the direct entity. Otherwise, when an attacker exists,
 * isFriendlyRelation checks player-side grouping, m_7307_ in both directions and OwnableEntity
 * owners. Blocking sets hurt's result to false and skips its body; every other case runs the
 * normal damage code.
 */
package com.zalnolio.dungeon_and_relic.mixin;

import com.zalnolio.dungeon_and_relic.event.DungeonPlayerEvents;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class MixinLivingEntity {

    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void onHurt(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity target = (LivingEntity) (Object) this;

        // ダンジョンディメンション以外では何もしない
        if (!target.m_9236_().m_46472_().equals(DungeonPlayerEvents.DUNGEON_DIMENSION)) {
            return;
        }

        // 攻撃者を特定（遠距離攻撃なら撃ち主を取得）
        Entity directEntity = source.m_7640_();
        Entity causingEntity = source.m_7639_();
        // Example: a source whose m_7639_ is null but whose m_7640_ is an arrow falls back to the
        // arrow, and the next step then swaps in the arrow's owner.
        Entity trueAttacker = causingEntity != null ? causingEntity : directEntity;

        if (trueAttacker instanceof Projectile projectile && projectile.m_19749_() != null) {
            trueAttacker = projectile.m_19749_();
        }

        // --- 特定のMOB（ボス・ミニボス・エネミー）同士の判定を最優先 ---
        boolean targetIsSpecial = hasDungeonMonsterTag(target);
        // The direct entity is also tested, so a tagged projectile counts even when its owner has
        // no such tag.
        boolean attackerIsSpecial = hasDungeonMonsterTag(trueAttacker) || hasDungeonMonsterTag(directEntity);

        // This check runs before the null-attacker return; when the attacker and the direct entity
        // are both null, hasDungeonMonsterTag returns false and nothing is blocked here.
        if (targetIsSpecial && attackerIsSpecial) {
            // 双方ともタグを持っているなら、ダメージを無効化
            cir.setReturnValue(false);
            return;
        }

        // 攻撃者が存在しないならMC標準のダメージ処理に任せる
        if (trueAttacker == null) return;


        // --- 以下、味方判定ロジック ---
        if (isFriendlyRelation(target, trueAttacker)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * The rules are tried in order and the first match returns true. Because any Player is
     * player-side, two different players, or one player and another player's pet, are treated as
     * friendly before teams are consulted.
     */
    private boolean isFriendlyRelation(Entity target, Entity attacker) {
        // プレイヤー側（プレイヤーとその召喚物）同士のフレンドリーファイア完全禁止
        boolean targetIsPlayerSide = isPlayerOrSummonOfPlayer(target);
        boolean attackerIsPlayerSide = isPlayerOrSummonOfPlayer(attacker);
        if (targetIsPlayerSide && attackerIsPlayerSide) {
            return true;
        }

        // MC標準のチームシステムでどちらか一方が味方とみなせば確実にダメージをブロック
        if (target.m_7307_(attacker) || attacker.m_7307_(target)) {
            return true;
        }

        // OwnableEntity の所有者に基づく味方判定
        Entity targetOwner = getOwner(target);
        Entity attackerOwner = getOwner(attacker);

        // This covers an attacker that is the target's owner, one the owner accepts through
        // m_7307_, and two entities with the same owner. Requiring targetOwner to be non-null
        // keeps two ownerless entities from matching through null == null.
        if (targetOwner != null && (targetOwner.m_7307_(attacker) || targetOwner == attacker || targetOwner == attackerOwner)) {
            return true;
        }
        // This is the mirror case: the attacker's owner is the target itself, or is grouped with
        // it through m_7307_.
        if (attackerOwner != null && (attackerOwner.m_7307_(target) || attackerOwner == target)) {
            return true;
        }

        return false; // それ以外（ゾンビ vs スケルトンなど）はダメージを通す
    }

    /**
     * Only direct ownership counts: a Player, or an OwnableEntity whose m_269323_() is a Player.
     * An owner that is itself owned is not followed.
     */
    private boolean isPlayerOrSummonOfPlayer(Entity entity) {
        if (entity instanceof Player) return true;
        if (entity instanceof OwnableEntity own && own.m_269323_() instanceof Player) return true;
        return false;
    }

    /**
     * Returns null both for entities that are not ownable and for ownable ones without an owner,
     * and the callers treat the two cases the same way.
     */
    private Entity getOwner(Entity entity) {
        if (entity instanceof OwnableEntity own) {
            Entity owner = own.m_269323_();
            if (owner != null) return owner;
        }
        return null;
    }

    /**
     * The test uses endsWith, so goblin_enemy matches but goblin_enemy_2 does not. A null entity
     * yields false, so callers can pass a missing attacker directly.
     */
    private boolean hasDungeonMonsterTag(Entity entity) {
        if (entity == null) return false;
        for (String tag : entity.m_19880_()) {
            if (tag.endsWith("_boss") || tag.endsWith("_miniboss") || tag.endsWith("_enemy")) {
                return true;
            }
        }
        return false;
    }
}
