/*
 * Lists the ten pet elements, each pairing a display name with a colour packed into an int as
 * 0xRRGGBB.
 */
package com.bramenex.bramenex.data;

/**
 * Element types for pets, each with a display name and an RGB colour.
 */
public enum PetElement {
    HYDRO("Hydro", 0x4D8FD6),
    PYRO ("Pyro",  0xE15C41),
    ECO  ("Eco",   0x58B368),
    AERO ("Aero",  0x8CC7E8),
    LUMO ("Lumo",  0xF0D66A),
    FLUO ("Fluo",  0x7BCFA4),
    NECRO("Necro", 0x78618F),
    MYSTO("Mysto", 0xC655E0),
    CELESTO ("Celesto", 0xB9A6F2),
    CHRONO("Chrono",0x6F86D6);

    private final String displayName;
    /**
     * The red channel is in bits 16–23, green in bits 8–15 and blue in bits 0–7.
     */
    private final int color;

    PetElement(String displayName, int color) {
        this.displayName = displayName;
        this.color = color;
    }

    public String displayName() { return displayName; }
    public int color() { return color; }
}
