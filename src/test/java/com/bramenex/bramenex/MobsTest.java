/*
 * Runs the mod's mobs in a live server world and checks their behaviour: scarecrow equipment,
 * shearing and drops, who hostile mobs hunt, pets sparing their owner, wall climbing, and variants
 * chosen by biome. It also covers the opossum playing dead, spell casters and their projectiles,
 * enchanted book support buffs, the collector's trade screen and several other new mobs. Each test
 * calls start first, which replaces the shared player every helper reads. Mobs are then placed
 * relative to the player's login point with spawn, pet or dummy, most scenarios sitting 100 or
 * more blocks apart along X, and reload saves and reloads entities to check what their saved data
 * keeps.
 */
package com.bramenex.bramenex;

import static com.bramenex.bramenex.registry.ModEntities.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramenex.bramenex.entity.ScarecrowEntity;
import com.bramenex.bramenex.entity.ScorpionEntity;
import com.bramenex.bramenex.entity.SimpleNicoAnimalEntity;
import com.bramenex.bramenex.entity.projectile.MagicProjectileEntity;
import com.bramenex.bramenex.entity.projectile.MagicProjectileEntity.SpellType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class MobsTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    /**
     * Set by start at the beginning of every test; tick, spawn, pet, dummy, shoot and biome all
     * read it, so start must run before any of them.
     */
    private static ServerPlayer player;

    @Test
    void scarecrowWearsPumpkinHuntsInMeleeIsShornAndDropsItsPumpkin() {
        start();
        // Placed with its spawn egg rather than spawn, then found as the first scarecrow within 8
        // blocks of the player.
        player.setItemInHand(MAIN, new ItemStack(com.bramenex.bramenex.registry.ModItems.SCARECROW_SPAWN_EGG.get()));
        player.useItemOn(MAIN, new BlockPos(5, 63, 0), net.minecraft.core.Direction.UP);
        ScarecrowEntity scarecrow = player.level().getEntitiesOfClass(ScarecrowEntity.class, player.getBoundingBox().inflate(8)).get(0);
        ItemStack hoe = scarecrow.getMainHandItem();
        assertTrue(hoe.getItem().toString().endsWith("_hoe"), hoe::toString);
        // The hoe it holds comes already worn, with damage from 1 up to one short of its maximum.
        assertTrue(hoe.getDamageValue() >= 1 && hoe.getDamageValue() < hoe.getMaxDamage());
        assertEquals(ScarecrowEntity.VARIANT_CURSED_PUMPKIN, scarecrow.getScarecrowVariant());
        // Ticks up to 200 times, stopping as soon as the player has lost health.
        for (int i = 0; i < 200 && player.getHealth() == player.getMaxHealth(); i++) tick(1);
        assertSame(player, scarecrow.getTarget());
        assertTrue(player.getHealth() < player.getMaxHealth());

        // Shearing turns the cursed pumpkin variant into plain cursed, costs the shears one point
        // of durability and drops one carved pumpkin beside the scarecrow.
        player.setItemInHand(MAIN, new ItemStack(Items.SHEARS));
        player.interactOn(scarecrow, MAIN);
        assertEquals(ScarecrowEntity.VARIANT_CURSED, scarecrow.getScarecrowVariant());
        assertEquals(1, player.getMainHandItem().getDamageValue());
        assertEquals(1, drops(scarecrow, Items.CARVED_PUMPKIN.asItem()));
        // Giving a carved pumpkin from a stack of 2 restores the pumpkin variant and uses one.
        player.setItemInHand(MAIN, new ItemStack(Items.CARVED_PUMPKIN, 2));
        player.interactOn(scarecrow, MAIN);
        assertEquals(ScarecrowEntity.VARIANT_CURSED_PUMPKIN, scarecrow.getScarecrowVariant());
        assertEquals(1, player.getMainHandItem().getCount());

        // Lifting the curse gives the uncursed pumpkin variant, and it survives a save and reload.
        scarecrow.setCursed(false);
        assertEquals(ScarecrowEntity.VARIANT_UNCURSED_PUMPKIN, reload(scarecrow).getScarecrowVariant());
        // Earlier item drops within 20 blocks are removed so the count below sees only the death
        // drop.
        player.serverLevel().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(20)).forEach(Entity::discard);
        scarecrow.hurt(player.damageSources().playerAttack(player), 100);
        assertEquals(1, drops(scarecrow, Items.CARVED_PUMPKIN.asItem()));
    }

    @Test
    void scarecrowAlsoHuntsVillagersAndIronGolems() {
        start();
        // Each scarecrow stands 4 blocks from its prey, a villager at 104 and an iron golem at
        // 204; after 100 ticks each must have targeted and hurt its prey.
        Mob a = spawn(SCARECROW.get(), 100, 0, 0), b = spawn(SCARECROW.get(), 200, 0, 0);
        Mob villager = spawn(EntityType.VILLAGER, 104, 0, 0), golem = spawn(EntityType.IRON_GOLEM, 204, 0, 0);
        tick(100);
        assertTrue(a.getTarget() == villager && villager.getHealth() < villager.getMaxHealth());
        assertTrue(b.getTarget() == golem && golem.getHealth() < golem.getMaxHealth());
    }

    @Test
    void monsterAnimalsHuntPlayersUnlessPetsAndClimbWalls() {
        start();
        Mob troot = spawn(PALE_OAK_TROOT.get(), 4, 0, 0), squirrel = spawn(SQUIRREL.get(), 0, 0, 4);
        // Allows up to 400 ticks for something to hurt the player; it must be the troot, while the
        // squirrel 4 blocks away takes no target.
        for (int i = 0; i < 400 && player.getLastHurtByMob() == null; i++) tick(1);
        assertSame(troot, player.getLastHurtByMob());
        assertNull(squirrel.getTarget());
        troot.discard();
        // The owned troot, placed one block up like every pet, spends 100 ticks without targeting
        // or hurting its owner.
        Mob pet = pet(PALE_OAK_TROOT.get(), 4);
        tick(100);
        assertTrue(pet.getTarget() != player && player.getLastHurtByMob() == null);

        // A stone wall 3 blocks high and 7 wide stands at x 103, between the climber at 106 and
        // its still prey at 100.
        for (int y = 64; y < 67; y++) for (int z = -3; z <= 3; z++) player.level().setBlockAndUpdate(new BlockPos(103, y, z), Blocks.STONE.defaultBlockState());
        Mob climber = spawn(PALE_OAK_TROOT.get(), 106, 0, 0);
        LivingEntity prey = dummy(100);
        climber.setTarget(prey);
        boolean climbed = false;
        for (int i = 0; i < 200 && prey.getHealth() == prey.getMaxHealth(); i++) {
            tick(1);
            // Records whether the climber's feet ever rose above 66, more than two blocks over the
            // spawn height of 64.
            climbed |= climber.getY() > 66;
        }
        // It must have climbed, ended up west of the wall and hurt the prey within 200 ticks.
        assertTrue(climbed && climber.getX() < 103 && prey.getHealth() < prey.getMaxHealth(), climber::toString);
    }

    @Test
    void squirrelVariantFollowsItsBiome() {
        start();
        // Taiga gives variant 2, while windswept hills and meadow both give 1.
        biome(100, "taiga");
        biome(200, "windswept_hills");
        biome(300, "meadow");
        assertEquals(2, spawn(SQUIRREL.get(), 100, 0, 0).getAnimalVariant());
        assertEquals(1, spawn(SQUIRREL.get(), 200, 0, 0).getAnimalVariant());
        assertEquals(1, spawn(SQUIRREL.get(), 300, 0, 0).getAnimalVariant());
        Set<Integer> plains = new HashSet<>();
        // In the biome left unchanged at the origin, 40 spawns must between them produce all three
        // variants 0, 1 and 2.
        for (int i = 0; i < 40; i++) plains.add(spawn(SQUIRREL.get(), 0, 0, 10).getAnimalVariant());
        assertEquals(Set.of(0, 1, 2), plains);
    }

    @Test
    void hurtOpossumPlaysDeadThenFightsBack() {
        start();
        SimpleNicoAnimalEntity opossum = spawn(OPOSSUM.get(), 1.5, 0, 0);
        tick(5);
        // One attack from the player starts the play-dead state.
        player.attack(opossum);
        assertTrue(opossum.isPlayingDead());
        tick(100); // a stroll already under way may end; no goal starts while it plays dead
        Vec3 lying = opossum.position();
        // ticks counts from the attack, 100 having already passed; the loop ends when the opossum
        // gets up or at 400.
        int ticks = 100;
        while (opossum.isPlayingDead() && ticks < 400) { tick(1); ticks++; }
        // Playing dead lasts from 200 to 299 ticks after the attack, without the opossum shifting
        // from where it lay at tick 100 and without it hurting the player.
        assertTrue(ticks >= 200 && ticks < 300, "played dead for " + ticks);
        assertEquals(lying, opossum.position());
        assertEquals(player.getMaxHealth(), player.getHealth());
        for (int i = 0; i < 200 && player.getHealth() == player.getMaxHealth(); i++) tick(1);
        assertTrue(player.getHealth() < player.getMaxHealth());

        // Variant and play-dead state both survive a save and reload.
        opossum.setAnimalVariant(2);
        opossum.setPlayingDead(true);
        SimpleNicoAnimalEntity copy = reload(opossum);
        assertEquals(2, copy.getAnimalVariant());
        assertTrue(copy.isPlayingDead());
    }

    @Test
    void spellCastersFireTheirSpellsOnTheirIntervalAndBooksBackOff() {
        start();
        List<EntityType<? extends Mob>> types = List.of(FLYING_BOOK.get(), CURSED_FLYING_BOOK.get(), FIREBIRD.get(), SOUL_FIREBIRD.get(),
                FOREST_WISP.get(), NETHER_SOUL_WISP.get(), BOOK_CURSERER.get());
        List<Mob> casters = new ArrayList<>();
        List<List<String>> shots = new ArrayList<>();
        for (EntityType<? extends Mob> type : types) {
            // Casters stand 100 blocks apart from x 100; all but the book curserer start 2 blocks
            // up, and each is given a still iron golem 8 blocks east as target.
            int x = 100 + 100 * casters.size();
            casters.add(spawn(type, x, type == BOOK_CURSERER.get() ? 0 : 2, 0));
            casters.get(shots.size()).setTarget(dummy(x + 8));
            shots.add(new ArrayList<>());
        }
        // A projectile lives over several ticks, so seen lets each one be recorded only once.
        Set<Entity> seen = new HashSet<>();
        int[] last = new int[types.size()];
        for (int t = 0; t < 250; t++) {
            tick(1);
            for (MagicProjectileEntity p : player.serverLevel().getEntitiesOfClass(MagicProjectileEntity.class, new AABB(0, 0, -50, 900, 100, 50))) {
                int i = casters.indexOf(p.getOwner());
                if (!seen.add(p)) continue;
                // The first shot is its spell type alone; later ones are prefixed with the ticks
                // since the caster's previous shot, so 70 BASIC means a basic spell 70 ticks after
                // the last.
                shots.get(i).add((shots.get(i).isEmpty() ? "" : (t - last[i]) + " ") + p.getSpellType());
                last[i] = t;
            }
        }
        // Only the first three shots per caster are compared. The flying book repeats BASIC and
        // the cursed one cycles FIRE, POISON and FORCE every 70 ticks; the two firebirds repeat
        // their fire every 70; the two wisps and the curserer repeat theirs every 80.
        assertEquals(List.of(List.of("BASIC", "70 BASIC", "70 BASIC"), List.of("FIRE", "70 POISON", "70 FORCE"), List.of("FIRE", "70 FIRE", "70 FIRE"),
                List.of("SOUL_FIRE", "70 SOUL_FIRE", "70 SOUL_FIRE"), List.of("FIRE", "80 FIRE", "80 FIRE"), List.of("SOUL_FIRE", "80 SOUL_FIRE", "80 SOUL_FIRE"),
                List.of("CURSE", "80 CURSE", "80 CURSE")), shots.stream().map(l -> l.subList(0, Math.min(3, l.size()))).toList());
        // Each book gets a target 1.5 blocks away; after 20 ticks the plain book at x 1000 must be
        // over 2.9 blocks from it and the cursed one at x 1100 over 3.9.
        for (Mob book : List.of(spawn(FLYING_BOOK.get(), 1000, 1, 0), spawn(CURSED_FLYING_BOOK.get(), 1100, 1, 0))) {
            LivingEntity target = dummy(book.getX() + 1.5);
            book.setTarget(target);
            tick(20);
            assertTrue(book.distanceTo(target) > (book.getX() < 1050 ? 2.9 : 3.9), book::toString);
        }
    }

    @Test
    void magicProjectileFliesStraightAndExpires() {
        start();
        Mob caster = spawn(FLYING_BOOK.get(), 100, 20, 0);
        // Without AI the caster does not move or fire and only serves as the owner.
        caster.setNoAi(true);
        MagicProjectileEntity flying = shoot(caster, SpellType.CURSE, new Vec3(100, 90, 0), new Vec3(0.5, 0, 0));
        tick(10);
        // After 10 ticks at 0.5 per tick the spell has kept exactly its height of 90 and passed x
        // 104.
        assertEquals(90, flying.getY(), 1e-9);
        assertTrue(flying.getX() > 104);
        // The reloaded copy keeps the spell type; it is added in place of the original, is still
        // alive 110 ticks later and gone one tick after that.
        MagicProjectileEntity copy = reload(flying);
        assertEquals(SpellType.CURSE, copy.getSpellType());
        player.serverLevel().addFreshEntity(copy);
        flying.discard();
        tick(110);
        assertTrue(copy.isAlive());
        tick(1);
        assertFalse(copy.isAlive());

        // Fired straight down from y 66 at 0.8 per tick, it is gone within 5 ticks.
        MagicProjectileEntity down = shoot(caster, SpellType.BASIC, new Vec3(150, 66, 0), new Vec3(0, -0.8, 0));
        tick(5);
        assertFalse(down.isAlive());
        // Fired east from x 96 at height 84.5, on a line through the caster, it must fly past its
        // owner without hurting or igniting it.
        MagicProjectileEntity back = shoot(caster, SpellType.FIRE, new Vec3(96, 84.5, 0), new Vec3(0.5, 0, 0));
        tick(20);
        assertTrue(back.getX() > caster.getX() + 1, back::toString);
        assertEquals(caster.getMaxHealth(), caster.getHealth());
        assertFalse(caster.isOnFire());
    }

    @Test
    void magicProjectileDealsItsSpellsDamageAndEffect() {
        start();
        Mob caster = spawn(FLYING_BOOK.get(), 100, 20, 0);
        caster.setNoAi(true);
        List<String> hits = new ArrayList<>();
        for (SpellType type : SpellType.values()) {
            // Each spell type gets its own still target, 20 blocks apart by type id, and is fired
            // from 2 blocks west of it at 0.5 per tick.
            int x = 200 + 20 * type.id;
            LivingEntity t = dummy(x);
            MagicProjectileEntity spell = shoot(caster, type, new Vec3(x - 2, 65, 0), new Vec3(0.5, 0, 0));
            tick(6);
            var slow = t.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
            // The record lists the health lost, whether the spell is still alive, fire above 60
            // ticks, poison, weakness, slowness with its amplifier and an eastward speed above
            // 1.0.
            hits.add(type + " " + (t.getMaxHealth() - t.getHealth()) + (spell.isAlive() ? " alive" : "") + (t.getRemainingFireTicks() > 60 ? " burning" : "")
                    + (t.hasEffect(MobEffects.POISON) ? " poison" : "") + (t.hasEffect(MobEffects.WEAKNESS) ? " weakness" : "")
                    + (slow != null ? " slowness" + slow.getAmplifier() : "") + (t.getDeltaMovement().x > 1.0 ? " pushed" : ""));
        }
        // Every spell is gone after its hit. Damage is 5 for basic and fire, 4 for poison and
        // force, and 6 for soul fire and curse; both fires ignite, poison poisons, force pushes,
        // and curse weakens and slows with amplifier 1.
        assertEquals(List.of("BASIC 5.0", "FIRE 5.0 burning", "POISON 4.0 poison", "FORCE 4.0 pushed", "SOUL_FIRE 6.0 burning",
                "CURSE 6.0 weakness slowness1"), hits);
    }

    @Test
    void petEnchantedBookSupportsItsHurtOwnerAndTheOwnersPets() {
        start();
        // The pet book is 3 blocks east, an owned warthog 3 west and a wild warthog 3 south; the
        // warthogs have no AI so they stay in place.
        Mob book = pet(ENCHANTED_FLYING_BOOK.get(), 3);
        Mob ally = pet(WARTHOG.get(), -3);
        Mob stranger = spawn(WARTHOG.get(), 0, 0, 3);
        ally.setNoAi(true);
        stranger.setNoAi(true);
        player.hurt(player.damageSources().generic(), 10);
        int first = ticksUntilBuffed(player, 61);
        assertTrue(first >= 1 && first <= 61, "buffed after " + first);
        // The first buff arrives within 61 ticks and regeneration has already lifted the player to
        // 13 health or more; the owner's pet is buffed too, the wild warthog is not.
        assertTrue(player.getHealth() >= 13);
        assertTrue(buffed(player) && buffed(ally) && !buffed(stranger));
        clear(player);
        // With effects cleared, the next buff comes on exactly the 100th tick.
        assertEquals(100, ticksUntilBuffed(player, 101));
        clear(player);
        book.setNoAi(true);
        book.setTarget(dummy(40));
        book.moveTo(player.getX() + 20, book.getY(), player.getZ());
        // Frozen, given its own target and moved 20 blocks off, the book gives no buff in 101
        // ticks.
        assertEquals(-1, ticksUntilBuffed(player, 101));
    }

    @Test
    void wildEnchantedBookSupportsHurtWildMobsAndBusyCurserers() {
        start();
        Mob book = spawn(ENCHANTED_FLYING_BOOK.get(), 100, 2, 0);
        Mob warthog = spawn(WARTHOG.get(), 103, 0, 0);
        book.setNoAi(true); // stays put (its support does not need its AI)
        warthog.setNoAi(true);
        // A hurt wild warthog gets the wild book's buffs within 61 ticks, then again on exactly
        // the 80th tick after they are cleared.
        warthog.hurt(player.damageSources().generic(), 5);
        int first = ticksUntilBuffed(warthog, 61);
        assertTrue(first >= 1 && first <= 61, "buffed after " + first);
        clear(warthog);
        assertEquals(80, ticksUntilBuffed(warthog, 81));

        // Moved beside an unhurt curserer that has a target, the book must buff it within 81
        // ticks.
        book.moveTo(200, book.getY(), 0);
        Mob curserer = spawn(BOOK_CURSERER.get(), 203, 0, 0);
        curserer.setNoAi(true);
        curserer.setTarget(dummy(230));
        assertTrue(ticksUntilBuffed(curserer, 81) > 0);
    }

    @Test
    void wanderingCollectorOpensItsTradeList() {
        start();
        Mob collector = spawn(WANDERING_COLLECTOR.get(), 1.5, 0, 0);
        // The screen is cleared first so the null check below shows that the off-hand use opened
        // nothing.
        Minecraft.getInstance().setScreen(null);
        player.interactOn(collector, InteractionHand.OFF_HAND);
        assertNull(Minecraft.getInstance().screen);
        player.interactOn(collector, MAIN);
        // The screen's lines start with the title, and offers are written as inputs -> result;
        // exactly 17 offers are expected, two of them buying a capture crystal.
        List<String> shown = TestGame.screen();
        assertEquals("Wandering Collector", shown.get(0));
        assertTrue(shown.contains("8 item.minecraft.emerald -> 1 Capture Crystal"), shown::toString);
        assertTrue(shown.contains("4 item.minecraft.amethyst_shard + 1 item.minecraft.diamond -> 1 Capture Crystal"), shown::toString);
        assertEquals(17, shown.stream().filter(s -> s.contains(" -> ")).count(), shown::toString);
    }

    @Test
    void newMobsFlyFightHoldWeaponsAndKeepTheirKinds() {
        start();
        Mob bat = spawn(DIRE_BAT.get(), 6, 1, 0);
        double batStart = bat.distanceTo(player);
        // Allows up to 300 ticks for the dire bat to hit the player; it must also have closed more
        // than 2 blocks of its starting distance.
        for (int i = 0; i < 300 && player.getLastHurtByMob() != bat; i++) tick(1);
        assertTrue(player.getLastHurtByMob() == bat && bat.distanceTo(player) < batStart - 2, bat::toString);
        // The raven starts 8 blocks up and must still be above 65.5 after 100 ticks.
        Mob raven = spawn(RAVEN.get(), -10, 8, 0);
        List<Mob> fighters = new ArrayList<>();
        // Five fighters stand 100 blocks apart from x 100, each aimed at a still iron golem 4
        // blocks east; after 100 ticks each must have hurt its own target.
        for (EntityType<? extends Mob> type : List.of(CAVE_WOLF.get(), CLURVE.get(), MUD_CUBE.get(), COBBLESTONE_GOLEM.get(), CAVE_DWELLER.get())) {
            fighters.add(spawn(type, 100 + 100 * fighters.size(), 0, 0));
            fighters.get(fighters.size() - 1).setTarget(dummy(104 + 100 * (fighters.size() - 1)));
        }
        // Both golems are set on fire: the magma golem keeps full health while the cobblestone
        // golem, the fourth fighter, is hurt.
        Mob magma = spawn(MAGMA_GOLEM.get(), 2000, 0, 0), cobble = fighters.get(3);
        magma.igniteForSeconds(5);
        cobble.igniteForSeconds(5);
        tick(100);
        assertTrue(magma.getHealth() == magma.getMaxHealth() && cobble.getHealth() < cobble.getMaxHealth());
        assertTrue(raven.getY() > 65.5, raven::toString);
        for (Mob f : fighters) assertTrue(f.getTarget() != null && f.getTarget() == f.getLastHurtMob(), f::toString);
        String pickaxe = fighters.get(4).getMainHandItem().getItem().toString();
        // The cave dweller, the fifth fighter, holds a stone or iron pickaxe.
        assertTrue(pickaxe.endsWith("stone_pickaxe") || pickaxe.endsWith("iron_pickaxe"), pickaxe);

        biome(1000, "desert");
        biome(1100, "badlands");
        assertEquals(ScorpionEntity.VARIANT_DESERT, spawn(SCORPION.get(), 1000, 0, 0).getScorpionVariant());
        assertEquals(ScorpionEntity.VARIANT_BADLANDS, spawn(SCORPION.get(), 1100, 0, 0).getScorpionVariant());
        // A scorpion 30 blocks down in the desert column is the cave variant, and one at x 1200,
        // outside both painted biomes, is the default.
        assertEquals(ScorpionEntity.VARIANT_CAVE, spawn(SCORPION.get(), 1000, -30, 0).getScorpionVariant());
        assertEquals(ScorpionEntity.VARIANT_DEFAULT, spawn(SCORPION.get(), 1200, 0, 0).getScorpionVariant());
    }

    private static void tick(int n) {
        TestGame.tick(player, n);
    }

    /**
     * Natural spawning of monsters and animals is turned off, so only mobs the test places are in
     * the world.
     */
    private static void start() {
        player = TestGame.start("Ranger");
        player.serverLevel().setSpawnSettings(false, false);
    }

    private static <T extends Mob> T spawn(EntityType<T> type, double dx, double dy, double dz) {
        return add(type.create(player.serverLevel()), dx, dy, dz);
    }

    private static <T extends Mob> T add(T mob, double dx, double dy, double dz) {
        var level = player.serverLevel();
        mob.moveTo(0.5 + dx, 64 + dy, 0.5 + dz, 0, 0); // from where the player logs in
        // finalizeSpawn is called after moveTo, so spawn-time choices such as the squirrel and
        // scorpion variants see the final biome and height.
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.SPAWN_EGG, null);
        level.addFreshEntity(mob);
        return mob;
    }

    private static Mob pet(EntityType<? extends Mob> type, double dx) {
        Mob mob = type.create(player.serverLevel());
        // The owner is written before add, so the mob is already a pet when finalizeSpawn runs and
        // when it enters the world; pets start one block up.
        mob.getPersistentData().putUUID(PetData.ENTITY_OWNER, player.getUUID());
        return add(mob, dx, 1, 0);
    }

    private static LivingEntity dummy(double dx) {
        // An iron golem without AI serves as a target that neither moves nor fights back.
        Mob golem = spawn(EntityType.IRON_GOLEM, dx, 0, 0);
        golem.setNoAi(true);
        return golem;
    }

    private static MagicProjectileEntity shoot(Mob caster, SpellType type, Vec3 from, Vec3 motion) {
        MagicProjectileEntity spell = new MagicProjectileEntity(caster.level(), caster, type);
        spell.setPos(from.x, from.y, from.z);
        spell.setDeltaMovement(motion);
        caster.level().addFreshEntity(spell);
        return spell;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> T reload(T entity) {
        CompoundTag tag = new CompoundTag();
        entity.saveWithoutId(tag);
        // The copy is a new entity of the same type in the same level, loaded from the saved tag;
        // it is not added to the world.
        T copy = (T) entity.getType().create(entity.level());
        copy.load(tag);
        return copy;
    }

    private static void biome(int x, String name) {
        // Sets the biome from x-20 to x+20 and z -20 to 20, over the full height from -64 to 320.
        player.serverLevel().setBiome(new BlockPos(x - 20, -64, -20), new BlockPos(x + 20, 320, 20),
                ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name)));
    }

    private static int drops(Entity near, net.minecraft.world.item.Item item) {
        // Sums stack counts rather than entities, so one dropped stack of 2 counts as 2; only
        // drops within 3 blocks of the entity are seen.
        return near.level().getEntitiesOfClass(ItemEntity.class, near.getBoundingBox().inflate(3)).stream()
                .filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }

    /** Ticks until the entity has the support buffs: the tick count, or -1 past the limit. */
    private static int ticksUntilBuffed(LivingEntity entity, int limit) {
        for (int i = 1; i <= limit; i++) {
            tick(1);
            if (buffed(entity)) return i;
        }
        return -1;
    }

    private static boolean buffed(LivingEntity e) {
        // All three of regeneration, resistance and strength must be active.
        return e.hasEffect(MobEffects.REGENERATION) && e.hasEffect(MobEffects.DAMAGE_RESISTANCE) && e.hasEffect(MobEffects.DAMAGE_BOOST);
    }

    private static void clear(LivingEntity e) {
        // The effects are copied first so removing them does not change the collection being
        // walked.
        List.copyOf(e.getActiveEffects()).forEach(effect -> e.removeEffect(effect.getEffect()));
    }
}
