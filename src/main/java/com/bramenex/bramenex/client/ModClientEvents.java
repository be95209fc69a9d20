/*
 * Registers, on the client only, a model layer and an entity renderer for each of the mod's
 * creatures through NeoForge's entity-renderer events. registerLayers binds each model's layer
 * location to its createBodyLayer factory. registerRenderers then binds each entity type to a
 * factory that bakes one of those layers and wraps it in a renderer, so every location baked there
 * must be registered in registerLayers first. The texture helper turns short paths into full
 * texture locations in the bramenex namespace, and a few factories pick a texture for each entity
 * from its variant or its UUID.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.registry.ModEntities;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Subscribes on the mod event bus and only in the client distribution, so these handlers and the
 * rendering classes they name are reached only on a client. The modid string must match the mod's
 * id for NeoForge to attach this class.
 */
@EventBusSubscriber(modid = "bramenex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModClientEvents {
    /**
     * Private so the class is never instantiated; NeoForge calls its static handlers directly.
     */
    private ModClientEvents() {
    }

    /**
     * Each call maps a layer location to a supplier of that model's geometry, which the game bakes
     * into model parts later. A location left out here cannot be baked by the renderer factories
     * in registerRenderers. The order of the calls does not matter, but each location should
     * appear only once.
     */
    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(ScarecrowModel.LAYER_LOCATION, ScarecrowModel::createBodyLayer);
        event.registerLayerDefinition(CaveWolfModel.LAYER_LOCATION, CaveWolfModel::createBodyLayer);
        event.registerLayerDefinition(ScorpionModel.LAYER_LOCATION, ScorpionModel::createBodyLayer);
        event.registerLayerDefinition(NicoCubeModel.LAYER_LOCATION, NicoCubeModel::createBodyLayer);
        event.registerLayerDefinition(BrownMushlingModel.LAYER_LOCATION, BrownMushlingModel::createBodyLayer);
        // The red mushling registers RED_LAYER_LOCATION rather than LAYER_LOCATION. The red
        // factory in registerRenderers bakes that same constant, so the two must stay in step.
        event.registerLayerDefinition(RedMushlingModel.RED_LAYER_LOCATION, RedMushlingModel::createBodyLayer);
        event.registerLayerDefinition(CrimsonMushlingModel.LAYER_LOCATION, CrimsonMushlingModel::createBodyLayer);
        event.registerLayerDefinition(WarpedMushlingModel.LAYER_LOCATION, WarpedMushlingModel::createBodyLayer);
        event.registerLayerDefinition(SquirrelModel.LAYER_LOCATION, SquirrelModel::createBodyLayer);
        event.registerLayerDefinition(OpossumModel.LAYER_LOCATION, OpossumModel::createBodyLayer);
        event.registerLayerDefinition(WarthogModel.LAYER_LOCATION, WarthogModel::createBodyLayer);
        event.registerLayerDefinition(FireflyModel.LAYER_LOCATION, FireflyModel::createBodyLayer);
        event.registerLayerDefinition(ClurveModel.LAYER_LOCATION, ClurveModel::createBodyLayer);
        event.registerLayerDefinition(DireBatModel.LAYER_LOCATION, DireBatModel::createBodyLayer);
        event.registerLayerDefinition(RavenModel.LAYER_LOCATION, RavenModel::createBodyLayer);
        event.registerLayerDefinition(SparrowModel.LAYER_LOCATION, SparrowModel::createBodyLayer);
        event.registerLayerDefinition(HummingbirdModel.LAYER_LOCATION, HummingbirdModel::createBodyLayer);
        event.registerLayerDefinition(CaveDwellerModel.LAYER_LOCATION, CaveDwellerModel::createBodyLayer);
        event.registerLayerDefinition(FlyingBookModel.LAYER_LOCATION, FlyingBookModel::createBodyLayer);
        event.registerLayerDefinition(CobblestoneGolemModel.LAYER_LOCATION, CobblestoneGolemModel::createBodyLayer);
        event.registerLayerDefinition(MossyCobblestoneGolemModel.LAYER_LOCATION, MossyCobblestoneGolemModel::createBodyLayer);
        event.registerLayerDefinition(DeepslateGolemModel.LAYER_LOCATION, DeepslateGolemModel::createBodyLayer);
        event.registerLayerDefinition(MagmaGolemModel.LAYER_LOCATION, MagmaGolemModel::createBodyLayer);
        event.registerLayerDefinition(OakTreeGuardianModel.LAYER_LOCATION, OakTreeGuardianModel::createBodyLayer);
        event.registerLayerDefinition(PaleOakTrootModel.LAYER_LOCATION, PaleOakTrootModel::createBodyLayer);
        event.registerLayerDefinition(BookCursererModel.LAYER_LOCATION, BookCursererModel::createBodyLayer);
        event.registerLayerDefinition(CursedFlyingBookModel.LAYER_LOCATION, CursedFlyingBookModel::createBodyLayer);
        event.registerLayerDefinition(EnchantedFlyingBookModel.LAYER_LOCATION, EnchantedFlyingBookModel::createBodyLayer);
        event.registerLayerDefinition(FirebirdModel.LAYER_LOCATION, FirebirdModel::createBodyLayer);
        event.registerLayerDefinition(SoulFirebirdModel.LAYER_LOCATION, SoulFirebirdModel::createBodyLayer);
        event.registerLayerDefinition(ForestWispModel.LAYER_LOCATION, ForestWispModel::createBodyLayer);
        event.registerLayerDefinition(WraithModel.LAYER_LOCATION, WraithModel::createBodyLayer);
        event.registerLayerDefinition(VoidletModel.LAYER_LOCATION, VoidletModel::createBodyLayer);
        event.registerLayerDefinition(NetherWispModel.LAYER_LOCATION, NetherWispModel::createBodyLayer);
        event.registerLayerDefinition(NetherSoulWispModel.LAYER_LOCATION, NetherSoulWispModel::createBodyLayer);
        event.registerLayerDefinition(PrismarineClamModel.LAYER_LOCATION, PrismarineClamModel::createBodyLayer);
        event.registerLayerDefinition(WanderingCollectorModel.LAYER_LOCATION, WanderingCollectorModel::createBodyLayer);
    }

    /**
     * Each factory receives a renderer context and runs when the game builds its renderers, not
     * during this event. That is why the lambdas can call bakeLayer on the layers registered in
     * registerLayers.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.MAGIC_PROJECTILE.get(), MagicProjectileRenderer::new);
        event.registerEntityRenderer(ModEntities.SCARECROW.get(), ScarecrowRenderer::new);
        event.registerEntityRenderer(ModEntities.CAVE_WOLF.get(), CaveWolfRenderer::new);
        event.registerEntityRenderer(ModEntities.SCORPION.get(), ScorpionRenderer::new);
        // The same NicoCubeRenderer constructor is registered for the mud, sand and snow cubes.
        // Each of the three entity types gets its own renderer instance, built by this one class.
        event.registerEntityRenderer(ModEntities.MUD_CUBE.get(), NicoCubeRenderer::new);
        event.registerEntityRenderer(ModEntities.SAND_CUBE.get(), NicoCubeRenderer::new);
        event.registerEntityRenderer(ModEntities.SNOW_CUBE.get(), NicoCubeRenderer::new);
        // All four mushlings use the four-argument MushlingRenderer constructor, which passes no
        // emissive textures, so none of these mushling renderers adds a glow layer. The first
        // texture is used while the mushling is not a pet and the second once it is.
        event.registerEntityRenderer(ModEntities.BROWN_MUSHLING.get(), context -> new MushlingRenderer<>(
                context,
                new BrownMushlingModel(context.bakeLayer(BrownMushlingModel.LAYER_LOCATION)),
                texture("mushling/ntk_brown_mushling_wild"),
                texture("mushling/ntk_brown_mushling_tamed")
        ));
        event.registerEntityRenderer(ModEntities.RED_MUSHLING.get(), context -> new MushlingRenderer<>(
                context,
                new RedMushlingModel(context.bakeLayer(RedMushlingModel.RED_LAYER_LOCATION)),
                texture("mushling/ntk_red_mushling_wild"),
                texture("mushling/ntk_red_mushling_tamed")
        ));
        event.registerEntityRenderer(ModEntities.CRIMSON_MUSHLING.get(), context -> new MushlingRenderer<>(
                context,
                new CrimsonMushlingModel(context.bakeLayer(CrimsonMushlingModel.LAYER_LOCATION)),
                texture("mushling/ntk_crimson_mushling_wild"),
                texture("mushling/ntk_crimson_mushling_tamed")
        ));
        // The warped mushling's textures sit in their own warped_mushling folder, while the other
        // three mushlings share the mushling folder.
        event.registerEntityRenderer(ModEntities.WARPED_MUSHLING.get(), context -> new MushlingRenderer<>(
                context,
                new WarpedMushlingModel(context.bakeLayer(WarpedMushlingModel.LAYER_LOCATION)),
                texture("warped_mushling/ntk_warped_mushling_wild"),
                texture("warped_mushling/ntk_warped_mushling_tamed")
        ));
        // The squirrel passes a function of the entity instead of fixed textures, so its texture
        // is chosen from each squirrel's own variant number.
        event.registerEntityRenderer(ModEntities.SQUIRREL.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new SquirrelModel(context.bakeLayer(SquirrelModel.LAYER_LOCATION)),
                0.25F,
                entity -> switch (entity.getAnimalVariant()) {
                    // Variant 1 selects the gray texture and 2 the red one. 0 and every other
                    // value, including any out-of-range number, fall through to the plain squirrel
                    // texture.
                    case 1 -> texture("squirrel/ntk_squirrel_gray");
                    case 2 -> texture("squirrel/ntk_squirrel_red");
                    default -> texture("squirrel/ntk_squirrel");
                }
        ));
        // The opossum passes a wild and a tamed texture in that order, the same two-texture form
        // used by the dire bat and the voidlet.
        event.registerEntityRenderer(ModEntities.OPOSSUM.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new OpossumModel(context.bakeLayer(OpossumModel.LAYER_LOCATION)),
                0.25F,
                texture("opossum/ntk_opossum_wild"),
                texture("opossum/ntk_opossum_tamed")
        ));
        // The warthog has no variant field in use here; its texture is derived from the entity's
        // UUID in the function below.
        event.registerEntityRenderer(ModEntities.WARTHOG.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new WarthogModel(context.bakeLayer(WarthogModel.LAYER_LOCATION)),
                0.45F,
                entity -> texture("warthog/ntk_warthog_0" + (Math.abs(entity.getUUID().hashCode()) % 2))
        ));
        // The firefly and clurve renderers receive only the context, so any model baking and
        // texture choice for them happens inside those classes.
        event.registerEntityRenderer(ModEntities.FIREFLY.get(), FireflyRenderer::new);
        event.registerEntityRenderer(ModEntities.CLURVE.get(), ClurveRenderer::new);
        event.registerEntityRenderer(ModEntities.DIRE_BAT.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new DireBatModel(context.bakeLayer(DireBatModel.LAYER_LOCATION)),
                0.35F,
                texture("dire_bat/ntk_dire_bat_wild"),
                texture("dire_bat/ntk_dire_bat_tamed")
        ));
        // The raven, sparrow and hummingbird each pass a single texture, so the same texture is
        // given whatever the bird's state.
        event.registerEntityRenderer(ModEntities.RAVEN.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new RavenModel(context.bakeLayer(RavenModel.LAYER_LOCATION)),
                0.25F,
                texture("raven/ntk_raven")
        ));
        event.registerEntityRenderer(ModEntities.SPARROW.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new SparrowModel(context.bakeLayer(SparrowModel.LAYER_LOCATION)),
                0.15F,
                texture("sparrow/ntk_sparrow")
        ));
        event.registerEntityRenderer(ModEntities.HUMMINGBIRD.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new HummingbirdModel(context.bakeLayer(HummingbirdModel.LAYER_LOCATION)),
                0.12F,
                texture("hummingbird/ntk_hummingbird")
        ));
        // The cave dweller, like the firefly and clurve, receives only the context and handles its
        // model inside its own renderer class.
        event.registerEntityRenderer(ModEntities.CAVE_DWELLER.get(), CaveDwellerRenderer::new);
        // The flying book is built through the static withEmissive factory rather than a
        // constructor. It is given a base texture plus a matching _emissive texture, the same
        // pattern used by the other book creatures, the firebirds and the oak tree guardian.
        event.registerEntityRenderer(ModEntities.FLYING_BOOK.get(), context -> SimpleNicoAnimalRenderer.withEmissive(
                context,
                new FlyingBookModel(context.bakeLayer(FlyingBookModel.LAYER_LOCATION)),
                0.25F,
                texture("flying_book/ntk_flying_book"),
                texture("flying_book/ntk_flying_book_emissive")
        ));
        // Each golem passes four textures in this order: wild, tamed, wild emissive, tamed
        // emissive. All four golems use 0.6F.
        event.registerEntityRenderer(ModEntities.COBBLESTONE_GOLEM.get(), context -> new NicoGolemRenderer<>(
                context,
                new CobblestoneGolemModel(context.bakeLayer(CobblestoneGolemModel.LAYER_LOCATION)),
                0.6F,
                texture("cobblestone_golem/ntk_cobblestone_golem_wild"),
                texture("cobblestone_golem/ntk_cobblestone_golem_tamed"),
                texture("cobblestone_golem/ntk_cobblestone_golem_wild_emissive"),
                texture("cobblestone_golem/ntk_cobblestone_golem_tamed_emissive")
        ));
        event.registerEntityRenderer(ModEntities.MOSSY_COBBLESTONE_GOLEM.get(), context -> new NicoGolemRenderer<>(
                context,
                new MossyCobblestoneGolemModel(context.bakeLayer(MossyCobblestoneGolemModel.LAYER_LOCATION)),
                0.6F,
                texture("mossy_cobblestone_golem/ntk_mossy_cobblestone_golem_wild"),
                texture("mossy_cobblestone_golem/ntk_mossy_cobblestone_golem_tamed"),
                texture("mossy_cobblestone_golem/ntk_mossy_cobblestone_golem_wild_emissive"),
                texture("mossy_cobblestone_golem/ntk_mossy_cobblestone_golem_tamed_emissive")
        ));
        // The deepslate golem passes null in the wild emissive slot while still giving a tamed
        // emissive texture. It is the only golem with an empty slot.
        event.registerEntityRenderer(ModEntities.DEEPSLATE_GOLEM.get(), context -> new NicoGolemRenderer<>(
                context,
                new DeepslateGolemModel(context.bakeLayer(DeepslateGolemModel.LAYER_LOCATION)),
                0.6F,
                texture("deepslate_golem/ntk_deepslate_golem_wild"),
                texture("deepslate_golem/ntk_deepslate_golem_tamed"),
                null,
                texture("deepslate_golem/ntk_deepslate_golem_tamed_emissive")
        ));
        // The magma golem repeats the same base texture in both the wild and tamed slots, and the
        // same emissive texture in both emissive slots. Its textures therefore do not vary with
        // tamed state.
        event.registerEntityRenderer(ModEntities.MAGMA_GOLEM.get(), context -> new NicoGolemRenderer<>(
                context,
                new MagmaGolemModel(context.bakeLayer(MagmaGolemModel.LAYER_LOCATION)),
                0.6F,
                texture("magma_golem/ntk_magma_golem"),
                texture("magma_golem/ntk_magma_golem"),
                texture("magma_golem/ntk_magma_golem_emissive"),
                texture("magma_golem/ntk_magma_golem_emissive")
        ));
        event.registerEntityRenderer(ModEntities.OAK_TREE_GUARDIAN.get(), context -> SimpleNicoAnimalRenderer.withEmissive(
                context,
                new OakTreeGuardianModel(context.bakeLayer(OakTreeGuardianModel.LAYER_LOCATION)),
                0.55F,
                texture("oak_tree_guardian/ntk_oak_tree_guardian"),
                texture("oak_tree_guardian/ntk_oak_tree_guardian_emissive")
        ));
        // The pale oak troot passes four textures (wild, tamed, wild emissive, tamed emissive) to
        // the plain constructor. The other glowing non-golem creatures use withEmissive with two
        // textures instead.
        event.registerEntityRenderer(ModEntities.PALE_OAK_TROOT.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new PaleOakTrootModel(context.bakeLayer(PaleOakTrootModel.LAYER_LOCATION)),
                0.25F,
                texture("pale_oak_troot/ntk_pale_oak_troot_wild"),
                texture("pale_oak_troot/ntk_pale_oak_troot_tamed"),
                texture("pale_oak_troot/ntk_pale_oak_troot_wild_emissive"),
                texture("pale_oak_troot/ntk_pale_oak_troot_tamed_emissive")
        ));
        // The book curserer follows the same withEmissive pattern as the flying book, with its own
        // base and emissive textures.
        event.registerEntityRenderer(ModEntities.BOOK_CURSERER.get(), context -> SimpleNicoAnimalRenderer.withEmissive(
                context,
                new BookCursererModel(context.bakeLayer(BookCursererModel.LAYER_LOCATION)),
                0.35F,
                texture("book_curserer/ntk_book_curserer"),
                texture("book_curserer/ntk_book_curserer_emissive")
        ));
        event.registerEntityRenderer(ModEntities.CURSED_FLYING_BOOK.get(), context -> SimpleNicoAnimalRenderer.withEmissive(
                context,
                new CursedFlyingBookModel(context.bakeLayer(CursedFlyingBookModel.LAYER_LOCATION)),
                0.25F,
                texture("cursed_flying_book/ntk_cursed_flying_book"),
                texture("cursed_flying_book/ntk_cursed_flying_book_emissive")
        ));
        event.registerEntityRenderer(ModEntities.ENCHANTED_FLYING_BOOK.get(), context -> SimpleNicoAnimalRenderer.withEmissive(
                context,
                new EnchantedFlyingBookModel(context.bakeLayer(EnchantedFlyingBookModel.LAYER_LOCATION)),
                0.25F,
                texture("enchanted_flying_book/ntk_enchanted_flying_book"),
                texture("enchanted_flying_book/ntk_enchanted_flying_book_emissive")
        ));
        // The firebird and soul firebird both pass 0.18F and the same base-plus-emissive pair of
        // textures, differing only in their folder.
        event.registerEntityRenderer(ModEntities.FIREBIRD.get(), context -> SimpleNicoAnimalRenderer.withEmissive(
                context,
                new FirebirdModel(context.bakeLayer(FirebirdModel.LAYER_LOCATION)),
                0.18F,
                texture("firebird/ntk_firebird"),
                texture("firebird/ntk_firebird_emissive")
        ));
        event.registerEntityRenderer(ModEntities.SOUL_FIREBIRD.get(), context -> SimpleNicoAnimalRenderer.withEmissive(
                context,
                new SoulFirebirdModel(context.bakeLayer(SoulFirebirdModel.LAYER_LOCATION)),
                0.18F,
                texture("soul_firebird/ntk_soul_firebird"),
                texture("soul_firebird/ntk_soul_firebird_emissive")
        ));
        // The forest wisp and both nether wisps point at texture files whose names end in _java,
        // and each passes a single texture.
        event.registerEntityRenderer(ModEntities.FOREST_WISP.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new ForestWispModel(context.bakeLayer(ForestWispModel.LAYER_LOCATION)),
                0.18F,
                texture("forest_wisp/ntk_forest_wisp_java")
        ));
        // The wraith passes one texture only, so it has no wild or tamed distinction in this call.
        event.registerEntityRenderer(ModEntities.WRAITH.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new WraithModel(context.bakeLayer(WraithModel.LAYER_LOCATION)),
                0.30F,
                texture("wraith/ntk_wraith")
        ));
        // The voidlet passes a wild and a tamed texture, in the same order as the opossum and the
        // dire bat.
        event.registerEntityRenderer(ModEntities.VOIDLET.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new VoidletModel(context.bakeLayer(VoidletModel.LAYER_LOCATION)),
                0.25F,
                texture("voidlet/ntk_voidlet_wild"),
                texture("voidlet/ntk_voidlet_tamed")
        ));
        event.registerEntityRenderer(ModEntities.NETHER_WISP.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new NetherWispModel(context.bakeLayer(NetherWispModel.LAYER_LOCATION)),
                0.18F,
                texture("nether_wisp/ntk_nether_wisp_java")
        ));
        event.registerEntityRenderer(ModEntities.NETHER_SOUL_WISP.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new NetherSoulWispModel(context.bakeLayer(NetherSoulWispModel.LAYER_LOCATION)),
                0.18F,
                texture("nether_soul_wisp/ntk_nether_soul_wisp_java")
        ));
        // The clam index uses the same UUID hash as the warthog, but takes the remainder by 4 and
        // adds no leading zero. A hash of 10 gives 10 % 4 = 2, which yields
        // prismarine_clam/ntk_prismarine_clam_2. Integer.MIN_VALUE also gives 0 here, so the
        // suffix stays in the range 0 to 3.
        event.registerEntityRenderer(ModEntities.PRISMARINE_CLAM.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new PrismarineClamModel(context.bakeLayer(PrismarineClamModel.LAYER_LOCATION)),
                0.25F,
                entity -> texture("prismarine_clam/ntk_prismarine_clam_" + (Math.abs(entity.getUUID().hashCode()) % 4))
        ));
        // The wandering collector passes only its wild texture, so this call supplies no tamed
        // texture for it.
        event.registerEntityRenderer(ModEntities.WANDERING_COLLECTOR.get(), context -> new SimpleNicoAnimalRenderer<>(
                context,
                new WanderingCollectorModel(context.bakeLayer(WanderingCollectorModel.LAYER_LOCATION)),
                0.35F,
                texture("wandering_collector/ntk_collector_wild")
        ));
    }

    /**
     * Builds a location in the bramenex namespace by adding the folder prefix and the .png
     * extension, which callers leave out. For example, "squirrel/ntk_squirrel_gray" becomes
     * bramenex:textures/entity/squirrel/ntk_squirrel_gray.png. The path must use only characters
     * that ResourceLocation accepts, or fromNamespaceAndPath throws.
     */
    private static ResourceLocation texture(String path) {
        return ResourceLocation.fromNamespaceAndPath("bramenex", "textures/entity/" + path + ".png");
    }
}
