/*
 * Sets up the AI for the mushling mobs: swimming, melee chasing, wandering and looking around,
 * plus striking back at whoever hurts it. Whether a mushling also hunts players is decided once,
 * from its entity type's spawn category, when the goals are registered.
 */
package com.bramenex.bramenex.entity;

import com.bramenex.bramenex.PetData;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Brown and red (creature) and crimson and warped (monster) mushlings. */
public class MushlingEntity extends PathfinderMob {

    public MushlingEntity(EntityType<? extends MushlingEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * This runs from the Mob constructor on the server only, so the category check below reads the
     * type passed to the constructor and nothing set later.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.0D, false));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.9D));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        // Priority 1 lets striking back at an attacker win over the player search at priority 2.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Only the nether (monster) mushlings auto-target players, and never as pets
        if (this.getType().getCategory() == MobCategory.MONSTER) {
            // The filter looks at this mob rather than the candidate player. The search needs line
            // of sight but not a reachable path.
            this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 20, true, false,
                entity -> !PetData.isPet(this)));
        }
    }
}
