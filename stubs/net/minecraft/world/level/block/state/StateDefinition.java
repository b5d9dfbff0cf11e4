// Stand-in for Minecraft's StateDefinition: the properties a block's states are made of.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private StateDefinition() {
    }

    public static class Builder<O, S> {
        public final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
        }

        /** add */
        public Builder<O, S> m_61104_(Property<?>... added) {
            properties.addAll(List.of(added));
            return this;
        }
    }
}
