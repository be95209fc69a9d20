// Stand-in for Minecraft's SoundType (sounds are dropped; kept as a name).
package net.minecraft.world.level.block;

/**
 * Only six constants exist here; Minecraft defines many more.
 */
public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType SAND = new SoundType("sand");
    public static final SoundType DEEPSLATE = new SoundType("deepslate");
    private final String name;

    private SoundType(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
