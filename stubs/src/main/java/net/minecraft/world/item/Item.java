// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final int maxStackSize;
    private final int maxDamage;
    final Map<DataComponentType<?>, Object> components;
    @Nullable private String descriptionId;

    public Item(Properties properties) {
        this.maxDamage = properties.maxDamage;
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
        this.components = new IdentityHashMap<>(properties.components);
    }

    @Override public Item asItem() { return this; }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.getResourceKey(this).flatMap(BuiltInRegistries.ITEM::getHolder)
                .orElseThrow(() -> new IllegalStateException("Unregistered item " + this));
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        // Every item passes here, while Minecraft's Item.use starts eating when the stack has a
        // food component and the player can eat it.
        return InteractionResultHolder.pass(player.getItemInHand(usedHand));
    }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {}
    public boolean isFoil(ItemStack stack) { return false; }

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }
    public String getDescriptionId() { return getOrCreateDescriptionId(); }
    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.getPath();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};

        @Nullable default Level level() { return null; }

        static TooltipContext of(@Nullable Level level) {
            return level == null ? EMPTY : new TooltipContext() {
                @Override public Level level() { return level; }
            };
        }
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        final Map<DataComponentType<?>, Object> components = new IdentityHashMap<>();

        public Properties stacksTo(int maxStackSize) { this.maxStackSize = maxStackSize; return this; }
        public Properties durability(int maxDamage) { this.maxDamage = maxDamage; this.maxStackSize = 1; return this; }
        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food); }
        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
    }
}
