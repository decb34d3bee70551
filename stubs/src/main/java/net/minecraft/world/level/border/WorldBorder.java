// Stand-in for Minecraft (not the real code): a square world border with centre and size.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/**
 * Keeps the centre and size as plain fields, with no resizing over time and no listeners; the last
 * three setters store nothing, while Minecraft's border keeps those values.
 */
public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 6.0E7;

    public double m_6347_() {
        return centerX;
    }

    public double m_6345_() {
        return centerZ;
    }

    public void m_61949_(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }

    public double m_61959_() {
        return size;
    }

    public void m_61917_(double size) {
        this.size = size;
    }

    public double getMinX() {
        return centerX - size / 2;
    }

    public double getMaxX() {
        return centerX + size / 2;
    }

    public double getMinZ() {
        return centerZ - size / 2;
    }

    public double getMaxZ() {
        return centerZ + size / 2;
    }

    public boolean m_61935_(AABB box) {
        return box.maxX > getMinX() && box.minX < getMaxX() && box.maxZ > getMinZ() && box.minZ < getMaxZ();
    }

    /** The block at (x, y, z) with x and z pulled inside the border. */
    public BlockPos m_187569_(double x, double y, double z) {
        double cx = Math.max(getMinX(), Math.min(getMaxX() - 1.0E-5, x));
        double cz = Math.max(getMinZ(), Math.min(getMaxZ() - 1.0E-5, z));
        return BlockPos.containing(cx, y, cz);
    }

    public void m_61947_(double value) {
    }

    public void m_61944_(int warningTime) {
    }

    public void m_61952_(int warningBlocks) {
    }
}
