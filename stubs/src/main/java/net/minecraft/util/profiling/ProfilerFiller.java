// Stand-in for Minecraft (not the real code): profiler handed to reload listeners; records nothing.
package net.minecraft.util.profiling;

/**
 * Declares no methods, unlike Minecraft's, which has push, pop and more.
 */
public interface ProfilerFiller {
    // Host-level: the profiler passed when nothing is profiled.
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };
}
