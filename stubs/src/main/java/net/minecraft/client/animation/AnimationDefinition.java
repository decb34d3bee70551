// Stand-in for Minecraft (not the real code): a named keyframe animation (its keyframes are not kept).
package net.minecraft.client.animation;

public class AnimationDefinition {
    private final String name;

    public AnimationDefinition(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
