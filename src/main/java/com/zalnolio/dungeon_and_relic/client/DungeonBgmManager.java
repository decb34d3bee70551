/*
 * Plays at most one mod background track at a time on the client and fades its volume, keeping all
 * state in static fields. playBgm stops the old track and starts the new one at the current target
 * volume. tickFade, which must be called once per tick, steps currentVolume toward targetVolume by
 * FADE_SPEED and writes the result straight into the playing channel through the sound manager and
 * engine accessors. isRecordPlaying uses the same accessors to scan every active sound for the
 * RECORDS source.
 */
package com.zalnolio.dungeon_and_relic.client;

import com.zalnolio.dungeon_and_relic.mixin.client.SoundEngineAccessor;
import com.zalnolio.dungeon_and_relic.mixin.client.SoundManagerAccessor;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class DungeonBgmManager {
    /**
     * Null whenever nothing was started or the track was stopped; tickFade and
     * updateVolumeDirectly do nothing then.
     */
    private static SimpleSoundInstance currentSound = null;
    private static String currentBgmPath = "";
    
    // 音量制御用の変数
    private static float currentVolume = 1.0f;
    private static float targetVolume = 1.0f;
    
    // 1tickあたりの音量の変化量
    private static final float FADE_SPEED = 0.025f; 

    /**
     * 「目標音量」をセットする
     */
    public static void setTargetVolume(float volume) {
        targetVolume = volume;
    }

    /**
     * 【即時切替】新しいBGMを再生する
     */
    public static void playBgm(String bgmPath, boolean forceFullVolume, boolean loop) {
        // Asking for the track that is still playing does nothing and leaves the current volume
        // and fade as they are; a track that has finished is played again.
        if (currentBgmPath.equals(bgmPath) && currentSound != null
                && Minecraft.m_91087_().m_91106_().m_120403_(currentSound)) return;

        // Stopping a playing track resets targetVolume to 1.0, so forceFullVolume only changes
        // anything when no track was playing: a target of 0.2 set while a track plays is lost
        // here, but one set while silent becomes the new track's starting volume.
        stopBgmImmediately();

        if (forceFullVolume) {
            currentVolume = 1.0f;
            targetVolume = 1.0f;
        }
        performActualPlay(bgmPath, loop);
    }

    /**
     * 【フェード処理】毎Tick呼び出してボリュームを徐々に変化させる
     */
    public static void tickFade() {
        if (currentSound == null) return;

        if (currentVolume < targetVolume) {
            currentVolume = Math.min(currentVolume + FADE_SPEED, targetVolume);
            updateVolumeDirectly(currentVolume);
        } else if (currentVolume > targetVolume) {
            currentVolume = Math.max(currentVolume - FADE_SPEED, targetVolume);
            updateVolumeDirectly(currentVolume);
        }
    }

    /**
     * レコードが再生されているかをチェックする
     */
    public static boolean isRecordPlaying() {
        Minecraft mc = Minecraft.m_91087_();
        SoundManager manager = mc.m_91106_();
        SoundEngine engine = ((SoundManagerAccessor) manager).dungeon_and_relic$getSoundEngine();

        if (engine != null) {
            Map<SoundInstance, ChannelAccess.ChannelHandle> handleMap = 
                ((SoundEngineAccessor) engine).dungeon_and_relic$getInstanceToChannel();
            
            if (handleMap != null) {
                for (SoundInstance instance : handleMap.keySet()) {
                    if (instance.m_8070_() == SoundSource.RECORDS) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void performActualPlay(String bgmPath, boolean loop) {
        // An empty path leaves nothing playing, since the previous track was already stopped.
        if (bgmPath.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        ResourceLocation soundLocation = new ResourceLocation("dungeon_and_relic", bgmPath);
        
        currentVolume = targetVolume;
        // Attenuation NONE with relative positioning makes the track equally loud wherever the
        // player stands.
        currentSound = new SimpleSoundInstance(
            soundLocation, SoundSource.AMBIENT, currentVolume, 1.0f, 
            SoundInstance.m_235150_(), loop, 0, SoundInstance.Attenuation.NONE, 
            0.0, 0.0, 0.0, true
        );
        
        mc.m_91106_().m_120367_(currentSound);
        currentBgmPath = bgmPath;
    }

    /**
     * Accessor経由で直接インスタンスの音量を書き換える
     */
    private static void updateVolumeDirectly(float volume) {
        if (currentSound == null) return;
        Minecraft mc = Minecraft.m_91087_();
        SoundManager manager = mc.m_91106_();
        SoundEngine engine = ((SoundManagerAccessor) manager).dungeon_and_relic$getSoundEngine();
        
        if (engine != null) {
            Map<SoundInstance, ChannelAccess.ChannelHandle> handleMap = 
                ((SoundEngineAccessor) engine).dungeon_and_relic$getInstanceToChannel();
            
            // The sound may have no channel yet, or no longer have one; the write is then skipped,
            // but currentVolume has already moved, so the next successful call applies the newer
            // value.
            if (handleMap != null && handleMap.containsKey(currentSound)) {
                ChannelAccess.ChannelHandle handle = handleMap.get(currentSound);
                handle.m_120154_(channel -> channel.m_83666_(volume));
            }
        }
    }

    /**
     * BGMを即座に停止し、内部状態をリセットする
     */
    public static void stopBgmImmediately() {
        if (currentSound != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(currentSound);
            currentSound = null;
            currentBgmPath = "";
            currentVolume = 1.0f;
            targetVolume = 1.0f;
        }
    }
}
