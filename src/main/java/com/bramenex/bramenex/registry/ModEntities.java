/*
 * Declares the mod's entity types in a deferred register under the "bramenex" namespace, then
 * supplies their attribute sets and spawn placement rules through two NeoForge event handlers.
 * Each holder is filled lazily: its builder supplier runs only when ENTITY_TYPES fires, so get()
 * on a holder works only after registration. registerAttributes and registerSpawnPlacements take
 * their events as parameters and must be attached to the event bus by a caller. The placement
 * predicates share a set of private position tests built on the ground block, block light, sky
 * visibility and height.
 */
package com.bramenex.bramenex.registry;

import com.bramenex.bramenex.entity.BookCursererEntity;
import com.bramenex.bramenex.entity.CaveDwellerEntity;
import com.bramenex.bramenex.entity.CaveWolfEntity;
import com.bramenex.bramenex.entity.ClurveEntity;
import com.bramenex.bramenex.entity.CursedFlyingBookEntity;
import com.bramenex.bramenex.entity.EnchantedFlyingBookEntity;
import com.bramenex.bramenex.entity.FlyingBookEntity;
import com.bramenex.bramenex.entity.MushlingEntity;
import com.bramenex.bramenex.entity.NicoCubeEntity;
import com.bramenex.bramenex.entity.NicoGolemEntity;
import com.bramenex.bramenex.entity.ScarecrowEntity;
import com.bramenex.bramenex.entity.ScorpionEntity;
import com.bramenex.bramenex.entity.SimpleNicoAnimalEntity;
import com.bramenex.bramenex.entity.SimpleNicoFlyingEntity;
import com.bramenex.bramenex.entity.SoulFirebirdEntity;
import com.bramenex.bramenex.entity.WanderingCollectorEntity;
import com.bramenex.bramenex.entity.WispEntity;
import com.bramenex.bramenex.entity.projectile.MagicProjectileEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Static holder only: every member is static and the private constructor blocks instances.
 */
public final class ModEntities {
	/**
	 * The namespace here must match the "bramenex:" prefix that every builder passes to build(),
	 * because the builder id and the registered key are written separately.
	 */
	public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE,
			"bramenex");

	/**
	 * sized takes width then height in blocks, and eyeHeight sets the eye offset within that
	 * height. clientTrackingRange is counted in chunks, and every living type in this file uses 8.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ScarecrowEntity>> SCARECROW = ENTITY_TYPES.register(
			"scarecrow",
			() -> EntityType.Builder.of(ScarecrowEntity::new, MobCategory.MONSTER).sized(0.6F, 1.9F).eyeHeight(1.72F)
					.clientTrackingRange(8).build("bramenex:scarecrow"));

	public static final DeferredHolder<EntityType<?>, EntityType<CaveWolfEntity>> CAVE_WOLF = ENTITY_TYPES.register(
			"cave_wolf",
			() -> EntityType.Builder.of(CaveWolfEntity::new, MobCategory.MONSTER).sized(0.8F, 1.4F).eyeHeight(1.05F)
					.clientTrackingRange(8).build("bramenex:cave_wolf"));

	/**
	 * Registered directly rather than through a helper because its size and eye height fit none of
	 * the shared shapes below.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ScorpionEntity>> SCORPION = ENTITY_TYPES.register(
			"scorpion",
			() -> EntityType.Builder.of(ScorpionEntity::new, MobCategory.MONSTER).sized(0.7F, 1.2F).eyeHeight(0.75F)
					.clientTrackingRange(8).build("bramenex:scorpion"));

	/**
	 * The three cubes share one factory, size and category through cube(). They differ only in the
	 * speed given by cubeAttributes and in their spawn predicates.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<NicoCubeEntity>> MUD_CUBE = cube("mud_cube");
	public static final DeferredHolder<EntityType<?>, EntityType<NicoCubeEntity>> SAND_CUBE = cube("sand_cube");
	public static final DeferredHolder<EntityType<?>, EntityType<NicoCubeEntity>> SNOW_CUBE = cube("snow_cube");

	/**
	 * The one-argument mushling overload defaults to CREATURE. The two Nether variants below pass
	 * MONSTER explicitly, so the mob category is the only builder difference between the four.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<MushlingEntity>> BROWN_MUSHLING = mushling("brown_mushling");
	public static final DeferredHolder<EntityType<?>, EntityType<MushlingEntity>> RED_MUSHLING = mushling("red_mushling");
	public static final DeferredHolder<EntityType<?>, EntityType<MushlingEntity>> CRIMSON_MUSHLING = mushling("crimson_mushling", MobCategory.MONSTER);
	public static final DeferredHolder<EntityType<?>, EntityType<MushlingEntity>> WARPED_MUSHLING = mushling("warped_mushling", MobCategory.MONSTER);

	/**
	 * The float arguments are width, height and eye height, in that order. Squirrel is 0.5 wide,
	 * 0.7 tall, with eyes at 0.45.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleNicoAnimalEntity>> SQUIRREL = animal(
			"squirrel", MobCategory.AMBIENT, 0.5F, 0.7F, 0.45F);
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleNicoAnimalEntity>> OPOSSUM = animal(
			"opossum", MobCategory.AMBIENT, 0.5F, 0.4F, 0.25F);
	/**
	 * The four-argument animal overload fills in CREATURE, so the warthog counts as a creature for
	 * spawning caps.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleNicoAnimalEntity>> WARTHOG = animal(
			"warthog", 0.8F, 1.0F, 0.7F);

	/**
	 * The flying overload without a factory builds a plain SimpleNicoFlyingEntity. Category, size
	 * and eye height are the only differences between these five types.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleNicoFlyingEntity>> FIREFLY = flying(
			"firefly", MobCategory.AMBIENT, 0.4F, 0.2F, 0.1F);
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleNicoFlyingEntity>> DIRE_BAT = flying(
			"dire_bat", MobCategory.MONSTER, 0.8F, 0.8F, 0.45F);
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleNicoFlyingEntity>> RAVEN = flying(
			"raven", MobCategory.AMBIENT, 0.5F, 0.8F, 0.45F);
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleNicoFlyingEntity>> SPARROW = flying(
			"sparrow", MobCategory.AMBIENT, 0.3F, 0.4F, 0.2F);
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleNicoFlyingEntity>> HUMMINGBIRD = flying(
			"hummingbird", MobCategory.AMBIENT, 0.3F, 0.4F, 0.2F);

	public static final DeferredHolder<EntityType<?>, EntityType<CaveDwellerEntity>> CAVE_DWELLER = ENTITY_TYPES.register(
			"cave_dweller",
			() -> EntityType.Builder.of(CaveDwellerEntity::new, MobCategory.MONSTER).sized(0.7F, 1.8F).eyeHeight(1.55F)
					.clientTrackingRange(8).build("bramenex:cave_dweller"));
	/**
	 * The generic flying overload is used so the holder carries FlyingBookEntity. The bound on T
	 * forces that class to extend SimpleNicoFlyingEntity.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<FlyingBookEntity>> FLYING_BOOK = flying(
			"flying_book", FlyingBookEntity::new, MobCategory.MONSTER, 0.6F, 0.6F, 0.35F);

	/**
	 * All four golems get the same size and category from golem(). The only difference in
	 * construction is the third constructor argument, which only MAGMA_GOLEM sets to true.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<NicoGolemEntity>> COBBLESTONE_GOLEM = golem(
			"cobblestone_golem", (type, level) -> new NicoGolemEntity(type, level, false));
	public static final DeferredHolder<EntityType<?>, EntityType<NicoGolemEntity>> MOSSY_COBBLESTONE_GOLEM = golem(
			"mossy_cobblestone_golem", (type, level) -> new NicoGolemEntity(type, level, false));
	public static final DeferredHolder<EntityType<?>, EntityType<NicoGolemEntity>> DEEPSLATE_GOLEM = golem(
			"deepslate_golem", (type, level) -> new NicoGolemEntity(type, level, false));
	public static final DeferredHolder<EntityType<?>, EntityType<NicoGolemEntity>> MAGMA_GOLEM = golem(
			"magma_golem", (type, level) -> new NicoGolemEntity(type, level, true));

	/**
	 * Goes through the four-argument animal overload and so becomes a CREATURE, even though it is
	 * the tallest animal type at 2.2 blocks.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleNicoAnimalEntity>> OAK_TREE_GUARDIAN = animal(
			"oak_tree_guardian", 1.1F, 2.2F, 1.8F);
	/**
	 * Calls creature directly to pick MONSTER while still using the plain SimpleNicoAnimalEntity
	 * factory.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleNicoAnimalEntity>> PALE_OAK_TROOT = creature(
			"pale_oak_troot", MobCategory.MONSTER, 0.5F, 0.7F, 0.45F);

	/**
	 * Uses the generic creature overload, whose bound requires BookCursererEntity to extend
	 * SimpleNicoAnimalEntity.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<BookCursererEntity>> BOOK_CURSERER = creature(
			"book_curserer", BookCursererEntity::new, MobCategory.MONSTER, 0.6F, 1.9F, 1.62F);

	public static final DeferredHolder<EntityType<?>, EntityType<CursedFlyingBookEntity>> CURSED_FLYING_BOOK = flying(
			"cursed_flying_book", CursedFlyingBookEntity::new, MobCategory.MONSTER, 0.7F, 0.7F, 0.35F);
	public static final DeferredHolder<EntityType<?>, EntityType<EnchantedFlyingBookEntity>> ENCHANTED_FLYING_BOOK = flying(
			"enchanted_flying_book", EnchantedFlyingBookEntity::new, MobCategory.CREATURE, 0.7F, 0.7F, 0.35F);
	/**
	 * FIREBIRD and SOUL_FIREBIRD share the SoulFirebirdEntity factory and identical dimensions.
	 * Only their registry ids tell them apart.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SoulFirebirdEntity>> FIREBIRD = flying(
			"firebird", SoulFirebirdEntity::new, MobCategory.CREATURE, 0.4F, 0.4F, 0.25F);
	public static final DeferredHolder<EntityType<?>, EntityType<SoulFirebirdEntity>> SOUL_FIREBIRD = flying(
			"soul_firebird", SoulFirebirdEntity::new, MobCategory.CREATURE, 0.4F, 0.4F, 0.25F);
	/**
	 * The three wisp types share WispEntity. The forest wisp is a CREATURE, while the two Nether
	 * wisps below are MONSTER.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<WispEntity>> FOREST_WISP = flying(
			"forest_wisp", WispEntity::new, MobCategory.CREATURE, 0.6F, 0.6F, 0.35F);
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleNicoFlyingEntity>> WRAITH = flying(
			"wraith", MobCategory.MONSTER, 0.6F, 1.5F, 1.2F);
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleNicoAnimalEntity>> VOIDLET = creature(
			"voidlet", MobCategory.CREATURE, 0.6F, 0.8F, 0.5F);

	public static final DeferredHolder<EntityType<?>, EntityType<WispEntity>> NETHER_WISP = flying(
			"nether_wisp", WispEntity::new, MobCategory.MONSTER, 0.6F, 0.6F, 0.35F);
	public static final DeferredHolder<EntityType<?>, EntityType<WispEntity>> NETHER_SOUL_WISP = flying(
			"nether_soul_wisp", WispEntity::new, MobCategory.MONSTER, 0.6F, 0.6F, 0.35F);

	/**
	 * WATER_CREATURE here goes with the IN_WATER placement registered for this type in
	 * registerSpawnPlacements.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SimpleNicoAnimalEntity>> PRISMARINE_CLAM = creature(
			"prismarine_clam", MobCategory.WATER_CREATURE, 0.8F, 0.5F, 0.2F);

	public static final DeferredHolder<EntityType<?>, EntityType<WanderingCollectorEntity>> WANDERING_COLLECTOR = creature(
			"wandering_collector", WanderingCollectorEntity::new, MobCategory.CREATURE, 0.6F, 1.8F, 1.55F);

	/**
	 * Registered directly with its own 0.9 cube size and 0.55 eye height.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ClurveEntity>> CLURVE = ENTITY_TYPES.register(
			"clurve",
			() -> EntityType.Builder.of(ClurveEntity::new, MobCategory.MONSTER).sized(0.9F, 0.9F).eyeHeight(0.55F)
					.clientTrackingRange(8).build("bramenex:clurve"));

	/**
	 * The explicit type witness on Builder.of fixes the generic type for the constructor
	 * reference. It uses MISC, a shorter tracking range of 4 and an update interval of 10 ticks.
	 * It has no entry in registerAttributes or in registerSpawnPlacements.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<MagicProjectileEntity>> MAGIC_PROJECTILE = ENTITY_TYPES.register(
			"magic_projectile",
			() -> EntityType.Builder.<MagicProjectileEntity>of(MagicProjectileEntity::new, MobCategory.MISC).sized(0.25F, 0.25F)
					.clientTrackingRange(4).updateInterval(10).build("bramenex:magic_projectile"));

	private ModEntities() {
	}

	/**
	 * The lambda captures id. It is only evaluated when the register fires, and then builds with
	 * "bramenex:" + id, for example "bramenex:mud_cube".
	 */
	private static DeferredHolder<EntityType<?>, EntityType<NicoCubeEntity>> cube(String id) {
		return ENTITY_TYPES.register(id,
				() -> EntityType.Builder.of(NicoCubeEntity::new, MobCategory.MONSTER).sized(0.8F, 0.8F).eyeHeight(0.45F)
						.clientTrackingRange(8).build("bramenex:" + id));
	}

	/**
	 * Delegates to the two-argument overload with CREATURE, the category for brown and red
	 * mushlings.
	 */
	private static DeferredHolder<EntityType<?>, EntityType<MushlingEntity>> mushling(String id) {
		return mushling(id, MobCategory.CREATURE);
	}

	/**
	 * Shared size 0.7 by 0.8 with eyes at 0.6. Only the category varies between callers.
	 */
	private static DeferredHolder<EntityType<?>, EntityType<MushlingEntity>> mushling(String id, MobCategory category) {
		return ENTITY_TYPES.register(id,
				() -> EntityType.Builder.of(MushlingEntity::new, category).sized(0.7F, 0.8F).eyeHeight(0.6F)
						.clientTrackingRange(8).build("bramenex:" + id));
	}

	/**
	 * Fills in CREATURE and forwards to the category overload, which in turn forwards to
	 * creature(). Each animal type therefore ends in the same builder chain.
	 */
	private static DeferredHolder<EntityType<?>, EntityType<SimpleNicoAnimalEntity>> animal(String id, float width,
			float height, float eyeHeight) {
		return animal(id, MobCategory.CREATURE, width, height, eyeHeight);
	}

	/**
	 * This overload adds nothing over creature(); it forwards all arguments unchanged.
	 */
	private static DeferredHolder<EntityType<?>, EntityType<SimpleNicoAnimalEntity>> animal(String id,
			MobCategory category, float width, float height, float eyeHeight) {
		return creature(id, category, width, height, eyeHeight);
	}

	/**
	 * The factory is passed in so each golem can choose its constructor argument. Size 1.2 by 2.2,
	 * eyes at 1.8, and MONSTER are fixed for every golem.
	 */
	private static DeferredHolder<EntityType<?>, EntityType<NicoGolemEntity>> golem(String id,
			EntityType.EntityFactory<NicoGolemEntity> factory) {
		return ENTITY_TYPES.register(id,
				() -> EntityType.Builder.of(factory, MobCategory.MONSTER).sized(1.2F, 2.2F).eyeHeight(1.8F)
						.clientTrackingRange(8).build("bramenex:" + id));
	}

	/**
	 * Picks SimpleNicoAnimalEntity::new as the factory for types that need no subclass.
	 */
	private static DeferredHolder<EntityType<?>, EntityType<SimpleNicoAnimalEntity>> creature(String id,
			MobCategory category, float width, float height, float eyeHeight) {
		return creature(id, SimpleNicoAnimalEntity::new, category, width, height, eyeHeight);
	}

	/**
	 * T is bounded by SimpleNicoAnimalEntity, so only that class or its subclasses can be
	 * registered here. The width, height and eye height captured by the lambda are read when the
	 * register fires.
	 */
	private static <T extends SimpleNicoAnimalEntity> DeferredHolder<EntityType<?>, EntityType<T>> creature(
			String id, EntityType.EntityFactory<T> factory, MobCategory category, float width, float height,
			float eyeHeight) {
		return ENTITY_TYPES.register(id,
				() -> EntityType.Builder.of(factory, category).sized(width, height).eyeHeight(eyeHeight)
						.clientTrackingRange(8).build("bramenex:" + id));
	}

	/**
	 * Picks SimpleNicoFlyingEntity::new as the factory for flying types that need no subclass.
	 */
	private static DeferredHolder<EntityType<?>, EntityType<SimpleNicoFlyingEntity>> flying(String id,
			MobCategory category, float width, float height, float eyeHeight) {
		return flying(id, SimpleNicoFlyingEntity::new, category, width, height, eyeHeight);
	}

	/**
	 * Same builder chain as creature(), but bounded by SimpleNicoFlyingEntity so flying subclasses
	 * keep their own type in the holder.
	 */
	private static <T extends SimpleNicoFlyingEntity> DeferredHolder<EntityType<?>, EntityType<T>> flying(String id,
			EntityType.EntityFactory<T> factory, MobCategory category, float width, float height, float eyeHeight) {
		return ENTITY_TYPES.register(id,
				() -> EntityType.Builder.of(factory, category).sized(width, height).eyeHeight(eyeHeight)
						.clientTrackingRange(8).build("bramenex:" + id));
	}

	/**
	 * Gives one attribute set to each type registered above except MAGIC_PROJECTILE. Every put
	 * calls get() on a holder, so this handler must run after ENTITY_TYPES has registered. A new
	 * mob type added above needs a matching put here.
	 */
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// Starts from Monster.createMonsterAttributes and then adds health, speed, damage and
		// follow range explicitly.
		event.put(SCARECROW.get(), Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 20.0D)
				.add(Attributes.MOVEMENT_SPEED, 0.25D).add(Attributes.ATTACK_DAMAGE, 2.0D)
				.add(Attributes.FOLLOW_RANGE, 16.0D).build());
		event.put(CAVE_WOLF.get(), Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 16.0D)
				.add(Attributes.MOVEMENT_SPEED, 0.3D).add(Attributes.ATTACK_DAMAGE, 4.5D)
				.add(Attributes.FOLLOW_RANGE, 18.0D).build());
		event.put(SCORPION.get(), Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 16.0D)
				.add(Attributes.MOVEMENT_SPEED, 0.3D).add(Attributes.ATTACK_DAMAGE, 2.0D)
				.add(Attributes.FOLLOW_RANGE, 16.0D).build());

		// Mud and snow cubes move at 0.16 and sand cubes at 0.25. Health, damage and range come
		// fixed from cubeAttributes.
		event.put(MUD_CUBE.get(), cubeAttributes(0.16D).build());
		event.put(SAND_CUBE.get(), cubeAttributes(0.25D).build());
		event.put(SNOW_CUBE.get(), cubeAttributes(0.16D).build());

		// All four mushlings share one set regardless of their mob category.
		event.put(BROWN_MUSHLING.get(), mushlingAttributes().build());
		event.put(RED_MUSHLING.get(), mushlingAttributes().build());
		event.put(CRIMSON_MUSHLING.get(), mushlingAttributes().build());
		event.put(WARPED_MUSHLING.get(), mushlingAttributes().build());

		// Arguments are health, speed, damage and follow range. For example, the squirrel gets 6
		// health, 0.30 speed, 1 damage and a 12-block follow range.
		event.put(SQUIRREL.get(), animalAttributes(6.0D, 0.30D, 1.0D, 12.0D).build());
		event.put(OPOSSUM.get(), animalAttributes(14.0D, 0.23D, 2.5D, 12.0D).build());
		event.put(WARTHOG.get(), animalAttributes(20.0D, 0.30D, 2.5D, 16.0D).build());

		// Arguments are health, ground speed, flying speed, damage and follow range. The firefly
		// gets 2 health, 0.30 on the ground, 0.42 in flight, 0 damage and 8 range.
		event.put(FIREFLY.get(), flyingAttributes(2.0D, 0.30D, 0.42D, 0.0D, 8.0D).build());
		event.put(DIRE_BAT.get(), flyingAttributes(12.0D, 0.30D, 0.48D, 3.0D, 16.0D).build());
		event.put(RAVEN.get(), flyingAttributes(8.0D, 0.30D, 0.48D, 1.0D, 12.0D).build());
		event.put(SPARROW.get(), flyingAttributes(4.0D, 0.32D, 0.46D, 0.0D, 8.0D).build());
		event.put(HUMMINGBIRD.get(), flyingAttributes(4.0D, 0.35D, 0.56D, 0.0D, 8.0D).build());
		// CAVE_DWELLER takes its set from its own class instead of from the helpers here.
		event.put(CAVE_DWELLER.get(), CaveDwellerEntity.createAttributes().build());
		event.put(FLYING_BOOK.get(), flyingAttributes(10.0D, 0.28D, 0.45D, 2.0D, 12.0D).build());
		// The golem sets come from NicoGolemEntity.createGolemAttributes with three numbers.
		// Deepslate uses 60 and 8.0, magma shares 8.0, and the two cobblestone golems share 50,
		// 0.2 and 7.5.
		event.put(COBBLESTONE_GOLEM.get(), NicoGolemEntity.createGolemAttributes(50.0D, 0.2D, 7.5D).build());
		event.put(MOSSY_COBBLESTONE_GOLEM.get(), NicoGolemEntity.createGolemAttributes(50.0D, 0.2D, 7.5D).build());
		event.put(DEEPSLATE_GOLEM.get(), NicoGolemEntity.createGolemAttributes(60.0D, 0.2D, 8.0D).build());
		event.put(MAGMA_GOLEM.get(), NicoGolemEntity.createGolemAttributes(50.0D, 0.2D, 8.0D).build());
		// These ground types use animalAttributes, so they build on Mob.createMobAttributes even
		// where their category is MONSTER.
		event.put(OAK_TREE_GUARDIAN.get(), animalAttributes(50.0D, 0.2D, 4.5D, 16.0D).build());
		event.put(PALE_OAK_TROOT.get(), animalAttributes(16.0D, 0.25D, 2.5D, 12.0D).build());
		event.put(BOOK_CURSERER.get(), animalAttributes(24.0D, 0.3D, 4.0D, 18.0D).build());
		// The cursed and enchanted books walk at 0.15 but fly at 0.45. They differ only in health
		// and damage.
		event.put(CURSED_FLYING_BOOK.get(), flyingAttributes(8.0D, 0.15D, 0.45D, 1.0D, 12.0D).build());
		event.put(ENCHANTED_FLYING_BOOK.get(), flyingAttributes(12.0D, 0.15D, 0.45D, 2.0D, 12.0D).build());
		event.put(FIREBIRD.get(), flyingAttributes(16.0D, 0.35D, 0.55D, 1.0D, 12.0D).build());
		event.put(SOUL_FIREBIRD.get(), flyingAttributes(16.0D, 0.35D, 0.55D, 1.0D, 12.0D).build());
		event.put(FOREST_WISP.get(), flyingAttributes(12.0D, 0.2D, 0.45D, 1.0D, 12.0D).build());
		event.put(WRAITH.get(), flyingAttributes(16.0D, 0.2D, 0.4D, 2.0D, 16.0D).build());
		event.put(VOIDLET.get(), animalAttributes(10.0D, 0.25D, 1.0D, 12.0D).build());
		event.put(NETHER_WISP.get(), flyingAttributes(10.0D, 0.2D, 0.45D, 1.0D, 12.0D).build());
		event.put(NETHER_SOUL_WISP.get(), flyingAttributes(10.0D, 0.2D, 0.45D, 1.0D, 12.0D).build());
		// The clam's 0.05 ground speed is the lowest in this handler.
		event.put(PRISMARINE_CLAM.get(), animalAttributes(12.0D, 0.05D, 1.0D, 8.0D).build());
		event.put(WANDERING_COLLECTOR.get(), animalAttributes(20.0D, 0.25D, 2.0D, 16.0D).build());
		// Built inline on the monster base. Its damage of 6.5 is the highest among the non-golem
		// types.
		event.put(CLURVE.get(), Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 20.0D)
				.add(Attributes.MOVEMENT_SPEED, 0.25D).add(Attributes.ATTACK_DAMAGE, 6.5D)
				.add(Attributes.FOLLOW_RANGE, 18.0D).build());
	}

	/**
	 * Every call uses Operation.REPLACE, so any other placement already registered for these types
	 * is replaced. All use MOTION_BLOCKING_NO_LEAVES except the clam, which uses OCEAN_FLOOR. Each
	 * predicate ignores its type, spawn reason and random arguments and decides from the level and
	 * position alone.
	 */
	public static void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
		// Walking types use ON_GROUND. Most flying types further down use NO_RESTRICTIONS, while
		// FLYING_BOOK also uses ON_GROUND.
		event.register(SCARECROW.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canScarecrowSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(CAVE_WOLF.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canCaveWolfSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(SCORPION.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canScorpionSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(MUD_CUBE.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canMudCubeSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(SAND_CUBE.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canSandCubeSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(SNOW_CUBE.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canSnowCubeSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		// Brown and red mushlings share one predicate. The Nether variants below use their own
		// ground exclusions.
		event.register(BROWN_MUSHLING.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canMushlingSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(RED_MUSHLING.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canMushlingSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(CRIMSON_MUSHLING.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canCrimsonMushlingSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(WARPED_MUSHLING.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canWarpedMushlingSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);

		// Squirrel and opossum use canDayAnimalSpawn and warthog uses canAnimalSpawn. Both
		// currently reduce to hasSturdyGround.
		event.register(SQUIRREL.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canDayAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(OPOSSUM.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canDayAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(WARTHOG.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);

		// NO_RESTRICTIONS leaves the whole position check to canFireflySpawn, which needs air or
		// ground plus monster darkness.
		event.register(FIREFLY.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canFireflySpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		// The dire bat is the only flyer limited to dark cave air below y 55.
		event.register(DIRE_BAT.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canDireBatSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(RAVEN.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canFlyingAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(SPARROW.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canFlyingAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(HUMMINGBIRD.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canFlyingAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);

		event.register(CAVE_DWELLER.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canCaveDwellerSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		// Raw casts: these entity types share predicates declared for a base entity class
		event.register((EntityType) FLYING_BOOK.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canCaveAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		// Each golem type has its own predicate, spanning shallow caves, darkness anywhere, deep
		// caves, and Nether ground for magma.
		event.register(COBBLESTONE_GOLEM.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canCobblestoneGolemSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(MOSSY_COBBLESTONE_GOLEM.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canMossyGolemSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(DEEPSLATE_GOLEM.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canDeepslateGolemSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(MAGMA_GOLEM.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canMagmaGolemSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(OAK_TREE_GUARDIAN.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(PALE_OAK_TROOT.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		// The book curserer is the only type whose predicate looks up villages and points of
		// interest, and it does so on every spawn attempt.
		event.register(BOOK_CURSERER.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canBookCursererSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		// CURSED_FLYING_BOOK uses canDarkFlyingSpawn, which adds monster darkness on top of the
		// air-or-ground test the enchanted book uses.
		event.register((EntityType) CURSED_FLYING_BOOK.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canDarkFlyingSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register((EntityType) ENCHANTED_FLYING_BOOK.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canFlyingAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register((EntityType) FIREBIRD.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canFlyingAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register((EntityType) SOUL_FIREBIRD.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canFlyingAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register((EntityType) FOREST_WISP.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canFlyingAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		// Like the cursed book, the wraith's predicate is air-or-ground plus monster darkness.
		event.register(WRAITH.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canWraithSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(VOIDLET.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register((EntityType) NETHER_WISP.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canFlyingAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register((EntityType) NETHER_SOUL_WISP.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canFlyingAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
		// IN_WATER with OCEAN_FLOOR places attempts at the sea bed column, and the predicate only
		// requires water fluid at the position itself.
		event.register(PRISMARINE_CLAM.get(), SpawnPlacementTypes.IN_WATER, Heightmap.Types.OCEAN_FLOOR,
				ModEntities::canWaterAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);

		// Uses the raw cast like the other subclass types so that the canAnimalSpawn predicate
		// declared for SimpleNicoAnimalEntity fits.
		event.register((EntityType) WANDERING_COLLECTOR.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ModEntities::canAnimalSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);

		// CLURVE is limited to dark cave ground below y 0, the same rule as the deepslate golem.
		event.register(CLURVE.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				ModEntities::canClurveSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
	}

	/**
	 * Health 16, damage 3 and follow range 16 are fixed for every cube. Only movement speed comes
	 * from the caller.
	 */
	private static AttributeSupplier.Builder cubeAttributes(double speed) {
		return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 16.0D)
				.add(Attributes.MOVEMENT_SPEED, speed).add(Attributes.ATTACK_DAMAGE, 3.0D)
				.add(Attributes.FOLLOW_RANGE, 16.0D);
	}

	/**
	 * Builds on Mob.createMobAttributes rather than the monster base, even for the
	 * MONSTER-category mushlings.
	 */
	private static AttributeSupplier.Builder mushlingAttributes() {
		return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 12.0D)
				.add(Attributes.MOVEMENT_SPEED, 0.25D).add(Attributes.ATTACK_DAMAGE, 1.5D)
				.add(Attributes.FOLLOW_RANGE, 12.0D);
	}

	/**
	 * The four values are added to the plain mob base. An attribute already present in the base
	 * takes the value given here.
	 */
	private static AttributeSupplier.Builder animalAttributes(double health, double speed, double damage,
			double followRange) {
		return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, health)
				.add(Attributes.MOVEMENT_SPEED, speed).add(Attributes.ATTACK_DAMAGE, damage)
				.add(Attributes.FOLLOW_RANGE, followRange);
	}

	/**
	 * groundSpeed becomes MOVEMENT_SPEED through animalAttributes, and flyingSpeed is added as
	 * FLYING_SPEED on the same builder.
	 */
	private static AttributeSupplier.Builder flyingAttributes(double health, double groundSpeed, double flyingSpeed,
			double damage, double followRange) {
		return animalAttributes(health, groundSpeed, damage, followRange)
				.add(Attributes.FLYING_SPEED, flyingSpeed);
	}

	/**
	 * Block light above 7 always rejects. Under open sky the result depends on the level-wide sky
	 * darkening, not on local sky light; under cover only block light counts. Example: block light
	 * 5 outdoors with darkening 3 gives false, and with darkening 4 gives true.
	 */
	private static boolean isMonsterDarkness(ServerLevelAccessor level, BlockPos pos) {
		if (level.getBrightness(LightLayer.BLOCK, pos) > 7) {
			return false;
		}
		if (level.canSeeSky(pos)) {
			return level.getSkyDarken() >= 4;
		}
		return true;
	}

	/**
	 * Needs one of the field blocks directly below and monster darkness at the position.
	 */
	private static boolean canScarecrowSpawn(EntityType<ScarecrowEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return isFieldGround(level, pos) && isMonsterDarkness(level, pos);
	}

	/**
	 * No separate darkness call is needed here, because isDarkCaveGround already requires no sky
	 * and block light 7 or less.
	 */
	private static boolean canCaveWolfSpawn(EntityType<CaveWolfEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return isDarkCaveGround(level, pos);
	}

	/**
	 * The parentheses make darkness apply to both ground branches. isScorpionGround already
	 * accepts any sturdy top face, so its block list only adds non-sturdy blocks of those kinds.
	 */
	private static boolean canScorpionSpawn(EntityType<ScorpionEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return (isScorpionGround(level, pos) || isDarkCaveGround(level, pos)) && isMonsterDarkness(level, pos);
	}

	private static boolean canMudCubeSpawn(EntityType<NicoCubeEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return isMudGround(level, pos) && isMonsterDarkness(level, pos);
	}

	/**
	 * Compares exact blocks rather than tags. A block outside these four, such as chiseled
	 * sandstone, does not count even if it looks similar.
	 */
	private static boolean canSandCubeSpawn(EntityType<NicoCubeEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		Block ground = level.getBlockState(pos.below()).getBlock();
		return (ground == Blocks.SAND || ground == Blocks.RED_SAND || ground == Blocks.SANDSTONE
				|| ground == Blocks.RED_SANDSTONE) && isMonsterDarkness(level, pos);
	}

	/**
	 * The hasSturdyGround term inside the OR lets any full-topped block qualify. The listed blocks
	 * are also accepted when their top face is not sturdy, as with powder snow. Darkness is
	 * required in every case.
	 */
	private static boolean canSnowCubeSpawn(EntityType<NicoCubeEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		Block ground = level.getBlockState(pos.below()).getBlock();
		return (ground == Blocks.SNOW_BLOCK || ground == Blocks.POWDER_SNOW || ground == Blocks.ICE
				|| ground == Blocks.PACKED_ICE || ground == Blocks.BLUE_ICE || hasSturdyGround(level, pos))
				&& isMonsterDarkness(level, pos);
	}

	/**
	 * Only ground shape matters; light and height are not checked.
	 */
	private static boolean canMushlingSpawn(EntityType<MushlingEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return hasSturdyGround(level, pos);
	}

	/**
	 * Rejects three specific ground blocks first, then requires a sturdy top face on whatever
	 * remains.
	 */
	private static boolean canCrimsonMushlingSpawn(EntityType<MushlingEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		Block ground = level.getBlockState(pos.below()).getBlock();
		return ground != Blocks.NETHER_WART_BLOCK && ground != Blocks.SHROOMLIGHT && ground != Blocks.WARPED_WART_BLOCK && hasSturdyGround(level, pos);
	}

	private static boolean canWarpedMushlingSpawn(EntityType<MushlingEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		Block ground = level.getBlockState(pos.below()).getBlock();
		return ground != Blocks.NETHER_WART_BLOCK && ground != Blocks.SHROOMLIGHT && ground != Blocks.WARPED_WART_BLOCK && hasSturdyGround(level, pos);
	}

	private static boolean canDayAnimalSpawn(EntityType<SimpleNicoAnimalEntity> type,
			ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return hasSturdyGround(level, pos);
	}

	private static boolean canAnimalSpawn(EntityType<SimpleNicoAnimalEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return hasSturdyGround(level, pos);
	}

	/**
	 * Despite its name this checks positions near a village or library, or dark cave ground, not
	 * animal conditions.
	 */
	private static boolean canCaveAnimalSpawn(EntityType<SimpleNicoAnimalEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return isNearLibraryOrDarkRuin(level, pos);
	}

	private static boolean canCaveDwellerSpawn(EntityType<CaveDwellerEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return isDarkCaveGround(level, pos);
	}

	/**
	 * AND binds tighter than OR, so this is shallow dark cave ground OR (sturdy ground AND monster
	 * darkness). Example: a dark cave floor at y -10 fails the first branch but can pass the
	 * second if its block light is 7 or less.
	 */
	private static boolean canCobblestoneGolemSpawn(EntityType<NicoGolemEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return isShallowDarkCaveGround(level, pos) || hasSturdyGround(level, pos) && isMonsterDarkness(level, pos);
	}

	private static boolean canMossyGolemSpawn(EntityType<NicoGolemEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return hasSturdyGround(level, pos) && isMonsterDarkness(level, pos);
	}

	/**
	 * Limited to dark cave ground below y 0.
	 */
	private static boolean canDeepslateGolemSpawn(EntityType<NicoGolemEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return isDeepDarkCaveGround(level, pos);
	}

	private static boolean canMagmaGolemSpawn(EntityType<NicoGolemEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return isMagmaGolemPlace(level, pos);
	}

	/**
	 * Needs sturdy ground, a nearby village or library POI, and block light 12 or less, a looser
	 * light limit than the 7 used elsewhere. It also needs sky darkening of at least 3 or a
	 * covered position. Example: a roofed spot lit at 10 beside a village passes at any time of
	 * day.
	 */
	private static boolean canBookCursererSpawn(EntityType<BookCursererEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return hasSturdyGround(level, pos) && isNearVillageOrLibrary(level, pos)
				&& level.getBrightness(LightLayer.BLOCK, pos) <= 12 && (level.getSkyDarken() >= 3 || !level.canSeeSky(pos));
	}

	private static boolean canFlyingAnimalSpawn(EntityType<SimpleNicoFlyingEntity> type,
			ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return canAirOrGroundSpawn(level, pos);
	}

	/**
	 * canFireflySpawn, canDarkFlyingSpawn and canWraithSpawn apply the same pair of tests.
	 */
	private static boolean canFireflySpawn(EntityType<SimpleNicoFlyingEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return canAirOrGroundSpawn(level, pos) && isMonsterDarkness(level, pos);
	}

	private static boolean canDarkFlyingSpawn(EntityType<SimpleNicoFlyingEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return canAirOrGroundSpawn(level, pos) && isMonsterDarkness(level, pos);
	}

	/**
	 * Uses the cave-air test, so the bat needs no ground below but still needs no sky, y below 55
	 * and block light 7 or less.
	 */
	private static boolean canDireBatSpawn(EntityType<SimpleNicoFlyingEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return isDarkCaveAir(level, pos);
	}

	private static boolean canWraithSpawn(EntityType<SimpleNicoFlyingEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return canAirOrGroundSpawn(level, pos) && isMonsterDarkness(level, pos);
	}

	private static boolean canClurveSpawn(EntityType<ClurveEntity> type, ServerLevelAccessor level,
			MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return isDeepDarkCaveGround(level, pos);
	}

	/**
	 * No depth, floor or light check is made. Any position holding water fluid passes, including
	 * water in a waterlogged block.
	 */
	private static boolean canWaterAnimalSpawn(EntityType<SimpleNicoAnimalEntity> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return level.getFluidState(pos).is(FluidTags.WATER);
	}

	/**
	 * Short-circuits on the first true term: air at the position, air just above, or a sturdy
	 * block below. In open air the first term alone passes, so for flyers this rarely rejects
	 * anything.
	 */
	private static boolean canAirOrGroundSpawn(ServerLevelAccessor level, BlockPos pos) {
		return level.getBlockState(pos).isAir() || level.getBlockState(pos.above()).isAir()
				|| hasSturdyGround(level, pos);
	}

	/**
	 * Matches the block under the position by identity against six soil-type blocks, including
	 * farmland.
	 */
	private static boolean isFieldGround(ServerLevelAccessor level, BlockPos pos) {
		Block ground = level.getBlockState(pos.below()).getBlock();
		return ground == Blocks.GRASS_BLOCK || ground == Blocks.DIRT || ground == Blocks.PODZOL
				|| ground == Blocks.ROOTED_DIRT || ground == Blocks.MOSS_BLOCK || ground == Blocks.FARMLAND;
	}

	/**
	 * The trailing hasSturdyGround means any full-topped block qualifies. The listed blocks matter
	 * only where their own top face is not sturdy.
	 */
	private static boolean isScorpionGround(ServerLevelAccessor level, BlockPos pos) {
		Block ground = level.getBlockState(pos.below()).getBlock();
		return ground == Blocks.GRASS_BLOCK || ground == Blocks.DIRT || ground == Blocks.PODZOL
				|| ground == Blocks.ROOTED_DIRT || ground == Blocks.MOSS_BLOCK || ground == Blocks.MOSSY_COBBLESTONE
				|| ground == Blocks.SAND || ground == Blocks.RED_SAND || ground == Blocks.TERRACOTTA
				|| ground == Blocks.RED_SANDSTONE || ground == Blocks.SANDSTONE || hasSturdyGround(level, pos);
	}

	/**
	 * Only block identity is checked here. The callers add the darkness test separately.
	 */
	private static boolean isMudGround(ServerLevelAccessor level, BlockPos pos) {
		Block ground = level.getBlockState(pos.below()).getBlock();
		return ground == Blocks.CLAY || ground == Blocks.DIRT || ground == Blocks.GRASS_BLOCK
				|| ground == Blocks.MOSS_BLOCK || ground == Blocks.MOSSY_COBBLESTONE || ground == Blocks.MUD
				|| ground == Blocks.MUDDY_MANGROVE_ROOTS || ground == Blocks.PODZOL
				|| ground == Blocks.ROOTED_DIRT;
	}

	/**
	 * Asks whether the top face of the block below gives full support. A bottom slab, for example,
	 * has no sturdy top face and fails.
	 */
	private static boolean hasSturdyGround(ServerLevelAccessor level, BlockPos pos) {
		BlockPos below = pos.below();
		return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
	}

	/**
	 * Requires sturdy ground, y below 55, no view of the sky and block light 7 or less. Example: a
	 * covered floor at y 54 lit at 7 passes, while the same floor at y 55 fails.
	 */
	private static boolean isDarkCaveGround(ServerLevelAccessor level, BlockPos pos) {
		return hasSturdyGround(level, pos) && pos.getY() < 55 && !level.canSeeSky(pos)
				&& level.getBrightness(LightLayer.BLOCK, pos) <= 7;
	}

	/**
	 * Adds y below 32 on top of the base test's limit of 55, so the effective ceiling is 32.
	 */
	private static boolean isLowDarkCaveGround(ServerLevelAccessor level, BlockPos pos) {
		return isDarkCaveGround(level, pos) && pos.getY() < 32;
	}

	/**
	 * Together with isShallowDarkCaveGround this splits dark cave ground at y 0. Each position
	 * that passes isDarkCaveGround falls in exactly one of the two.
	 */
	private static boolean isDeepDarkCaveGround(ServerLevelAccessor level, BlockPos pos) {
		return isDarkCaveGround(level, pos) && pos.getY() < 0;
	}

	/**
	 * Covers y from 0 up to, but not including, 55.
	 */
	private static boolean isShallowDarkCaveGround(ServerLevelAccessor level, BlockPos pos) {
		return isDarkCaveGround(level, pos) && pos.getY() >= 0;
	}

	/**
	 * Same pair of checks as the mossy golem predicate, in the opposite order.
	 */
	private static boolean isDarkSurface(ServerLevelAccessor level, BlockPos pos) {
		return isMonsterDarkness(level, pos) && hasSturdyGround(level, pos);
	}

	/**
	 * Mirrors isDarkCaveGround but replaces the sturdy-ground test with canAirOrGroundSpawn, so
	 * flyers can pass in mid-air.
	 */
	private static boolean isDarkCaveAir(ServerLevelAccessor level, BlockPos pos) {
		return canAirOrGroundSpawn(level, pos) && pos.getY() < 55 && !level.canSeeSky(pos)
				&& level.getBrightness(LightLayer.BLOCK, pos) <= 7;
	}

	/**
	 * Only a full ServerLevel can answer these queries, so any other accessor returns false.
	 * isCloseToVillage counts its distance of 4 in chunk sections. The POI query counts librarian
	 * or meeting-point POIs within 48 blocks regardless of occupancy, and any count above zero
	 * passes.
	 */
	private static boolean isNearVillageOrLibrary(ServerLevelAccessor level, BlockPos pos) {
		if (level instanceof ServerLevel serverLevel) {
			return serverLevel.isCloseToVillage(pos, 4) || serverLevel.getPoiManager().getCountInRange(
					poi -> poi.is(PoiTypes.LIBRARIAN) || poi.is(PoiTypes.MEETING), pos, 48, PoiManager.Occupancy.ANY) > 0;
		}
		return false;
	}

	/**
	 * Dark cave ground is tested first, so the more costly village and POI lookup runs only when
	 * it fails.
	 */
	private static boolean isNearLibraryOrDarkRuin(ServerLevelAccessor level, BlockPos pos) {
		return isDarkCaveGround(level, pos) || isNearVillageOrLibrary(level, pos);
	}

	/**
	 * Passes on deep dark cave ground, or on one of four Nether-type blocks below. The block
	 * branch checks neither light, sturdiness nor height.
	 */
	private static boolean isMagmaGolemPlace(ServerLevelAccessor level, BlockPos pos) {
		Block ground = level.getBlockState(pos.below()).getBlock();
		return isDeepDarkCaveGround(level, pos) || ground == Blocks.NETHERRACK || ground == Blocks.BASALT
				|| ground == Blocks.BLACKSTONE || ground == Blocks.MAGMA_BLOCK;
	}
}
