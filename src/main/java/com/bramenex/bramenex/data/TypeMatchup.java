/*
 * Maps each pet element to four sets of other elements and turns them into damage multipliers for
 * element matchups. The static block fills RULES once when the class loads. pairMultiplier reads
 * one attacker's and one defender's Rules and settles on 2.0, 0.5 or 1.0. effectiveness folds
 * those pair values over whole type lists into one clamped average.
 */
package com.bramenex.bramenex.data;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TypeMatchup {

    /**
     * Keyed by element. An element with no entry gives a neutral result when it attacks, and the
     * defender-side checks are skipped when it defends.
     */
    private static final Map<PetElement, Rules> RULES = new EnumMap<>(PetElement.class);

    static {
        // Each call passes, in order, the elements this one hits hard, the ones it hits weakly,
        // the ones it resists when defending, and the ones that hit it hard.
        put(PetElement.HYDRO,   set(PetElement.PYRO),
                                 set(PetElement.AERO, PetElement.ECO, PetElement.CHRONO),
                                 set(PetElement.PYRO, PetElement.HYDRO),
                                 set(PetElement.AERO, PetElement.ECO));
        put(PetElement.PYRO,    set(PetElement.ECO, PetElement.NECRO, PetElement.FLUO),
                                 set(PetElement.HYDRO, PetElement.AERO, PetElement.CELESTO),
                                 set(PetElement.ECO, PetElement.FLUO),
                                 set(PetElement.HYDRO, PetElement.AERO));
        put(PetElement.ECO,     set(PetElement.AERO, PetElement.CHRONO, PetElement.HYDRO),
                                 set(PetElement.PYRO, PetElement.NECRO, PetElement.FLUO),
                                 set(PetElement.AERO, PetElement.HYDRO),
                                 set(PetElement.PYRO, PetElement.NECRO));
        put(PetElement.AERO,    set(PetElement.HYDRO, PetElement.PYRO, PetElement.CELESTO),
                                 set(PetElement.ECO, PetElement.FLUO, PetElement.CHRONO),
                                 set(PetElement.HYDRO, PetElement.PYRO),
                                 set(PetElement.ECO, PetElement.CHRONO));
        put(PetElement.LUMO,    set(PetElement.NECRO, PetElement.FLUO, PetElement.CELESTO),
                                 set(PetElement.FLUO, PetElement.CHRONO, PetElement.MYSTO),
                                 set(PetElement.NECRO, PetElement.FLUO),
                                 set(PetElement.FLUO, PetElement.CHRONO));
        put(PetElement.FLUO,    set(PetElement.LUMO, PetElement.ECO, PetElement.AERO),
                                 set(PetElement.PYRO, PetElement.LUMO, PetElement.MYSTO),
                                 set(PetElement.MYSTO, PetElement.NECRO),
                                 set(PetElement.PYRO, PetElement.LUMO));
        put(PetElement.MYSTO,   set(PetElement.CHRONO, PetElement.CELESTO, PetElement.FLUO),
                                 set(PetElement.LUMO, PetElement.NECRO, PetElement.AERO),
                                 set(PetElement.CHRONO, PetElement.CELESTO),
                                 set(PetElement.NECRO, PetElement.LUMO));
        put(PetElement.NECRO,   set(PetElement.ECO, PetElement.MYSTO, PetElement.CHRONO),
                                 set(PetElement.LUMO, PetElement.PYRO, PetElement.CELESTO),
                                 set(PetElement.CHRONO, PetElement.ECO),
                                 set(PetElement.LUMO, PetElement.PYRO));
        put(PetElement.CHRONO,  set(PetElement.AERO, PetElement.HYDRO, PetElement.LUMO),
                                 set(PetElement.MYSTO, PetElement.CELESTO, PetElement.ECO),
                                 set(PetElement.AERO, PetElement.HYDRO),
                                 set(PetElement.MYSTO, PetElement.CELESTO));
        put(PetElement.CELESTO, set(PetElement.CHRONO, PetElement.PYRO, PetElement.NECRO),
                                 set(PetElement.MYSTO, PetElement.LUMO, PetElement.AERO),
                                 set(PetElement.CHRONO, PetElement.NECRO),
                                 set(PetElement.MYSTO, PetElement.LUMO));
    }

    private TypeMatchup() {
    }

    private static void put(PetElement element, Set<PetElement> strongAgainst, Set<PetElement> weakAgainst,
                            Set<PetElement> resists, Set<PetElement> weakTo) {
        RULES.put(element, new Rules(strongAgainst, weakAgainst, resists, weakTo));
    }

    /**
     * Builds an EnumSet from the varargs, so repeated arguments collapse to one member.
     */
    private static Set<PetElement> set(PetElement... elements) {
        Set<PetElement> out = EnumSet.noneOf(PetElement.class);
        for (PetElement element : elements) {
            out.add(element);
        }
        return out;
    }

    /**
     * The defender's sets are checked before the attacker's. For LUMO attacking FLUO, FLUO's
     * weakTo contains LUMO, so the result is 2.0 before LUMO's own weakAgainst entry for FLUO is
     * looked at. For PYRO attacking HYDRO, HYDRO's resists contains PYRO, so the result is 0.5.
     */
    public static float pairMultiplier(PetElement attack, PetElement defense) {
        Rules atk = RULES.get(attack);
        Rules def = RULES.get(defense);
        // With no rules for the attacker the result is neutral; a missing defender only skips the
        // next two checks.
        if (atk == null) return 1.0F;
        if (def != null) {
            if (def.weakTo.contains(attack)) return 2.0F;
            if (def.resists.contains(attack)) return 0.5F;
        }
        if (atk.strongAgainst.contains(defense)) return 2.0F;
        if (atk.weakAgainst.contains(defense)) return 0.5F;
        return 1.0F;
    }

    /**
     * Each attacking type is multiplied across all defending types, and the products are averaged
     * over the attacking types. Example: attackers HYDRO and PYRO against ECO give 0.5 (ECO
     * resists HYDRO) and 2.0 (ECO is weak to PYRO), so the result is 2.5 / 2 = 1.25.
     */
    public static float effectiveness(List<PetElement> attackerTypes, List<PetElement> defenderTypes) {
        // Null or empty lists count as neutral, which also keeps the division below from dividing
        // by zero.
        if (attackerTypes == null || attackerTypes.isEmpty()) return 1.0F;
        if (defenderTypes == null || defenderTypes.isEmpty()) return 1.0F;
        float total = 0.0F;
        for (PetElement attack : attackerTypes) {
            float mult = 1.0F;
            for (PetElement defense : defenderTypes) {
                mult *= pairMultiplier(attack, defense);
            }
            total += mult;
        }
        float avg = total / attackerTypes.size();
        // Three 2.0 pairs against one attacker multiply to 8.0 and come back as 4.0; the floor is
        // 0.25.
        return Math.max(0.25F, Math.min(4.0F, avg));
    }

    private record Rules(
            Set<PetElement> strongAgainst,
            Set<PetElement> weakAgainst,
            Set<PetElement> resists,
            Set<PetElement> weakTo) {
    }
}
