/*
 * Spawns lightning particles around a working tiered accelerator on client animation ticks. It
 * does this only when AE effects are enabled and AE's particle roll allows it. The position is
 * built in the block's own frame from its top and front directions and their cross product, so the
 * effect follows the block's rotation. Each call picks one of the four sides around the top axis
 * and spawns at most one particle just outside that face, and only if the neighbouring block there
 * is air.
 */
package com.fentetia.client;

import appeng.client.render.effects.ParticleTypes;
import appeng.core.AEConfig;
import appeng.core.AppEngClient;

import com.fentetia.GrowthAcceleratorTiers;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public final class TieredEffects {
    private TieredEffects() {
    }

    public static void animateTick(Level level, BlockPos pos, RandomSource random) {
        if (!AEConfig.instance().isEnableEffects()) {
            return;
        }

        if (!(level.m_7702_(pos) instanceof GrowthAcceleratorTiers.TieredBE accelerator) || !accelerator.isWorking()) {
            return;
        }

        if (!AppEngClient.instance().shouldAddParticles(random)) {
            return;
        }

        // Both values are centred on zero. The first shifts the particle along the top axis, and
        // the second slides it along the chosen face.
        double offset = random.m_188501_() - 0.5;
        double randomOffset = random.m_188501_() - 0.5;
        Direction up = accelerator.getTop();
        Direction forward = accelerator.getFront();
        // For example, with front NORTH (0,0,-1) and top UP (0,1,0), the cross product is x = 0·0
        // − (−1)·1 = 1, y = 0, z = 0, which gives EAST as the right direction.
        Direction right = crossProduct(forward, up);

        double particleX = pos.m_123341_() + 0.5 + up.m_122429_() * offset;
        double particleY = pos.m_123342_() + 0.5 + up.m_122430_() * offset;
        double particleZ = pos.m_123343_() + 0.5 + up.m_122431_() * offset;

        double rightLeft;
        double forwardBack;
        BlockPos checkedPos;
        // A value of 0.6 is 0.1 past the block's half-width, which puts the particle just outside
        // the face. Cases 0 to 3 pick right, front, back and left, and the neighbour checked below
        // is the block on that same side.
        switch (random.m_188503_(4)) {
            case 0 -> {
                rightLeft = 0.6;
                forwardBack = randomOffset;
                checkedPos = pos.m_121945_(right);
            }
            case 1 -> {
                rightLeft = randomOffset;
                forwardBack = 0.6;
                checkedPos = pos.m_121945_(forward);
            }
            case 2 -> {
                rightLeft = randomOffset;
                forwardBack = -0.6;
                checkedPos = pos.m_121945_(forward.m_122424_());
            }
            default -> {
                rightLeft = -0.6;
                forwardBack = randomOffset;
                checkedPos = pos.m_121945_(right.m_122424_());
            }
        }

        // Leaving out non-air sides keeps particles from appearing inside the neighbouring block.
        if (!level.m_8055_(checkedPos).m_60795_()) { // isAir()
            return;
        }

        // The side offsets are projected onto world axes. For example, with right = EAST and
        // rightLeft 0.6, x moves from x + 0.5 to x + 1.1.
        particleX += rightLeft * right.m_122429_() + forwardBack * forward.m_122429_();
        particleY += rightLeft * right.m_122430_() + forwardBack * forward.m_122430_();
        particleZ += rightLeft * right.m_122431_() + forwardBack * forward.m_122431_();

        Minecraft.m_91087_().f_91061_.m_107370_(ParticleTypes.LIGHTNING, particleX, particleY, particleZ,
                0.0, 0.0, 0.0);
    }

    private static Direction crossProduct(Direction first, Direction second) {
        int x = first.m_122430_() * second.m_122431_() - first.m_122431_() * second.m_122430_();
        int y = first.m_122431_() * second.m_122429_() - first.m_122429_() * second.m_122431_();
        int z = first.m_122429_() * second.m_122430_() - first.m_122430_() * second.m_122429_();
        return Direction.m_122372_(x, y, z);
    }
}
