// Stand-in for Minecraft's AttributeSupplier: the default attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> instances;

    AttributeSupplier(Map<Holder<Attribute>, Double> instances) { this.instances = Map.copyOf(instances); }

    public static Builder builder() { return new Builder(); }

    private double base(Holder<Attribute> attribute) {
        Double v = instances.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        return v;
    }
    public double getValue(Holder<Attribute> attribute) { return attribute.value().sanitizeValue(base(attribute)); }
    public double getBaseValue(Holder<Attribute> attribute) { return base(attribute); }
    public boolean hasAttribute(Holder<Attribute> attribute) { return instances.containsKey(attribute); }
    @Nullable public AttributeInstance createInstance(Holder<Attribute> attribute) {
        Double v = instances.get(attribute);
        return v == null ? null : new AttributeInstance(attribute, v);
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> builder = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { builder.put(attribute, attribute.value().getDefaultValue()); return this; }
        public Builder add(Holder<Attribute> attribute, double value) { builder.put(attribute, value); return this; }
        public boolean hasAttribute(Holder<Attribute> attribute) { return builder.containsKey(attribute); }
        public AttributeSupplier build() { return new AttributeSupplier(builder); }
    }
}
