/*
 * Unsummons Iron's Spellbooks summons owned by a player who logs out inside the dungeon dimension.
 * It uses reflection, so this class loads without that mod. Control returns early unless the mod
 * is loaded and the player's level is the dungeon dimension. Then onUnSummon is called on each
 * entity that implements the summon interface and whose summoner has the player's m_20148_ value.
 */
package com.zalnolio.dungeon_and_relic.util;

import com.zalnolio.dungeon_and_relic.event.DungeonPlayerEvents;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

public class IronSpellsCompatHelper {

    /**
     * プレイヤーがダンジョン内でログアウトした際に、放流された召喚獣を消し去る。
     * Iron's SpellbooksのIMagicSummonをリフレクションで判定して処理。
     */
    public static void cleanupSummonsOnLogout(Player player) {
        // Checked first, so Class.forName below is only tried when the mod is present.
        if (!ModList.get().isLoaded("irons_spellbooks")) return;

        // 現在のプレイヤーの次元がダンジョンの場合のみ検索
        if (player.m_9236_() instanceof ServerLevel serverLevel && 
            serverLevel.m_46472_().equals(DungeonPlayerEvents.DUNGEON_DIMENSION)) {

            // リフレクションでIMagicSummonを取得
            try {
                Class<?> magicSummonClass = Class.forName("io.redspace.ironsspellbooks.entity.mobs.IMagicSummon");
                
                for (Entity e : serverLevel.m_8583_()) {
                    if (magicSummonClass.isInstance(e)) {
                        // Summonerをリフレクションで取得 (getSummoner() メソッド)
                        Method getSummonerMethod = e.getClass().getMethod("getSummoner");
                        Object summoner = getSummonerMethod.invoke(e);
                        
                        if (summoner instanceof LivingEntity livingSummoner) {
                            if (livingSummoner.m_20148_().equals(player.m_20148_())) {
                                // 召喚解除時の処理は onUnSummon に任せる
                                Method onUnSummonMethod = magicSummonClass.getMethod("onUnSummon");
                                onUnSummonMethod.invoke(e);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure on any entity ends the whole scan and is only printed.
                ex.printStackTrace();
            }
        }
    }
}
