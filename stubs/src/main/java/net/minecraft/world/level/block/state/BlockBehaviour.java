// Stand-in for Minecraft's BlockBehaviour.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Properties hold only strength, collision, air, occlusion, fluid and sound, with none of
 * Minecraft's light, friction or random-tick settings.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public float getExplosionResistance() { return properties.explosionResistance; }
    public SoundType getSoundType() { return properties.soundType; }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean requiresCorrectToolForDrops;
        boolean hasCollision = true;
        boolean isAir;
        boolean canOcclude = true;
        Fluid fluid = Fluids.EMPTY;
        SoundType soundType = SoundType.STONE;

        public static Properties of() { return new Properties(); }
        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }
        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties requiresCorrectToolForDrops() { this.requiresCorrectToolForDrops = true; return this; }
        public Properties sound(SoundType soundType) { this.soundType = soundType; return this; }
        public Properties noCollission() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties noOcclusion() { this.canOcclude = false; return this; }
        /**
         * Also drops collision here; Minecraft's air() only marks the block as air.
         */
        public Properties air() { this.isAir = true; return noCollission(); }
        /** Stand-in: a liquid block of this fluid (no collision). */
        public Properties liquid(Fluid fluid) { this.fluid = fluid; return noCollission(); }
    }
}
