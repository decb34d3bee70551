// Stand-in for Minecraft (not the real code): what a particle to show is (only passed along; nothing is drawn).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
