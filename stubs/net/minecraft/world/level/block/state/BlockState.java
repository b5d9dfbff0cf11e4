// Stand-in for Minecraft's BlockState: one shared instance per distinct set of property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> all;

    private BlockState(Block block, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, BlockState> all) {
        this.block = block;
        this.values = values;
        this.all = all;
    }

    /** Makes every state of a block and returns the one with each property's first value. */
    public static BlockState createStates(Block block, List<Property<?>> properties) {
        Map<Map<Property<?>, Comparable<?>>, BlockState> all = new HashMap<>();
        fill(block, properties, 0, new LinkedHashMap<>(), all);
        Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
        properties.forEach(property -> first.put(property, property.getPossibleValues().get(0)));
        return all.get(first);
    }

    private static void fill(Block block, List<Property<?>> properties, int index, Map<Property<?>, Comparable<?>> values,
                             Map<Map<Property<?>, Comparable<?>>, BlockState> all) {
        if (index == properties.size()) {
            Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
            all.put(copy, new BlockState(block, copy, all));
            return;
        }
        for (Comparable<?> value : properties.get(index).getPossibleValues()) {
            values.put(properties.get(index), value);
            fill(block, properties, index + 1, values, all);
        }
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** is(Block) */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** is(TagKey) */
    public boolean m_204336_(TagKey<Block> tag) {
        return Blocks.isInTag(tag, block);
    }

    /** isAir */
    public boolean m_60795_() {
        // Only the air block counts here, but vanilla also treats cave and void air as air.
        return block == Blocks.AIR;
    }

    /** isRandomlyTicking */
    public boolean m_60823_() {
        return block.isRandomlyTicking(this);
    }

    /** randomTick */
    public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) {
        block.randomTick(this, level, pos, random);
    }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) values.get(property);
    }

    /** setValue */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property) || !property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return all.get(changed);
    }

    @Override
    public String toString() {
        return block.m_7705_() + values;
    }
}
