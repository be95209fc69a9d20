// Stand-in for Minecraft's DataComponents (the components the mod uses; their value classes live in world.item / world.food).
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            ResourceLocation.withDefaultNamespace("custom_data"), DataComponentType.<CustomData>builder().persistent(CustomData.CODEC).build());
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name");
    public static final DataComponentType<FoodProperties> FOOD = register("food");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents");

    private DataComponents() {}

    /**
     * These types are built with no codec, so codec() gives null for custom_name, food and
     * potion_contents, unlike Minecraft, where each of them has a persistent codec.
     */
    private static <T> DataComponentType<T> register(String name) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name), DataComponentType.<T>builder().build());
    }
}
