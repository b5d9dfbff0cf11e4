// Stand-in for Minecraft's Entity: id, level, position and horizontal facing.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid;
    private Level level;
    /**
     * The game starts entities at the origin, not at 0.5, 64, 0.5.
     */
    private Vec3 position = new Vec3(0.5, 64.0, 0.5);
    private Direction facing = Direction.NORTH;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** distanceToSqr */
    public double m_20238_(Vec3 point) {
        return position.distanceToSqr(point);
    }

    /** getDirection: the horizontal facing */
    public Direction m_6350_() {
        // The game derives this from yaw; here it is stored.
        return facing;
    }

    public void moveTo(Level level, Vec3 position, Direction facing) {
        this.level = level;
        this.position = position;
        this.facing = facing;
    }
}
