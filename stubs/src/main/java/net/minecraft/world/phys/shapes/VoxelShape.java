// Stand-in for Minecraft (not the real code): a block shape as a list of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** True when the shape is exactly the whole unit cube. */
    public boolean isFullBlock() {
        return boxes.size() == 1 && boxes.get(0).equals(new AABB(0, 0, 0, 1, 1, 1));
    }

    /**
     * Where the segment from -> to first meets this shape placed at pos, or null if it does not.
     * A start point inside a box is a hit there, marked inside.
     */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        BlockHitResult best = null;
        double bestT = Double.MAX_VALUE;
        for (AABB local : boxes) {
            AABB box = local.move(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            // Unlike Minecraft, a near-zero segment is not rejected with null, and an inside hit
            // is reported at from rather than 0.001 of the way along.
            if (box.m_82390_(from)) {
                return new BlockHitResult(from, Direction.getNearest(-dx, -dy, -dz), pos, true);
            }
            // Slab test: the latest entry over the three axes is where the segment enters the box.
            double tEnter = 0, tExit = 1;
            Direction face = null;
            double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
            double[] delta = {dx, dy, dz};
            double[] min = {box.minX, box.minY, box.minZ};
            double[] max = {box.maxX, box.maxY, box.maxZ};
            Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
            boolean missed = false;
            for (int axis = 0; axis < 3 && !missed; axis++) {
                if (delta[axis] == 0) {
                    missed = start[axis] < min[axis] || start[axis] > max[axis];
                    continue;
                }
                double t1 = (min[axis] - start[axis]) / delta[axis];
                double t2 = (max[axis] - start[axis]) / delta[axis];
                Direction entryFace = delta[axis] > 0 ? faces[axis][0] : faces[axis][1];
                double near = Math.min(t1, t2), far = Math.max(t1, t2);
                if (near > tEnter) {
                    tEnter = near;
                    face = entryFace;
                }
                tExit = Math.min(tExit, far);
                missed = tEnter > tExit;
            }
            if (!missed && face != null && tEnter < bestT) {
                bestT = tEnter;
                Vec3 hit = new Vec3(from.f_82479_ + dx * tEnter, from.f_82480_ + dy * tEnter, from.f_82481_ + dz * tEnter);
                best = new BlockHitResult(hit, face, pos, false);
            }
        }
        return best;
    }

    /** True when this shape placed at pos overlaps the box. */
    public boolean intersects(AABB box, BlockPos pos) {
        for (AABB local : boxes) {
            if (local.move(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).intersects(box)) return true;
        }
        return false;
    }
}
