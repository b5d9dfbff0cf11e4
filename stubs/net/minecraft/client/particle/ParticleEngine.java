// Stand-in for Minecraft's ParticleEngine: records the particles it is asked to create.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    public record Particle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
    }

    public final List<Particle> particles = new ArrayList<>();

    /** createParticle */
    public void m_107370_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(type, x, y, z, dx, dy, dz));
    }
}
