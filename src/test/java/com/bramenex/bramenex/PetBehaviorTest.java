/*
 * Drives summoned pets through a running test game and checks how they fight, heal, ride and
 * react. Each test logs players in and makes crystals with the admin custompet chat prompt. It
 * summons the pets at blocks east of the owner, then ticks the world and asserts on targets,
 * health, effects, attributes and chat messages. deploy places pets relative to the owner's feet,
 * while spawn places other mobs at absolute block coordinates at y 64. attune must follow deploy
 * directly, because it reads the crystal that deploy left in the main hand.
 */
package com.bramenex.bramenex;

import static org.junit.jupiter.api.Assertions.*;

import com.bramenex.bramenex.data.Nature;
import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.item.CaptureCrystalItem;
import com.bramenex.bramenex.network.SubmitTrainerPayload;
import com.bramenex.bramenex.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class PetBehaviorTest {
    @Test
    void petShowsItsNameFollowsItsOwnerAndFightsTheirAttacker() {
        ServerPlayer p = TestGame.start("Fighter");
        Mob pet = deploy(p, 2, "minecraft:wolf", "Boring");
        TestGame.tick(p, 10);
        assertTrue(pet.isCustomNameVisible());
        assertEquals("Wolf", pet.getCustomName().getString());
        // The owner moves about 7 blocks from a pet summoned 2 blocks east, so 12 ticks later the
        // pet is checked to be partway there.
        p.teleportTo(9.5, 64, 0.5);
        TestGame.tick(p, 12);
        assertTrue(pet.getX() > 3 && pet.getX() < 8.5, pet::toString); // on its way, not brought
        // A jump to x 40.5 leaves the pet far behind, yet within 10 ticks it must be within one
        // block of the owner.
        p.teleportTo(40.5, 64, 0.5);
        TestGame.tick(p, 10);
        assertTrue(pet.distanceTo(p) < 1, pet::toString);
        Mob zombie = spawn(p, EntityType.ZOMBIE, 45, 0);
        // The zombie strikes the owner directly; 40 ticks later the pet must be targeting it and
        // must have taken health off it.
        zombie.doHurtTarget(p);
        TestGame.tick(p, 40);
        assertSame(zombie, pet.getTarget());
        assertTrue(zombie.getHealth() < zombie.getMaxHealth(), () -> "" + zombie.getHealth());
    }

    @Test
    void naturesTwistHowPetsFight() {
        // Two owners 40 blocks apart on z each get two pets: p has Boring and Cowardly, q has Lazy
        // and Overeager, so natures are compared side by side.
        ServerPlayer p = TestGame.start("Naturalist"), q = login(p, "Idler");
        q.teleportTo(0.5, 64, 40.5);
        Mob brisk = deploy(p, 2, "minecraft:wolf", "Boring"), coward = deploy(p, -2, "minecraft:wolf", "Cowardly");
        Mob lazy = deploy(q, 2, "minecraft:wolf", "Lazy"), eager = deploy(q, -2, "minecraft:wolf", "Overeager");
        // Only q's pets are near this cow; within 30 ticks the Overeager one targets it unprompted
        // while the Lazy one stays idle.
        Mob cow = spawn(p, EntityType.COW, -6, 40);
        TestGame.tick(p, 30);
        assertSame(cow, eager.getTarget());
        assertNull(lazy.getTarget());
        // With the eager pet gone, the lazy one is q's only fighter for the second zombie.
        eager.discard();
        // The Cowardly pet is hurt for 16 before the fight; at the end it must have no target.
        coward.hurt(p.damageSources().generic(), 16);
        Mob first = spawn(p, EntityType.ZOMBIE, 3, 0), second = spawn(p, EntityType.ZOMBIE, 3, 40);
        p.attack(first);
        q.attack(second);
        // hurtTime reads 10 on the tick a mob is struck, so each list collects the ticks of hits
        // on that owner's zombie.
        List<Integer> briskHits = new java.util.ArrayList<>(), lazyHits = new java.util.ArrayList<>();
        for (int t = 0; t < 100; t++) {
            TestGame.tick(p, 1);
            if (first.hurtTime == 10) briskHits.add(t);
            if (second.hurtTime == 10) lazyHits.add(t);
        }
        // The gap between each pet's first two hits is its attack interval: 30 ticks for Boring,
        // 40 for Lazy; each list needs at least two entries.
        assertEquals(List.of(30, 40), List.of(briskHits.get(1) - briskHits.get(0), lazyHits.get(1) - lazyHits.get(0)));
        assertSame(first, brisk.getTarget());
        assertNull(coward.getTarget());
    }

    @Test
    void petNeverTurnsOnItsOwnSideOrBystanders() {
        ServerPlayer p = TestGame.start("Keeper");
        ServerPlayer q = login(p, "Stranger");
        Mob a = deploy(p, 2, "minecraft:wolf", "Boring"), b = deploy(p, 4, "minecraft:wolf", "Boring");
        Mob c = deploy(q, -3, "minecraft:wolf", "Boring");
        // Targets are the owner, a pet of the same owner, another player's pet and that player;
        // setTarget must be refused for each and the direct hit must do nothing.
        for (LivingEntity t : List.<LivingEntity>of(p, b, c, q)) {
            a.setTarget(t);
            assertNull(a.getTarget(), t::toString);
            a.doHurtTarget(t);
        }
        p.attack(a);
        // All five stay at 20 health, including the pet struck by its own owner.
        assertEquals(List.of(20f, 20f, 20f, 20f, 20f), List.of(p.getHealth(), b.getHealth(), c.getHealth(), q.getHealth(), a.getHealth()));
        // Once q has attacked p, q becomes a valid target: setTarget now holds and a hit lands.
        q.attack(p);
        a.setTarget(q);
        assertSame(q, a.getTarget());
        a.doHurtTarget(q);
        assertTrue(q.getHealth() < 20f);
    }

    @Test
    void hitsAreScaledByTypesAndTraitsAndShowAFloatingNumber() {
        ServerPlayer p = TestGame.start("Scaler");
        Mob wolf = deploy(p, 2, "minecraft:wolf", "Boring"), bruiser = deploy(p, 4, "minecraft:wolf", "Boring", "bruiser");
        Mob blaze = deploy(p, -2, "minecraft:blaze", "Boring");
        List<String> shown = new java.util.ArrayList<>();
        // Each pair is attacker then fresh victim, so each lookup finds the marker of that single
        // hit.
        for (Mob[] hit : new Mob[][] {{wolf, spawn(p, EntityType.COW, 2, 4)}, {bruiser, spawn(p, EntityType.COW, 4, 4)},
                {blaze, spawn(p, EntityType.COW, -2, 4)}, {wolf, spawn(p, EntityType.ZOMBIE, 2, -4)}}) {
            hit[0].doHurtTarget(hit[1]);
            // The number is shown by an armor stand within 1.5 blocks of the victim; get(0) throws
            // if none was spawned.
            var marker = p.serverLevel().getEntitiesOfClass(ArmorStand.class, hit[1].getBoundingBox().inflate(1.5)).get(0);
            shown.add(marker.getCustomName().getString() + " " + colorOf(marker.getCustomName().getStyle().getColor()).name());
        }
        // Plain wolf on a cow shows 4 in white, the bruiser wolf 5.1 in white, the blaze 8 in red,
        // and the plain wolf on a zombie 2 in blue; colorOf turns the text colour back into a
        // ChatFormatting.
        assertEquals(List.of("4 WHITE", "5.1 WHITE", "8 RED", "2 BLUE"), shown);
        TestGame.tick(p, 30);
        // 30 ticks later no marker may remain within 30 blocks.
        assertTrue(p.serverLevel().getEntitiesOfClass(ArmorStand.class, wolf.getBoundingBox().inflate(30)).isEmpty());

        // With bulwark and iron_will, a 10-point mob hit leaves 11.75 of 20 health.
        Mob guard = deploy(p, 6, "minecraft:wolf", "Boring", "bulwark", "iron_will");
        Mob zombie = spawn(p, EntityType.ZOMBIE, 8, 0);
        guard.hurt(zombie.damageSources().mobAttack(zombie), 10);
        assertEquals(11.75f, guard.getHealth(), 0.01f);
        TestGame.tick(p, 25);
        // After 25 ticks a 100-point hit must neither kill the guard nor take it to 3 or below;
        // the same hit 25 ticks later must kill it.
        guard.hurt(zombie.damageSources().mobAttack(zombie), 100);
        assertTrue(guard.isAlive() && guard.getHealth() > 3, () -> "" + guard.getHealth());
        TestGame.tick(p, 25);
        guard.hurt(zombie.damageSources().mobAttack(zombie), 100);
        assertFalse(guard.isAlive());
    }

    @Test
    void passiveTraitsHealBuffFeedAndMine() {
        ServerPlayer p = TestGame.start("Worker");
        Mob medic = deploy(p, 2, "minecraft:wolf", "Boring", "medic", "pack_leader", "chef");
        Mob ally = deploy(p, -2, "minecraft:wolf", "Boring"), miner = deploy(p, 0, "minecraft:wolf", "Boring", "crusher");
        BlockPos ore = new BlockPos(-3, 63, 1);
        p.serverLevel().setBlockAndUpdate(ore, Blocks.COAL_ORE.defaultBlockState());
        // Owner and ally each lose 6 health; within 60 ticks both must be back above 14.
        p.hurt(p.damageSources().generic(), 6);
        ally.hurt(p.damageSources().generic(), 6);
        TestGame.tick(p, 60);
        assertTrue(p.getHealth() > 14 && ally.getHealth() > 14, () -> p.getHealth() + " " + ally.getHealth());
        // The ally must carry both strength and resistance effects.
        assertTrue(ally.hasEffect(MobEffects.DAMAGE_BOOST) && ally.hasEffect(MobEffects.DAMAGE_RESISTANCE));
        // Any main-inventory stack with a FOOD component counts.
        assertTrue(java.util.Arrays.stream(p.getInventory().items).anyMatch(s -> s.get(DataComponents.FOOD) != null));
        // The coal ore placed near the miner must be gone by then.
        assertTrue(p.serverLevel().getBlockState(ore).isAir());
        assertTrue(TestGame.messages(p).containsAll(List.of("Wolf used Medic!", "Wolf used Pack Leader!", "Wolf used Chef!",
                "Wolf used Crusher!", "Wolf finished Crusher!")), () -> TestGame.messages(p).toString());
        Mob sure = deploy(p, -4, "minecraft:wolf", "Boring", "surefooted");
        float before = sure.getHealth();
        // A 10-point fall must take at most 8 health off the surefooted pet.
        sure.hurt(p.damageSources().fall(), 10);
        assertTrue(before - sure.getHealth() <= 8.001f, () -> before + " -> " + sure.getHealth());
        BlockPos walled = new BlockPos(3, 63, -3); // its stand spot is walled in: the miner gives the work up
        p.serverLevel().setBlockAndUpdate(walled, Blocks.COAL_ORE.defaultBlockState());
        // Stone fills x 2 to 4, y 64 to 65, z -4 to -2, except the open column directly above the
        // ore.
        for (int x = 2; x <= 4; x++) for (int y = 64; y <= 65; y++) for (int z = -4; z <= -2; z++)
            if (x != 3 || z != -3) p.serverLevel().setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
        TestGame.tick(p, 200);
        // After 200 ticks the miner's active trait key reads empty.
        assertEquals("", miner.getPersistentData().getString("BrameNexActiveTrait"));
        p.server.getPlayerList().remove(p); // the Pack Leader's owner logs off: the pet keeps ticking without them
        TestGame.tick(p, 100);
        assertTrue(medic.isAlive() && miner.isAlive());
    }

    @Test
    void attunementsFollowTheirElementsUntilANullFieldIsNear() {
        ServerPlayer p = TestGame.start("Attuner");
        // attune returns the same pet after sending one attune payload per element.
        Mob eco = attune(p, deploy(p, 2, "minecraft:wolf", "Boring"), "ECO", "PYRO"), aero = attune(p, deploy(p, -2, "minecraft:wolf", "Boring"), "AERO", "FLUO");
        Mob necro = attune(p, deploy(p, 3, "minecraft:wolf", "Boring"), "NECRO"), celesto = attune(p, deploy(p, -3, "minecraft:wolf", "Boring"), "CELESTO");
        aero.addEffect(new MobEffectInstance(MobEffects.POISON, 200));
        TestGame.tick(p, 20);
        // The ECO and PYRO wolf reads 8.0 attack damage here, against 4.0 once a null field is
        // near at the end.
        assertEquals(8.0, eco.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // The AERO and FLUO wolf must move exactly twice as fast as the NECRO wolf.
        assertEquals(2 * necro.getAttributeValue(Attributes.MOVEMENT_SPEED), aero.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        assertTrue(eco.hasEffect(MobEffects.FIRE_RESISTANCE) && !aero.hasEffect(MobEffects.POISON));
        // hurt returning false means the fall damage was refused outright.
        assertFalse(aero.hurt(p.damageSources().fall(), 10));
        Mob zombie = spawn(p, EntityType.ZOMBIE, 5, 3);
        // The first 100-point hit leaves the NECRO pet at full 20 health.
        necro.hurt(zombie.damageSources().mobAttack(zombie), 100);
        assertEquals(20f, necro.getHealth());
        List<Float> celestoByTime = new java.util.ArrayList<>();
        // The strength multiplier is read directly at day times 0, 6000, 12000 and 18000 and must
        // give 1, 2, 1, 2.
        for (long time : new long[] {0, 6000, 12000, 18000}) {
            p.serverLevel().setDayTime(time);
            celestoByTime.add(AttunementBehaviors.statMultiplier(celesto, Nature.Stat.STR));
        }
        assertEquals(List.of(1f, 2f, 1f, 2f), celestoByTime);
        // After 100 more ticks the NECRO pet still reads 8.0 attack damage, but a second 100-point
        // hit kills it.
        TestGame.tick(p, 100);
        assertEquals(8.0, necro.getAttributeValue(Attributes.ATTACK_DAMAGE));
        necro.hurt(zombie.damageSources().mobAttack(zombie), 100);
        assertFalse(necro.isAlive());
        // Another player's null_field pet is summoned 2 blocks east of that player; 150 ticks
        // later the ECO pet is back to 4.0 attack damage.
        deploy(login(p, "Rival"), 2, "minecraft:wolf", "Boring", "null_field");
        TestGame.tick(p, 150);
        assertEquals(4.0, eco.getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Test
    void ownerRidesAToBattlePetWithTheKeysTheClientSends() {
        ServerPlayer p = TestGame.start("Rider");
        Mob plain = deploy(p, -2, "minecraft:wolf", "Boring"), horse = deploy(p, 4, "minecraft:horse", "Boring");
        Mob pet = deploy(p, 2, "minecraft:wolf", "Boring", "to_battle");
        // Hotbar slot 8 replaces the crystal slot deploy selected before each mounting attempt.
        p.getInventory().selected = 8;
        // The plain pet refuses the owner as rider, while the horse and the to_battle pet accept.
        p.interactOn(plain, InteractionHand.MAIN_HAND);
        assertNull(p.getVehicle());
        p.interactOn(horse, InteractionHand.MAIN_HAND);
        assertSame(horse, p.getVehicle());
        p.stopRiding();
        p.interactOn(pet, InteractionHand.MAIN_HAND);
        assertSame(pet, p.getVehicle());
        var client = Minecraft.getInstance().player;
        TestGame.tick(p, 1); // the client sends its (idle) keys first
        double z = pet.getZ();
        // Forward input on the client must carry the ridden wolf more than 2 blocks along +z in 20
        // ticks.
        client.input.forwardImpulse = 1;
        TestGame.tick(p, 20);
        assertTrue(pet.getZ() > z + 2, pet::toString);
        client.input = null; // no more input reaches the server
        // 10 ticks let the pet settle; over the next 10 its z may change by at most 0.001.
        TestGame.tick(p, 10);
        z = pet.getZ();
        TestGame.tick(p, 10);
        assertEquals(z, pet.getZ(), 1e-3);
        Mob raven = deploy(p, -3, "bramenex:raven", "Boring", "to_battle");
        p.getInventory().selected = 8;
        p.stopRiding();
        p.interactOn(raven, InteractionHand.MAIN_HAND);
        p.setXRot(-45); // looking up: a flying mount climbs
        // A new Input replaces the null one before the flight test.
        client.input = new Input();
        client.input.forwardImpulse = 1;
        double y = raven.getY();
        TestGame.tick(p, 20);
        assertTrue(raven.getY() > y + 2, raven::toString);
        client.input.forwardImpulse = 0; // leave the client's last sent keys idle
        TestGame.tick(p, 1);
    }

    @Test
    void specialKindsBehaveAsPets() {
        ServerPlayer p = TestGame.start("Tamer");
        Creeper creeper = (Creeper) deploy(p, 2, "minecraft:creeper", "Boring");
        int creeperSlot = p.getInventory().selected;
        Mob zombie = deploy(p, -2, "minecraft:zombie", "Boring"), witch = deploy(p, 3, "minecraft:witch", "Boring");
        Mob evoker = deploy(p, -3, "minecraft:evoker", "Boring"), titan = deploy(login(p, "Ally"), 4, "minecraft:wolf", "Boring", "titan_blood");
        Vex vex = (Vex) spawn(p, EntityType.VEX, -3, 2);
        vex.setOwner(evoker);
        // The creeper is set swelling; 30 ticks later its swell direction must be back to -1.
        creeper.setSwellDir(1);
        // The burning zombie pet must be out after 30 ticks and refuse further fire damage.
        zombie.igniteForSeconds(5);
        TestGame.tick(p, 30);
        assertEquals(-1, creeper.getSwellDir());
        assertFalse(zombie.isOnFire() || zombie.hurt(zombie.damageSources().onFire(), 1));
        // A vex whose owner is the evoker pet is credited to the player, and it refuses the player
        // as a target.
        assertEquals(p.getUUID(), PetData.ownerOf(vex).orElse(null));
        vex.setTarget(p);
        assertNull(vex.getTarget());
        // A healing splash potion thrown by the witch pet is rejected: addFreshEntity returns
        // false.
        ThrownPotion potion = new ThrownPotion(p.serverLevel(), witch);
        ItemStack healing = new ItemStack(Items.SPLASH_POTION);
        healing.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.HEALING));
        potion.setItem(healing);
        assertFalse(p.serverLevel().addFreshEntity(potion));
        Mob enemy = spawn(p, EntityType.ZOMBIE, 6, 0);
        // The titan_blood pet loses health to the zombie's hit while its motion stays exactly the
        // same.
        var motion = titan.getDeltaMovement();
        enemy.doHurtTarget(titan);
        assertTrue(titan.getHealth() < 20 && titan.getDeltaMovement().equals(motion));
        // creeperSlot was read just after the creeper's deploy; one tick after a 17-point hit, the
        // pet is removed and that slot's crystal is not empty.
        creeper.hurt(enemy.damageSources().mobAttack(enemy), 17);
        TestGame.tick(p, 1);
        assertTrue(creeper.isRemoved() && !CaptureCrystalItem.isEmptyCaptureCrystal(p.getInventory().getItem(creeperSlot)));
        assertTrue(TestGame.messages(p).contains("Creeper returned to its crystal."), () -> TestGame.messages(p).toString());
    }

    @Test
    void killsRewardThePetItsAlliesAndTurnItOnTheNextOfTheKind() {
        ServerPlayer p = TestGame.start("Hunter");
        Mob wolf = deploy(p, 2, "minecraft:wolf", "Boring", "soul_nibble", "rally_beast", "racist", "blood_oath");
        Mob ally = deploy(p, 3, "minecraft:wolf", "Boring");
        TestGame.tick(p, 10);
        Mob first = spawn(p, EntityType.COW, 2, 2), next = spawn(p, EntityType.COW, 2, 5);
        // Both pets drop from 20 to 10; after the kill the killer is at 11.5 and the ally at
        // 11.35.
        wolf.hurt(p.damageSources().generic(), 10);
        ally.hurt(p.damageSources().generic(), 10);
        first.hurt(wolf.damageSources().mobAttack(wolf), 100);
        assertFalse(first.isAlive());
        assertEquals(List.of(11.5f, 11.35f), List.of(wolf.getHealth(), ally.getHealth()));
        // The kill adds one strength point to the pet's persistent data.
        assertEquals(1, wolf.getPersistentData().getInt(PetData.ENTITY_STR_PTS));
        // The second cow becomes the wolf's target, and the Racist use is announced.
        assertSame(next, wolf.getTarget());
        assertTrue(TestGame.messages(p).contains("Wolf used Racist!"));
        // Its next hit takes the cow from 10 to 4.2, a 5.8-point hit.
        wolf.doHurtTarget(next);
        assertEquals(10 - 5.8f, next.getHealth(), 0.01f);
    }

    /** Attunes the crystal of the pet just summoned (held in hand) with gems, as the Trainer screen's gem buttons do. */
    private static Mob attune(ServerPlayer p, Mob pet, String... elements) {
        // The crystal id comes from the main-hand stack, so this only works right after deploy.
        UUID crystal = p.getMainHandItem().get(DataComponents.CUSTOM_DATA).copyTag().getUUID("crystal_id");
        for (String e : elements) {
            // Each element's gem is put in the inventory before its attune payload is sent.
            p.getInventory().add(new ItemStack(ModItems.ELEMENT_GEMS.get(PetElement.valueOf(e)).get()));
            PacketDistributor.sendToServer(new SubmitTrainerPayload(crystal, "attune", e));
        }
        return pet;
    }

    private static ChatFormatting colorOf(Integer color) {
        // Returns the first colour formatting with the same RGB value, or null when none matches.
        for (ChatFormatting f : ChatFormatting.values()) if (f.isColor() && f.getColor().equals(color)) return f;
        return null;
    }

    private static ServerPlayer login(ServerPlayer host, String name) {
        // The extra player shares the host's server and level, gets a random UUID, is made op and
        // then placed into the player list.
        ServerPlayer q = new ServerPlayer(host.server, host.serverLevel(), new GameProfile(UUID.randomUUID(), name));
        host.server.getPlayerList().op(q.getGameProfile());
        host.server.getPlayerList().placeNewPlayer(q);
        return q;
    }

    private static Mob spawn(ServerPlayer p, EntityType<? extends Mob> type, double x, double z) {
        Mob mob = type.create(p.serverLevel());
        // Coordinates are absolute block centres at y 64, not relative to p.
        mob.moveTo(x + 0.5, 64, z + 0.5);
        p.serverLevel().addFreshEntity(mob);
        return mob;
    }

    /** An admin makes a crystal with /bramenex custompet and summons it on the block east of their feet. */
    private static Mob deploy(ServerPlayer p, int east, String mob, String nature, String... traits) {
        p.runCommand("/bramenex custompet");
        // Answers go in prompt order: mob id, sex, 4, 0.3, 20, nature, then yes or no for traits;
        // with traits come their count and each name.
        for (String line : List.of(mob, "male", "4", "0.3", "20", nature, traits.length == 0 ? "no" : "yes")) p.chat(line);
        if (traits.length > 0) p.chat("" + traits.length);
        for (String t : traits) p.chat(t);
        var inv = p.getInventory();
        // Scanning from slot 35 down leaves selected at the lowest slot holding a non-empty
        // crystal.
        for (int i = 35; i >= 0; i--) if (inv.getItem(i).getItem() instanceof CaptureCrystalItem && !CaptureCrystalItem.isEmptyCaptureCrystal(inv.getItem(i))) inv.selected = i;
        // The crystal is used on the top face of the block under the owner's feet, shifted east.
        p.useItemOn(InteractionHand.MAIN_HAND, p.blockPosition().below().east(east), Direction.UP);
        // The crystal's active_entity UUID locates the summoned mob in the level.
        UUID id = p.getMainHandItem().get(DataComponents.CUSTOM_DATA).copyTag().getUUID("active_entity");
        return (Mob) p.serverLevel().getEntity(id);
    }
}
