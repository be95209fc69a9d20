// Stand-in for Minecraft's DefaultAttributes: the attribute suppliers of the vanilla living entity types (game values),
// plus those the loader puts from NeoForge's EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

/**
 * Unlike the game's table, this one has no entry for the ender dragon, wither, giant, illusioner
 * or trader llama, so getSupplier throws for those types.
 */
public class DefaultAttributes {
    /**
     * A mutable HashMap, unlike the game's immutable map, so put can add or replace an entry after
     * class load, vanilla types included.
     */
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.ALLAY, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 20.0).add(Attributes.FLYING_SPEED, 0.1).add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ATTACK_DAMAGE, 2.0).add(Attributes.FOLLOW_RANGE, 48.0).build());
        SUPPLIERS.put(EntityType.ARMADILLO, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 12.0).add(Attributes.MOVEMENT_SPEED, 0.14).build());
        SUPPLIERS.put(EntityType.ARMOR_STAND, LivingEntity.createLivingAttributes().add(Attributes.STEP_HEIGHT, 0.0).build());
        SUPPLIERS.put(EntityType.AXOLOTL, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 14.0).add(Attributes.MOVEMENT_SPEED, 1.0).add(Attributes.ATTACK_DAMAGE, 2.0).add(Attributes.STEP_HEIGHT, 1.0).build());
        SUPPLIERS.put(EntityType.BAT, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 6.0).build());
        SUPPLIERS.put(EntityType.BEE, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.FLYING_SPEED, 0.6).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.ATTACK_DAMAGE, 2.0).add(Attributes.FOLLOW_RANGE, 48.0).build());
        SUPPLIERS.put(EntityType.BLAZE, Monster.createMonsterAttributes().add(Attributes.ATTACK_DAMAGE, 6.0).add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.FOLLOW_RANGE, 48.0).build());
        SUPPLIERS.put(EntityType.BOGGED, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25).add(Attributes.MAX_HEALTH, 16.0).build());
        SUPPLIERS.put(EntityType.BREEZE, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.63).add(Attributes.MAX_HEALTH, 30.0).add(Attributes.FOLLOW_RANGE, 24.0).add(Attributes.ATTACK_DAMAGE, 3.0).build());
        SUPPLIERS.put(EntityType.CAMEL, horse().add(Attributes.MAX_HEALTH, 32.0).add(Attributes.MOVEMENT_SPEED, 0.09).add(Attributes.JUMP_STRENGTH, 0.42).add(Attributes.STEP_HEIGHT, 1.5).build());
        SUPPLIERS.put(EntityType.CAT, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.ATTACK_DAMAGE, 3.0).build());
        SUPPLIERS.put(EntityType.CAVE_SPIDER, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 12.0).add(Attributes.MOVEMENT_SPEED, 0.3).build());
        SUPPLIERS.put(EntityType.CHICKEN, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 4.0).add(Attributes.MOVEMENT_SPEED, 0.25).build());
        SUPPLIERS.put(EntityType.COD, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 3.0).build());
        SUPPLIERS.put(EntityType.COW, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.2).build());
        SUPPLIERS.put(EntityType.CREEPER, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25).build());
        SUPPLIERS.put(EntityType.DOLPHIN, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 1.2).add(Attributes.ATTACK_DAMAGE, 3.0).build());
        SUPPLIERS.put(EntityType.DONKEY, chestedHorse().build());
        SUPPLIERS.put(EntityType.DROWNED, zombie().build());
        SUPPLIERS.put(EntityType.ELDER_GUARDIAN, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.ATTACK_DAMAGE, 8.0).add(Attributes.MAX_HEALTH, 80.0).build());
        SUPPLIERS.put(EntityType.ENDERMAN, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 40.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.ATTACK_DAMAGE, 7.0).add(Attributes.FOLLOW_RANGE, 64.0).add(Attributes.STEP_HEIGHT, 1.0).build());
        SUPPLIERS.put(EntityType.ENDERMITE, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 8.0).add(Attributes.MOVEMENT_SPEED, 0.25).add(Attributes.ATTACK_DAMAGE, 2.0).build());
        SUPPLIERS.put(EntityType.EVOKER, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.5).add(Attributes.FOLLOW_RANGE, 12.0).add(Attributes.MAX_HEALTH, 24.0).build());
        SUPPLIERS.put(EntityType.FOX, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.MAX_HEALTH, 10.0).add(Attributes.FOLLOW_RANGE, 32.0).add(Attributes.ATTACK_DAMAGE, 2.0).build());
        SUPPLIERS.put(EntityType.FROG, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 1.0).add(Attributes.MAX_HEALTH, 10.0).add(Attributes.ATTACK_DAMAGE, 10.0).add(Attributes.STEP_HEIGHT, 1.0).build());
        SUPPLIERS.put(EntityType.GHAST, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.FOLLOW_RANGE, 100.0).build());
        SUPPLIERS.put(EntityType.GLOW_SQUID, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).build());
        SUPPLIERS.put(EntityType.GOAT, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.2).add(Attributes.ATTACK_DAMAGE, 2.0).build());
        SUPPLIERS.put(EntityType.GUARDIAN, Monster.createMonsterAttributes().add(Attributes.ATTACK_DAMAGE, 6.0).add(Attributes.MOVEMENT_SPEED, 0.5).add(Attributes.MAX_HEALTH, 30.0).build());
        SUPPLIERS.put(EntityType.HOGLIN, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 40.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.KNOCKBACK_RESISTANCE, 0.6).add(Attributes.ATTACK_KNOCKBACK, 1.0).add(Attributes.ATTACK_DAMAGE, 6.0).build());
        SUPPLIERS.put(EntityType.HORSE, horse().build());
        SUPPLIERS.put(EntityType.HUSK, zombie().build());
        SUPPLIERS.put(EntityType.IRON_GOLEM, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 100.0).add(Attributes.MOVEMENT_SPEED, 0.25).add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.ATTACK_DAMAGE, 15.0).add(Attributes.STEP_HEIGHT, 1.0).build());
        SUPPLIERS.put(EntityType.LLAMA, chestedHorse().add(Attributes.FOLLOW_RANGE, 40.0).build());
        SUPPLIERS.put(EntityType.MAGMA_CUBE, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.2).build());
        SUPPLIERS.put(EntityType.MOOSHROOM, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.2).build());
        SUPPLIERS.put(EntityType.MULE, chestedHorse().build());
        SUPPLIERS.put(EntityType.OCELOT, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.ATTACK_DAMAGE, 3.0).build());
        SUPPLIERS.put(EntityType.PANDA, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.15).add(Attributes.ATTACK_DAMAGE, 6.0).build());
        SUPPLIERS.put(EntityType.PARROT, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 6.0).add(Attributes.FLYING_SPEED, 0.4).add(Attributes.MOVEMENT_SPEED, 0.2).add(Attributes.ATTACK_DAMAGE, 3.0).build());
        SUPPLIERS.put(EntityType.PHANTOM, Monster.createMonsterAttributes().build());
        SUPPLIERS.put(EntityType.PIG, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.25).build());
        SUPPLIERS.put(EntityType.PIGLIN, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 16.0).add(Attributes.MOVEMENT_SPEED, 0.35).add(Attributes.ATTACK_DAMAGE, 5.0).build());
        SUPPLIERS.put(EntityType.PIGLIN_BRUTE, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 50.0).add(Attributes.MOVEMENT_SPEED, 0.35).add(Attributes.ATTACK_DAMAGE, 7.0).build());
        SUPPLIERS.put(EntityType.PILLAGER, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.35).add(Attributes.MAX_HEALTH, 24.0).add(Attributes.ATTACK_DAMAGE, 5.0).add(Attributes.FOLLOW_RANGE, 32.0).build());
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
        SUPPLIERS.put(EntityType.POLAR_BEAR, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 30.0).add(Attributes.FOLLOW_RANGE, 20.0).add(Attributes.MOVEMENT_SPEED, 0.25).add(Attributes.ATTACK_DAMAGE, 6.0).build());
        SUPPLIERS.put(EntityType.PUFFERFISH, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 3.0).build());
        SUPPLIERS.put(EntityType.RABBIT, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 3.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.ATTACK_DAMAGE, 3.0).build());
        SUPPLIERS.put(EntityType.RAVAGER, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 100.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.KNOCKBACK_RESISTANCE, 0.75).add(Attributes.ATTACK_DAMAGE, 12.0).add(Attributes.ATTACK_KNOCKBACK, 1.5).add(Attributes.FOLLOW_RANGE, 32.0).add(Attributes.STEP_HEIGHT, 1.0).build());
        SUPPLIERS.put(EntityType.SALMON, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 3.0).build());
        SUPPLIERS.put(EntityType.SHEEP, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 8.0).add(Attributes.MOVEMENT_SPEED, 0.23).build());
        SUPPLIERS.put(EntityType.SHULKER, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 30.0).build());
        SUPPLIERS.put(EntityType.SILVERFISH, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 8.0).add(Attributes.MOVEMENT_SPEED, 0.25).add(Attributes.ATTACK_DAMAGE, 1.0).build());
        SUPPLIERS.put(EntityType.SKELETON, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25).build());
        SUPPLIERS.put(EntityType.SKELETON_HORSE, horse().add(Attributes.MAX_HEALTH, 15.0).add(Attributes.MOVEMENT_SPEED, 0.2).build());
        SUPPLIERS.put(EntityType.SLIME, Monster.createMonsterAttributes().build());
        SUPPLIERS.put(EntityType.SNIFFER, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.MAX_HEALTH, 14.0).build());
        SUPPLIERS.put(EntityType.SNOW_GOLEM, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 4.0).add(Attributes.MOVEMENT_SPEED, 0.2).build());
        SUPPLIERS.put(EntityType.SPIDER, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 16.0).add(Attributes.MOVEMENT_SPEED, 0.3).build());
        SUPPLIERS.put(EntityType.SQUID, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).build());
        SUPPLIERS.put(EntityType.STRAY, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25).build());
        SUPPLIERS.put(EntityType.STRIDER, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.175).add(Attributes.FOLLOW_RANGE, 16.0).build());
        SUPPLIERS.put(EntityType.TADPOLE, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 1.0).add(Attributes.MAX_HEALTH, 6.0).build());
        SUPPLIERS.put(EntityType.TROPICAL_FISH, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 3.0).build());
        SUPPLIERS.put(EntityType.TURTLE, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 30.0).add(Attributes.MOVEMENT_SPEED, 0.25).add(Attributes.STEP_HEIGHT, 1.0).build());
        SUPPLIERS.put(EntityType.VEX, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 14.0).add(Attributes.ATTACK_DAMAGE, 4.0).build());
        SUPPLIERS.put(EntityType.VILLAGER, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5).build());
        SUPPLIERS.put(EntityType.VINDICATOR, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.35).add(Attributes.FOLLOW_RANGE, 12.0).add(Attributes.MAX_HEALTH, 24.0).add(Attributes.ATTACK_DAMAGE, 5.0).build());
        SUPPLIERS.put(EntityType.WANDERING_TRADER, Mob.createMobAttributes().build());
        SUPPLIERS.put(EntityType.WARDEN, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 500.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.ATTACK_KNOCKBACK, 1.5).add(Attributes.ATTACK_DAMAGE, 30.0).build());
        SUPPLIERS.put(EntityType.WITCH, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 26.0).add(Attributes.MOVEMENT_SPEED, 0.25).build());
        SUPPLIERS.put(EntityType.WITHER_SKELETON, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25).build());
        SUPPLIERS.put(EntityType.WOLF, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.MAX_HEALTH, 8.0).add(Attributes.ATTACK_DAMAGE, 4.0).build());
        SUPPLIERS.put(EntityType.ZOGLIN, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 40.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.KNOCKBACK_RESISTANCE, 0.6).add(Attributes.ATTACK_KNOCKBACK, 1.0).add(Attributes.ATTACK_DAMAGE, 6.0).build());
        SUPPLIERS.put(EntityType.ZOMBIE, zombie().build());
        SUPPLIERS.put(EntityType.ZOMBIE_HORSE, horse().add(Attributes.MAX_HEALTH, 15.0).add(Attributes.MOVEMENT_SPEED, 0.2).build());
        SUPPLIERS.put(EntityType.ZOMBIE_VILLAGER, zombie().build());
        SUPPLIERS.put(EntityType.ZOMBIFIED_PIGLIN, zombie().add(Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.0).add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ATTACK_DAMAGE, 5.0).build());
    }

    private static AttributeSupplier.Builder zombie() {
        return Monster.createMonsterAttributes().add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0).add(Attributes.SPAWN_REINFORCEMENTS_CHANCE);
    }
    private static AttributeSupplier.Builder horse() {
        return Mob.createMobAttributes().add(Attributes.JUMP_STRENGTH, 0.7).add(Attributes.MAX_HEALTH, 53.0)
                .add(Attributes.MOVEMENT_SPEED, 0.225).add(Attributes.STEP_HEIGHT, 1.0).add(Attributes.SAFE_FALL_DISTANCE, 6.0);
    }
    private static AttributeSupplier.Builder chestedHorse() {
        return horse().add(Attributes.MOVEMENT_SPEED, 0.175).add(Attributes.JUMP_STRENGTH, 0.5);
    }

    /**
     * A type with no supplier throws here, where the game's lookup returns null.
     */
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No attribute supplier for entity type " + type);
        return supplier;
    }
    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type); }

    /** The loader puts the suppliers collected by EntityAttributeCreationEvent here. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
}
