// Stand-in for Minecraft's Blocks (the vanilla blocks the mod and the flat world name, plus the members of the stand-in's block tags).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

/**
 * Every entry is a bare Block with one state and the default stone sound, unlike Minecraft, where
 * many are subclasses with their own states, sounds and behaviour.
 */
public class Blocks {
    public static final Block AIR = register("air", BlockBehaviour.Properties.of().air());
    public static final Block VOID_AIR = register("void_air", BlockBehaviour.Properties.of().air());
    /**
     * A bare Block rather than Minecraft's LiquidBlock, so its state carries no fluid level.
     */
    public static final Block WATER = register("water", BlockBehaviour.Properties.of().strength(100.0F).liquid(Fluids.WATER));
    public static final Block LAVA = register("lava", BlockBehaviour.Properties.of().strength(100.0F).liquid(Fluids.LAVA));
    /**
     * noCollission lets every entity pass through, unlike Minecraft, where powder snow holds up
     * falling blocks and wearers of leather boots.
     */
    public static final Block POWDER_SNOW = register("powder_snow", BlockBehaviour.Properties.of().strength(0.25F).noCollission());
    public static final Block STONE = register("stone", BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block GRANITE = register("granite", BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block DIORITE = register("diorite", BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block ANDESITE = register("andesite", BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE = register("deepslate", BlockBehaviour.Properties.of().strength(3.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block TUFF = register("tuff", BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block GRASS_BLOCK = register("grass_block", BlockBehaviour.Properties.of().strength(0.6F, 0.6F));
    public static final Block DIRT = register("dirt", BlockBehaviour.Properties.of().strength(0.5F, 0.5F));
    public static final Block COARSE_DIRT = register("coarse_dirt", BlockBehaviour.Properties.of().strength(0.5F, 0.5F));
    public static final Block PODZOL = register("podzol", BlockBehaviour.Properties.of().strength(0.5F, 0.5F));
    public static final Block ROOTED_DIRT = register("rooted_dirt", BlockBehaviour.Properties.of().strength(0.5F, 0.5F));
    public static final Block MYCELIUM = register("mycelium", BlockBehaviour.Properties.of().strength(0.6F, 0.6F));
    public static final Block MUD = register("mud", BlockBehaviour.Properties.of().strength(0.5F, 0.5F));
    public static final Block MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", BlockBehaviour.Properties.of().strength(0.7F, 0.7F));
    public static final Block MOSS_BLOCK = register("moss_block", BlockBehaviour.Properties.of().strength(0.1F, 0.1F));
    public static final Block FARMLAND = register("farmland", BlockBehaviour.Properties.of().strength(0.6F, 0.6F));
    public static final Block CLAY = register("clay", BlockBehaviour.Properties.of().strength(0.6F, 0.6F));
    /**
     * Sand does not fall here, unlike Minecraft's falling sand block.
     */
    public static final Block SAND = register("sand", BlockBehaviour.Properties.of().strength(0.5F, 0.5F));
    public static final Block RED_SAND = register("red_sand", BlockBehaviour.Properties.of().strength(0.5F, 0.5F));
    public static final Block SANDSTONE = register("sandstone", BlockBehaviour.Properties.of().strength(0.8F, 0.8F).requiresCorrectToolForDrops());
    public static final Block RED_SANDSTONE = register("red_sandstone", BlockBehaviour.Properties.of().strength(0.8F, 0.8F).requiresCorrectToolForDrops());
    public static final Block TERRACOTTA = register("terracotta", BlockBehaviour.Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops());
    public static final Block COBBLESTONE = register("cobblestone", BlockBehaviour.Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", BlockBehaviour.Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block SNOW_BLOCK = register("snow_block", BlockBehaviour.Properties.of().strength(0.2F, 0.2F));
    /**
     * Properties here carry no friction, unlike Minecraft, which gives ice a friction of 0.98.
     */
    public static final Block ICE = register("ice", BlockBehaviour.Properties.of().strength(0.5F, 0.5F));
    public static final Block PACKED_ICE = register("packed_ice", BlockBehaviour.Properties.of().strength(0.5F, 0.5F));
    public static final Block BLUE_ICE = register("blue_ice", BlockBehaviour.Properties.of().strength(2.8F, 2.8F).requiresCorrectToolForDrops());
    public static final Block NETHERRACK = register("netherrack", BlockBehaviour.Properties.of().strength(0.4F, 0.4F).requiresCorrectToolForDrops());
    public static final Block BASALT = register("basalt", BlockBehaviour.Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops());
    public static final Block BLACKSTONE = register("blackstone", BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    /**
     * No light emission or damage to entities standing on it, unlike Minecraft.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", BlockBehaviour.Properties.of().strength(0.5F, 0.5F).requiresCorrectToolForDrops());
    public static final Block NETHER_WART_BLOCK = register("nether_wart_block", BlockBehaviour.Properties.of().strength(1.0F, 1.0F));
    public static final Block WARPED_WART_BLOCK = register("warped_wart_block", BlockBehaviour.Properties.of().strength(1.0F, 1.0F));
    /**
     * Emits no light here; in Minecraft it gives light level 15.
     */
    public static final Block SHROOMLIGHT = register("shroomlight", BlockBehaviour.Properties.of().strength(1.0F, 1.0F));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", BlockBehaviour.Properties.of().strength(30.0F, 1200.0F).requiresCorrectToolForDrops());
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", BlockBehaviour.Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", BlockBehaviour.Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block COAL_ORE = register("coal_ore", BlockBehaviour.Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", BlockBehaviour.Properties.of().strength(4.5F, 3.0F).requiresCorrectToolForDrops());
    public static final Block IRON_ORE = register("iron_ore", BlockBehaviour.Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", BlockBehaviour.Properties.of().strength(4.5F, 3.0F).requiresCorrectToolForDrops());
    public static final Block COPPER_ORE = register("copper_ore", BlockBehaviour.Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", BlockBehaviour.Properties.of().strength(4.5F, 3.0F).requiresCorrectToolForDrops());
    public static final Block GOLD_ORE = register("gold_ore", BlockBehaviour.Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", BlockBehaviour.Properties.of().strength(4.5F, 3.0F).requiresCorrectToolForDrops());
    public static final Block REDSTONE_ORE = register("redstone_ore", BlockBehaviour.Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", BlockBehaviour.Properties.of().strength(4.5F, 3.0F).requiresCorrectToolForDrops());
    public static final Block LAPIS_ORE = register("lapis_ore", BlockBehaviour.Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", BlockBehaviour.Properties.of().strength(4.5F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DIAMOND_ORE = register("diamond_ore", BlockBehaviour.Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", BlockBehaviour.Properties.of().strength(4.5F, 3.0F).requiresCorrectToolForDrops());
    public static final Block EMERALD_ORE = register("emerald_ore", BlockBehaviour.Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", BlockBehaviour.Properties.of().strength(4.5F, 3.0F).requiresCorrectToolForDrops());
    /**
     * No axis property here, unlike Minecraft's logs, which can lie along any of three axes.
     */
    public static final Block OAK_LOG = register("oak_log", BlockBehaviour.Properties.of().strength(2.0F, 2.0F));
    public static final Block BIRCH_LOG = register("birch_log", BlockBehaviour.Properties.of().strength(2.0F, 2.0F));
    public static final Block SPRUCE_LOG = register("spruce_log", BlockBehaviour.Properties.of().strength(2.0F, 2.0F));
    public static final Block OAK_PLANKS = register("oak_planks", BlockBehaviour.Properties.of().strength(2.0F, 3.0F));
    /**
     * No block entity, so this chest holds no items, unlike Minecraft's ChestBlock.
     */
    public static final Block CHEST = register("chest", BlockBehaviour.Properties.of().strength(2.5F, 2.5F));
    public static final Block TRAPPED_CHEST = register("trapped_chest", BlockBehaviour.Properties.of().strength(2.5F, 2.5F));
    public static final Block CARVED_PUMPKIN = register("carved_pumpkin", BlockBehaviour.Properties.of().strength(1.0F, 1.0F));

    private static Block register(String name, BlockBehaviour.Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, name, new Block(properties));
    }
}
