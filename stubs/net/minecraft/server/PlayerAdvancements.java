// Stand-in for Minecraft's PlayerAdvancements: a player's awarded criteria.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.Advancement;

public class PlayerAdvancements {
    private final Map<Advancement, Set<String>> done = new HashMap<>();

    /** award: true when the criterion was newly awarded */
    public boolean m_135988_(Advancement advancement, String criterion) {
        return advancement.criteria().contains(criterion)
                && done.computeIfAbsent(advancement, key -> new HashSet<>()).add(criterion);
    }

    public boolean isDone(Advancement advancement) {
        return done.getOrDefault(advancement, Set.of()).containsAll(advancement.criteria());
    }
}
