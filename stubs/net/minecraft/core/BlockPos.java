// Stand-in for Minecraft's BlockPos and its mutable form.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** relative */
    public BlockPos m_121945_(Direction direction) {
        return new BlockPos(x + direction.m_122429_(), y + direction.m_122430_(), z + direction.m_122431_());
    }

    /** above */
    public BlockPos m_7494_() {
        return m_121945_(Direction.UP);
    }

    /** below */
    public BlockPos m_7495_() {
        return m_121945_(Direction.DOWN);
    }

    /** immutable */
    public BlockPos m_7949_() {
        return this;
    }

    /** getCenter */
    public Vec3 m_252807_() {
        return new Vec3(x + 0.5, y + 0.5, z + 0.5);
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        /** set */
        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(x, y, z);
        }
    }
}
