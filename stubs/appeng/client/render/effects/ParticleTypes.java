// Stand-in for AE2's particle types.
package appeng.client.render.effects;

import net.minecraft.core.particles.ParticleOptions;

public final class ParticleTypes {
    /**
     * A bare options object here; AE2 registers LIGHTNING as a particle type.
     */
    public static final ParticleOptions LIGHTNING = new ParticleOptions() {
        @Override
        public String toString() {
            return "ae2:lightning";
        }
    };

    private ParticleTypes() {
    }
}
