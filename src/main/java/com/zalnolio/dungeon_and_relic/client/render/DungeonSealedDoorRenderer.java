/*
 * Draws the sealed dungeon door from one static model shared by every door. The render method
 * skips every block except the CENTER part at Y offset 0, then moves and rotates the pose by the
 * block's FACING. It then runs the model's custom animation for this block entity and partial tick
 * and draws the model with the door texture. Because MODEL is shared, each render call re-poses it
 * from scratch through playCustomAnimation before drawing, so no pose carries over from one door
 * to the next.
 */
package com.zalnolio.dungeon_and_relic.client.render;

import com.github.L_Ender.cataclysm.blocks.Door_of_Seal_Block;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zalnolio.dungeon_and_relic.block.DungeonSealedDoorBlock;
import com.zalnolio.dungeon_and_relic.block.DungeonSealedDoorBlockEntity;
import com.zalnolio.dungeon_and_relic.client.model.DungeonSealedDoorModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Cataclysmの封印扉モデルを使用してダンジョンの封印扉をレンダリング
 */
public class DungeonSealedDoorRenderer implements BlockEntityRenderer<DungeonSealedDoorBlockEntity> {
    
    /**
     * Texture bound for every door through the render type used when drawing the model.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("dungeon_and_relic", "textures/block/dungeon_sealed_door.png");
    
    // アニメーション対応のカスタムモデルを使用
    private static final DungeonSealedDoorModel MODEL = new DungeonSealedDoorModel();
    
    /**
     * The context is not used; all rendering state lives in the static TEXTURE and MODEL fields.
     */
    public DungeonSealedDoorRenderer(BlockEntityRendererProvider.Context context) {
    }
    
    @Override
    public boolean m_5932_(DungeonSealedDoorBlockEntity blockEntity) {
        // Returns true for every block entity, without inspecting it.
        return true;
    }
    
    @Override
    public int m_142163_() {
        return 256; // より離れていても描画
    }
    
    @Override
    public boolean m_142756_(DungeonSealedDoorBlockEntity blockEntity, Vec3 cameraPos) {
        // The block position and the camera position both pass through m_82542_(1,0,1) before
        // being compared, and the limit passed is this renderer's own m_142163_ value of 256.
        return Vec3.m_82512_(blockEntity.m_58899_()).m_82542_(1,0,1)
                .m_82509_(cameraPos.m_82542_(1,0,1), this.m_142163_());
    }
    
    @Override
    public void m_6922_(DungeonSealedDoorBlockEntity blockEntity, float partialTick, PoseStack poseStack, 
                        MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        
        // CENTERパートであることを確認
        Door_of_Seal_Block.Door_Of_Seal_Part part = blockEntity.m_58900_().m_61143_(DungeonSealedDoorBlock.PART);
        int yOffset = blockEntity.m_58900_().m_61143_(DungeonSealedDoorBlock.Y_OFFSET);
        
        // A door spans several blocks that share this renderer, so only the CENTER part at Y
        // offset 0 goes on to draw; every other block returns here, and the model appears once per
        // door rather than once per block.
        if (part != Door_of_Seal_Block.Door_Of_Seal_Part.CENTER || yOffset != 0) {
            return; // CENTERの最下部のみ描画
        }
        
        // Opened here and closed by m_85849_ at the end, so the translation and rotations below
        // apply only to this door's draw.
        poseStack.m_85836_();
        
        // DungeonSealedDoorBlockの向きを取得
        Direction dir = blockEntity.m_58900_().m_61143_(DungeonSealedDoorBlock.FACING);
        
        // 向きに応じて回転を適用
        poseStack.m_85837_(0.5D, 1.501D, 0.5D); // Y位置を1.5に上げる
        // The model is turned by the rotation of the direction opposite to FACING, so it faces the
        // way the block's FACING property implies.
        poseStack.m_252781_(dir.m_122424_().m_253075_()); // 逆向きの回転を適用
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F)); // X軸に90度回転
        
        // アニメーションを実行
        MODEL.playCustomAnimation(blockEntity, partialTick);
        
        // モデルをレンダリング
        MODEL.m_7695_(poseStack, 
                     bufferSource.m_6299_(RenderType.m_110458_(TEXTURE)), 
                     packedLight, packedOverlay, 1.0f, 1.0f, 1.0f, 1.0f);
        
        // Closes the pose opened before the translation; every path that reaches the draw also
        // reaches this call.
        poseStack.m_85849_();
    }
}
