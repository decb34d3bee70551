package com.zalnolio.dungeon_and_relic.client.model;

import com.github.L_Ender.cataclysm.client.animation.Door_Of_Seal_Animation;
import com.github.L_Ender.cataclysm.client.model.block.Door_Of_Seal_Model;
import com.zalnolio.dungeon_and_relic.block.DungeonSealedDoorBlockEntity;

/**
 * カスタムアニメーションを適用するためのモデルクラス
 */
public class DungeonSealedDoorModel extends Door_Of_Seal_Model {
    
    /**
     * カスタムアニメーションを実行
     */
    public void playCustomAnimation(DungeonSealedDoorBlockEntity entity, float partialTick) {
        // すべてのボーンを初期位置にリセット
        resetToDefaultPose();
        
        // ブロックエンティティのアニメーション状態をモデルのアニメーション状態にマッピング
        float ageInTicks = entity.tickCount + partialTick;
        
        // "opening"アニメーション（OPEN）
        this.animate(entity.getAnimationState("opening"), Door_Of_Seal_Animation.OPEN, ageInTicks, 1.0f);
        
        // "open"アニメーション（OPEN_IDLE）
        this.animate(entity.getAnimationState("open"), Door_Of_Seal_Animation.OPEN_IDLE, ageInTicks, 1.0f);
    }
}
