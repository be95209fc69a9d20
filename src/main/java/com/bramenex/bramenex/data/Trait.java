/*
 * Immutable trait record with a stat field and label, three flags and a description; the shorter
 * constructors set each flag they omit to false.
 */
package com.bramenex.bramenex.data;

public record Trait(String id, String name, String statField, String statLabel, boolean rare, boolean legendary, boolean rangedOnly, String description) {
    /**
     * Produces a plain trait: rare, legendary and rangedOnly are all false.
     */
    public Trait(String id, String name, String statField, String statLabel, String description) {
        this(id, name, statField, statLabel, false, false, false, description);
    }

    /**
     * Legendary is forced to false here, so only the full constructor can set it.
     */
    public Trait(String id, String name, String statField, String statLabel, boolean rare, boolean rangedOnly, String description) {
        this(id, name, statField, statLabel, rare, false, rangedOnly, description);
    }
}
