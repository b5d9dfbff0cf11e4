package com.fentetia;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Tracks the cumulative amount of work growth accelerators have performed, per owner.
 *
 * <p>Once an owner's total crosses {@link #GOAL} the {@value #ADVANCEMENT_ID} advancement is
 * granted.
 */
public final class GrowthCounterData extends SavedData {

    /** Advancement id (without the {@code fentetia:} prefix) granted for reaching the goal. */
    public static final String ADVANCEMENT_ID = "botanico_cuantico";

    /** Cumulative growth count that unlocks the advancement. */
    public static final long GOAL = 100_000L;

    private static final String DATA_ID = "fentetia_growth_counter";

    private final Map<UUID, Long> counts = new HashMap<>();

    /**
     * Keys that are not valid UUIDs are dropped here. Because saving writes only the map, they
     * disappear on the next save.
     */
    public static GrowthCounterData load(CompoundTag tag) {
        GrowthCounterData data = new GrowthCounterData();
        CompoundTag stored = tag.m_128469_("Counts");
        for (String key : stored.m_128431_()) {
            try {
                data.counts.put(UUID.fromString(key), stored.m_128454_(key));
            } catch (IllegalArgumentException skipped) {
                // Ignore malformed entries rather than failing the whole load.
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag stored = new CompoundTag();
        counts.forEach((id, value) -> stored.m_128356_(id.toString(), value));
        tag.m_128365_("Counts", stored);
        return tag;
    }

    /**
     * Adds {@code amount} to {@code owner}'s total and, if this addition brings the total up to
     * {@link #GOAL}, grants the advancement.
     */
    public static void count(ServerLevel level, UUID owner, int amount) {
        if (amount <= 0) {
            return;
        }
        GrowthCounterData data = get(level);
        // merge returns the new total, so subtracting amount gives the total before this call,
        // which is 0 for a new owner. For example, 99_990 stored plus 20 returns 100_010, so
        // before is 99_990 and the goal is crossed.
        long before = data.counts.merge(owner, (long) amount, Long::sum) - amount;
        data.m_77762_();

        // Only the call that crosses the goal tries to grant. If the owner is offline at that
        // moment, later additions never retry.
        if (before < GOAL && before + amount >= GOAL) {
            award(level, owner);
        }
    }

    /** Grants the advancement to {@code owner} if they are online. No-op otherwise. */
    public static void award(ServerLevel level, UUID owner) {
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(owner);
        if (player == null) {
            return;
        }
        // Never grant before the cumulative total actually reaches the goal.
        GrowthCounterData data = get(level);
        if (data.counts.getOrDefault(owner, 0L) < GOAL) {
            return;
        }

        Advancement advancement = level.m_7654_().m_129889_()
                .m_136041_(new ResourceLocation("fentetia", ADVANCEMENT_ID));
        if (advancement != null) {
            player.m_8960_().m_135988_(advancement, "impossible");
        }
    }

    /**
     * The server is reached through level.m_7654_(), so every ServerLevel passed in resolves to
     * the same stored instance under DATA_ID.
     */
    private static GrowthCounterData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(GrowthCounterData::load, GrowthCounterData::new, DATA_ID);
    }
}
