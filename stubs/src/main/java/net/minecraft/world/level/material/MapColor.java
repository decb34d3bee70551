// Stand-in for Minecraft (not the real code): map colour constants (nothing of them is read here).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283743_ = new MapColor();
    public static final MapColor f_283750_ = new MapColor();
    public static final MapColor f_283818_ = new MapColor();
    public static final MapColor f_283869_ = new MapColor();
    public static final MapColor f_283889_ = new MapColor();
    public static final MapColor f_283913_ = new MapColor();
}
