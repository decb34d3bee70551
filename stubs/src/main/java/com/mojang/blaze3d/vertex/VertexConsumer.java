// Stand-in for Minecraft (not the real code): the vertex sink a model draws into (draws nothing here).
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
