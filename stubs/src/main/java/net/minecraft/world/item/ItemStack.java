// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);
    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components;

    private ItemStack(Void unused) { this.item = null; this.count = 0; this.components = new IdentityHashMap<>(); }

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        this.components = new IdentityHashMap<>(this.item.components);
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(net.minecraft.tags.TagKey<Item> tag) { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag); }

    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int amount) { setCount(count + amount); }
    public void shrink(int amount) { grow(-amount); }
    public void consume(int amount, @Nullable LivingEntity entity) {
        if (entity == null || !(entity instanceof Player p && p.getAbilities().instabuild)) shrink(amount);
    }
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
    public boolean isStackable() { return getMaxStackSize() > 1 && !isDamaged(); }

    public ItemStack split(int amount) {
        int n = Math.min(amount, getCount());
        ItemStack out = copyWithCount(n);
        shrink(n);
        return out;
    }
    public ItemStack copy() { return copyWithCount(getCount()); }
    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack out = new ItemStack(item, count);
        out.components.clear();
        out.components.putAll(components);
        out.damage = damage;
        return out;
    }
    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components) && a.damage == b.damage);
    }
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // --- data components ---
    @SuppressWarnings("unchecked")
    @Nullable public <T> T get(DataComponentType<? extends T> type) { return isEmpty() ? null : (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }
    public boolean has(DataComponentType<?> type) { return !isEmpty() && components.containsKey(type); }
    @SuppressWarnings("unchecked")
    @Nullable public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (value == null) return (T) components.remove(type);
        return (T) components.put(type, value);
    }
    @SuppressWarnings("unchecked")
    @Nullable public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    // --- damage ---
    public int getMaxDamage() { return getItem().getMaxDamage(); }
    public boolean isDamageableItem() { return getMaxDamage() > 0; }
    public boolean isDamaged() { return isDamageableItem() && damage > 0; }
    public int getDamageValue() { return damage; }
    public void setDamageValue(int damage) { this.damage = Math.max(0, Math.min(damage, getMaxDamage())); }

    /** Damages the stack (not for creative players); at its max damage it breaks (shrinks by one). */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Unlike Minecraft, Unbreaking does not lower the amount, the stack is damaged on either
        // logical side, and breaking gives no break sound or particles.
        if (!isDamageableItem() || amount <= 0) return;
        if (entity instanceof Player p && p.getAbilities().instabuild) return;
        int newDamage = damage + amount;
        if (newDamage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        } else {
            damage = newDamage;
        }
    }

    // --- names ---
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }
    public boolean hasFoil() { return getItem().isFoil(this); }
    /** The hovered item's tooltip: its name, then the lines its item adds. */
    public java.util.List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        // Minecraft's tooltip also shows components such as enchantments and attribute modifiers,
        // and with advanced tooltips the durability and item id; here only the name and the item's
        // own lines appear.
        java.util.List<Component> lines = new java.util.ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    // --- use ---
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }
    /**
     * Delegates straight to the item; Minecraft first refuses adventure-mode players where the
     * stack may not be placed, and awards a use statistic after a use.
     */
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }
    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    // --- NBT ---
    /** {id, count, components:{...}}: components with a codec, plus the damage. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag comps = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet()) {
            // Only present components that differ from the item's defaults are written; Minecraft
            // also records a default component removed from the stack, which this stub loses on
            // save.
            if (e.getValue().equals(item.components.get(e.getKey()))) continue;
            Tag encoded = encode(e.getKey(), e.getValue());
            ResourceLocation key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
            if (encoded != null && key != null) comps.put(key.toString(), encoded);
        }
        if (damage > 0) comps.putInt("minecraft:damage", damage);
        if (!comps.isEmpty()) tag.put("components", comps);
        return tag;
    }
    public Tag saveOptional(HolderLookup.Provider registries) { return isEmpty() ? new CompoundTag() : save(registries); }

    @SuppressWarnings("unchecked")
    @Nullable private static <T> Tag encode(DataComponentType<T> type, Object value) {
        Codec<T> codec = type.codec();
        return codec == null ? null : codec.write((T) value);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (tag.isEmpty() || !tag.contains("id")) return EMPTY;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        if (item == null || item == Items.AIR) return EMPTY;
        ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        CompoundTag comps = tag.getCompound("components");
        for (String key : comps.getAllKeys()) {
            if (key.equals("minecraft:damage")) { stack.damage = comps.getInt(key); continue; }
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type != null && type.codec() != null) stack.components.put(type, type.codec().read(comps.get(key)));
        }
        return stack;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
