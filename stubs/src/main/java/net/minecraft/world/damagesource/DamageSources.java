// Stand-in for Minecraft's DamageSources: the level's factory of damage sources.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Map<ResourceKey<DamageType>, Holder<DamageType>> holders = new HashMap<>();

    /** Damage types are data in the game; here each key gets a stand-alone holder (tags resolve through its id). */
    public DamageSources(RegistryAccess registryAccess) {}

    private Holder<DamageType> holder(ResourceKey<DamageType> key) {
        // Every type gets exhaustion 0.1 here; in Minecraft some, such as generic and fall, use
        // 0.0.
        return holders.computeIfAbsent(key, k -> Holder.Reference.createStandAlone(k, new DamageType(msgId(k), 0.1F)));
    }
    private static String msgId(ResourceKey<DamageType> k) {
        String p = k.location().getPath();
        switch (p) {
            case "mob_attack": case "player_attack": return p.equals("mob_attack") ? "mob" : "player";
            case "out_of_world": return "outOfWorld";
            case "in_fire": return "inFire";
            case "on_fire": return "onFire";
            case "lightning_bolt": return "lightningBolt";
            case "in_wall": return "inWall";
            case "indirect_magic": return "indirectMagic";
            case "wind_charge": return "mob";
            // Other paths keep their own name as message id, while Minecraft renames more of them,
            // e.g. player_explosion becomes explosion.player.
            default: return p;
        }
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) { return new DamageSource(holder(key), entity); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) { return new DamageSource(holder(key), direct, causing); }

    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource drown() { return source(DamageTypes.DROWN); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource thrown(Entity projectile, @Nullable Entity thrower) { return source(DamageTypes.THROWN, projectile, thrower); }
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}
