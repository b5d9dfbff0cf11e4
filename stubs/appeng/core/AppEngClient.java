// Stand-in for AE2's client: whether the particle setting lets a particle through.
package appeng.core;

import net.minecraft.util.RandomSource;

public final class AppEngClient {
    private static final AppEngClient INSTANCE = new AppEngClient();

    /** The video setting: 0 all particles, 1 decreased (half), 2 minimal (none). */
    public int particleStatus;

    public static AppEngClient instance() {
        return INSTANCE;
    }

    public boolean shouldAddParticles(RandomSource random) {
        return particleStatus == 0 || particleStatus == 1 && random.m_188503_(2) == 0;
    }
}
