// Stand-in for Minecraft's MobEffect.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only a category, a colour, a description id and attribute modifiers; unlike the game's
 * class, it has no per-tick or instant effect logic such as applyEffectTick.
 */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private String descriptionId;
    private final Map<Holder<Attribute>, AttributeTemplate> attributeModifiers = new LinkedHashMap<>();

    private record AttributeTemplate(ResourceLocation id, double amount, AttributeModifier.Operation operation) {}

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }
    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }
    public String getDescriptionId() {
        if (descriptionId == null) {
            var key = BuiltInRegistries.MOB_EFFECT.getKey(this);
            descriptionId = key == null ? "effect.unregistered_sadface" : "effect." + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
        return descriptionId;
    }
    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeTemplate(id, amount, operation));
        return this;
    }
    /** The effect's modifiers, scaled by amplifier + 1, as the game applies them while the effect lasts. */
    public void addAttributeModifiers(AttributeMap attributes, int amplifier) {
        attributeModifiers.forEach((attribute, t) -> {
            AttributeInstance instance = attributes.getInstance(attribute);
            if (instance != null) {
                instance.removeModifier(t.id());
                instance.addTransientModifier(new AttributeModifier(t.id(), t.amount() * (amplifier + 1), t.operation()));
            }
        });
    }
    public void removeAttributeModifiers(AttributeMap attributes) {
        attributeModifiers.forEach((attribute, t) -> {
            AttributeInstance instance = attributes.getInstance(attribute);
            if (instance != null) instance.removeModifier(t.id());
        });
    }
    public Component getDisplayName() { return Component.translatable(getDescriptionId()); }
}
