// Stand-in for Minecraft (not the real code): read access to block states and block entities, with block ray casts.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    BlockEntity m_7702_(BlockPos pos);

    /**
     * Walks the cells the segment passes through, in order and starting with the start cell, and
     * returns the first hit on a block collision shape, or a miss at the end point.
     */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        BlockPos cell = BlockPos.containing(from.f_82479_, from.f_82480_, from.f_82481_);
        int x = cell.m_123341_(), y = cell.m_123342_(), z = cell.m_123343_();
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        // Segment fraction at which the next cell boundary is crossed on each axis, and per cell.
        double tMaxX = boundary(from.f_82479_, x, dx), tMaxY = boundary(from.f_82480_, y, dy), tMaxZ = boundary(from.f_82481_, z, dz);
        double tDeltaX = dx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx);
        double tDeltaY = dy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy);
        double tDeltaZ = dz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = m_8055_(pos).m_60812_(this, pos).clip(from, to, pos);
            if (hit != null) return hit;
            double next = Math.min(tMaxX, Math.min(tMaxY, tMaxZ));
            if (next > 1) break;
            if (next == tMaxX) {
                x += stepX;
                tMaxX += tDeltaX;
            } else if (next == tMaxY) {
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return BlockHitResult.miss(to, Direction.getNearest(-dx, -dy, -dz), BlockPos.containing(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    private static double boundary(double start, int cell, double delta) {
        if (delta > 0) return (cell + 1 - start) / delta;
        if (delta < 0) return (start - cell) / -delta;
        return Double.MAX_VALUE;
    }
}
