/*
 * Defines a hostile cave mob with fixed combat stats, melee goals and a starting pickaxe.
 * createAttributes supplies 24 health, 0.27 speed, 5 attack damage and a 16-block follow range.
 * registerGoals keeps it afloat, chases and strikes its target, and otherwise wanders and looks
 * about. Its target comes from whatever hurt it or from nearby players. finalizeSpawn hands it a
 * pickaxe before the base spawn logic runs.
 */
package com.bramenex.bramenex.entity;

import com.bramenex.bramenex.PetData;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/** Cave stalker on dark cave floors; carries a pickaxe (drawn by CaveDwellerRenderer's ItemInHandLayer). */
public class CaveDwellerEntity extends Monster {

    public CaveDwellerEntity(EntityType<? extends CaveDwellerEntity> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 24.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.27D).add(Attributes.ATTACK_DAMAGE, 5.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Passing false means the chase does not carry on once the target is out of sight.
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.1D, false));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        // Priority 1 puts retaliation against an attacker ahead of the player search at 2.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Arguments 10, true, false mean a random search interval of 10, a target that must be
        // visible, and no reachability requirement. The predicate ignores the candidate and tests
        // this mob, so once PetData.isPet reports it as a pet, it never picks players by itself.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                entity -> !PetData.isPet(this)));
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // The pickaxe is added only when the main hand is empty, so a mob spawned already holding
        // an item keeps it.
        if (this.getMainHandItem().isEmpty()) {
            // nextInt(4) == 0 gives a 1 in 4 chance of an iron pickaxe and 3 in 4 of a stone one.
            this.setItemSlot(EquipmentSlot.MAINHAND,
                    new ItemStack(this.random.nextInt(4) == 0 ? Items.IRON_PICKAXE : Items.STONE_PICKAXE));
        }
        return super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
    }
}
