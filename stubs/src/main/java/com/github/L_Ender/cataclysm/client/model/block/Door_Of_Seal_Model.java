// Stand-in for Cataclysm (not the real code): the seal door model; posing, animating and drawing do nothing.
package com.github.L_Ender.cataclysm.client.model.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.model.Model;
import net.minecraft.world.entity.AnimationState;

public class Door_Of_Seal_Model extends Model {
    public void resetToDefaultPose() {
    }

    public void animate(AnimationState state, AnimationDefinition definition, float ageInTicks, float speed) {
    }

    /**
     * Draws nothing, unlike the mod's model, which renders the door.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
    }
}
