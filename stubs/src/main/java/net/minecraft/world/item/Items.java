// Stand-in for Minecraft's Items (the vanilla items the mod names, and an item for each stand-in block).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers only some of the game's items, each as a plain Item or BlockItem. The hoes, pickaxes
 * and shears have durability but no tool tier, mining speed or use action. The name tag, saddle
 * and splash potion lack the use behaviour they have in the game.
 */
public class Items {
    /**
     * This is a plain item here, whereas in the game AIR is the air block's item.
     */
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item APPLE = register("apple", new Item(new Item.Properties().food(food(4, 0.3F, false))));
    public static final Item BAKED_POTATO = register("baked_potato", new Item(new Item.Properties().food(food(5, 0.6F, false))));
    public static final Item BEETROOT = register("beetroot", new Item(new Item.Properties().food(food(1, 0.6F, false))));
    public static final Item BREAD = register("bread", new Item(new Item.Properties().food(food(5, 0.6F, false))));
    public static final Item CARROT = register("carrot", new Item(new Item.Properties().food(food(3, 0.6F, false))));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties().food(food(8, 0.8F, false))));
    public static final Item COOKED_CHICKEN = register("cooked_chicken", new Item(new Item.Properties().food(food(6, 0.6F, false))));
    public static final Item COOKED_COD = register("cooked_cod", new Item(new Item.Properties().food(food(5, 0.6F, false))));
    public static final Item COOKED_MUTTON = register("cooked_mutton", new Item(new Item.Properties().food(food(6, 0.8F, false))));
    public static final Item COOKED_PORKCHOP = register("cooked_porkchop", new Item(new Item.Properties().food(food(8, 0.8F, false))));
    public static final Item COOKED_SALMON = register("cooked_salmon", new Item(new Item.Properties().food(food(6, 0.8F, false))));
    /**
     * The game's dried kelp is eaten faster than other food, but this stub keeps the default
     * eating time.
     */
    public static final Item DRIED_KELP = register("dried_kelp", new Item(new Item.Properties().food(food(1, 0.3F, false))));
    /**
     * Unlike the game's golden apple, eating it here gives no regeneration or absorption.
     */
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties().food(food(4, 1.2F, true))));
    public static final Item GOLDEN_CARROT = register("golden_carrot", new Item(new Item.Properties().food(food(6, 1.2F, false))));
    public static final Item MELON_SLICE = register("melon_slice", new Item(new Item.Properties().food(food(2, 0.3F, false))));
    public static final Item POTATO = register("potato", new Item(new Item.Properties().food(food(1, 0.3F, false))));
    public static final Item PUMPKIN_PIE = register("pumpkin_pie", new Item(new Item.Properties().food(food(8, 0.3F, false))));
    public static final Item DIAMOND_HOE = register("diamond_hoe", new Item(new Item.Properties().durability(1561)));
    public static final Item GOLDEN_HOE = register("golden_hoe", new Item(new Item.Properties().durability(32)));
    public static final Item IRON_HOE = register("iron_hoe", new Item(new Item.Properties().durability(250)));
    public static final Item SHEARS = register("shears", new Item(new Item.Properties().durability(238)));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().durability(250)));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new Item(new Item.Properties().durability(131)));
    public static final Item STONE_HOE = register("stone_hoe", new Item(new Item.Properties().durability(131)));
    public static final Item WOODEN_HOE = register("wooden_hoe", new Item(new Item.Properties().durability(59)));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item NAME_TAG = register("name_tag", new Item(new Item.Properties()));
    public static final Item SADDLE = register("saddle", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SPLASH_POTION = register("splash_potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item GRANITE = registerBlock(Blocks.GRANITE);
    public static final Item DIORITE = registerBlock(Blocks.DIORITE);
    public static final Item ANDESITE = registerBlock(Blocks.ANDESITE);
    public static final Item DEEPSLATE = registerBlock(Blocks.DEEPSLATE);
    public static final Item TUFF = registerBlock(Blocks.TUFF);
    public static final Item GRASS_BLOCK = registerBlock(Blocks.GRASS_BLOCK);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item COARSE_DIRT = registerBlock(Blocks.COARSE_DIRT);
    public static final Item PODZOL = registerBlock(Blocks.PODZOL);
    public static final Item ROOTED_DIRT = registerBlock(Blocks.ROOTED_DIRT);
    public static final Item MYCELIUM = registerBlock(Blocks.MYCELIUM);
    public static final Item MUD = registerBlock(Blocks.MUD);
    public static final Item MUDDY_MANGROVE_ROOTS = registerBlock(Blocks.MUDDY_MANGROVE_ROOTS);
    public static final Item MOSS_BLOCK = registerBlock(Blocks.MOSS_BLOCK);
    public static final Item CLAY = registerBlock(Blocks.CLAY);
    public static final Item SAND = registerBlock(Blocks.SAND);
    public static final Item RED_SAND = registerBlock(Blocks.RED_SAND);
    public static final Item SANDSTONE = registerBlock(Blocks.SANDSTONE);
    public static final Item RED_SANDSTONE = registerBlock(Blocks.RED_SANDSTONE);
    public static final Item TERRACOTTA = registerBlock(Blocks.TERRACOTTA);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item MOSSY_COBBLESTONE = registerBlock(Blocks.MOSSY_COBBLESTONE);
    public static final Item SNOW_BLOCK = registerBlock(Blocks.SNOW_BLOCK);
    public static final Item ICE = registerBlock(Blocks.ICE);
    public static final Item PACKED_ICE = registerBlock(Blocks.PACKED_ICE);
    public static final Item BLUE_ICE = registerBlock(Blocks.BLUE_ICE);
    public static final Item NETHERRACK = registerBlock(Blocks.NETHERRACK);
    public static final Item BASALT = registerBlock(Blocks.BASALT);
    public static final Item BLACKSTONE = registerBlock(Blocks.BLACKSTONE);
    public static final Item MAGMA_BLOCK = registerBlock(Blocks.MAGMA_BLOCK);
    public static final Item NETHER_WART_BLOCK = registerBlock(Blocks.NETHER_WART_BLOCK);
    public static final Item WARPED_WART_BLOCK = registerBlock(Blocks.WARPED_WART_BLOCK);
    public static final Item SHROOMLIGHT = registerBlock(Blocks.SHROOMLIGHT);
    /**
     * The game makes this item fire resistant, but this stub gives it default properties.
     */
    public static final Item ANCIENT_DEBRIS = registerBlock(Blocks.ANCIENT_DEBRIS);
    public static final Item NETHER_QUARTZ_ORE = registerBlock(Blocks.NETHER_QUARTZ_ORE);
    public static final Item NETHER_GOLD_ORE = registerBlock(Blocks.NETHER_GOLD_ORE);
    public static final Item COAL_ORE = registerBlock(Blocks.COAL_ORE);
    public static final Item DEEPSLATE_COAL_ORE = registerBlock(Blocks.DEEPSLATE_COAL_ORE);
    public static final Item IRON_ORE = registerBlock(Blocks.IRON_ORE);
    public static final Item DEEPSLATE_IRON_ORE = registerBlock(Blocks.DEEPSLATE_IRON_ORE);
    public static final Item COPPER_ORE = registerBlock(Blocks.COPPER_ORE);
    public static final Item DEEPSLATE_COPPER_ORE = registerBlock(Blocks.DEEPSLATE_COPPER_ORE);
    public static final Item GOLD_ORE = registerBlock(Blocks.GOLD_ORE);
    public static final Item DEEPSLATE_GOLD_ORE = registerBlock(Blocks.DEEPSLATE_GOLD_ORE);
    public static final Item REDSTONE_ORE = registerBlock(Blocks.REDSTONE_ORE);
    public static final Item DEEPSLATE_REDSTONE_ORE = registerBlock(Blocks.DEEPSLATE_REDSTONE_ORE);
    public static final Item LAPIS_ORE = registerBlock(Blocks.LAPIS_ORE);
    public static final Item DEEPSLATE_LAPIS_ORE = registerBlock(Blocks.DEEPSLATE_LAPIS_ORE);
    public static final Item DIAMOND_ORE = registerBlock(Blocks.DIAMOND_ORE);
    public static final Item DEEPSLATE_DIAMOND_ORE = registerBlock(Blocks.DEEPSLATE_DIAMOND_ORE);
    public static final Item EMERALD_ORE = registerBlock(Blocks.EMERALD_ORE);
    public static final Item DEEPSLATE_EMERALD_ORE = registerBlock(Blocks.DEEPSLATE_EMERALD_ORE);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item BIRCH_LOG = registerBlock(Blocks.BIRCH_LOG);
    public static final Item SPRUCE_LOG = registerBlock(Blocks.SPRUCE_LOG);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS);
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item TRAPPED_CHEST = registerBlock(Blocks.TRAPPED_CHEST);
    public static final Item CARVED_PUMPKIN = registerBlock(Blocks.CARVED_PUMPKIN);

    private static FoodProperties food(int nutrition, float saturationModifier, boolean alwaysEdible) {
        FoodProperties.Builder builder = new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturationModifier);
        return (alwaysEdible ? builder.alwaysEdible() : builder).build();
    }

    private static Item register(String name, Item item) { return Registry.register(BuiltInRegistries.ITEM, name, item); }

    private static Item registerBlock(Block block) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties()));
    }
}
