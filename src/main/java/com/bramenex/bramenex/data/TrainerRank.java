/*
 * Ranks are compared by declaration order, so adding or reordering constants changes catch checks
 * and promotion.
 */
package com.bramenex.bramenex.data;

import java.util.Locale;

/**
 * Trainer and mob ranks, lowest to highest. The ordinal is the tier.
 */
public enum TrainerRank {
    D, C, B, A, S;

    private static final TrainerRank[] VALUES = values();

    public String id() { return name().toLowerCase(Locale.ROOT); }
    public String displayName() { return name(); }

    public TrainerRank next() {
        // The top rank is a fixed point: A.next() is S and S.next() stays S.
        return this == S ? S : VALUES[ordinal() + 1];
    }

    public boolean canCatch(TrainerRank mobRank) {
        // A rank catches its own tier and below; B catches D, C and B but not A.
        return mobRank.ordinal() <= ordinal();
    }

    public static TrainerRank byId(String id) {
        // Null, blank and unknown ids fall back to D; matching trims and ignores case, so " s "
        // gives S.
        if (id == null || id.isBlank()) return D;
        for (TrainerRank rank : VALUES) {
            if (rank.id().equalsIgnoreCase(id.trim())) return rank;
        }
        return D;
    }
}
