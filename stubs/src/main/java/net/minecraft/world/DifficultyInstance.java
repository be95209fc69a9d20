// Stand-in for Minecraft's DifficultyInstance.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    public Difficulty getDifficulty() { return base; }
    public float getEffectiveDifficulty() { return effectiveDifficulty; }

    private static float calculate(Difficulty d, long levelTime, long inhabited, float moon) {
        if (d == Difficulty.PEACEFUL) return 0.0F;
        boolean hard = d == Difficulty.HARD;
        float f = 0.75F;
        float t = Math.max(0, Math.min(1, ((float) levelTime - 72000.0F) / 1440000.0F)) * 0.25F;
        f += t;
        float g = Math.max(0, Math.min(1, (float) inhabited / 3600000.0F)) * (hard ? 1.0F : 0.75F);
        g += Math.max(0, Math.min(t, moon * 0.25F));
        if (d == Difficulty.EASY) g *= 0.5F;
        f += g;
        return d.getId() * f;
    }
}
