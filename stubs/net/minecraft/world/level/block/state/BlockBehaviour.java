// Stand-in for Minecraft's BlockBehaviour: the block properties builder.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        private float destroyTime;
        private float explosionResistance;
        private boolean requiresCorrectToolForDrops;

        public static Properties of() {
            return new Properties();
        }

        /** strength */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        /** requiresCorrectToolForDrops */
        public Properties m_60999_() {
            requiresCorrectToolForDrops = true;
            return this;
        }
    }
}
