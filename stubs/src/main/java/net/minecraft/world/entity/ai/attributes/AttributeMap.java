// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, created from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    /**
     * Instances made here get no change callback, so unlike the game's map no changed attribute is
     * recorded for syncing.
     */
    @Nullable public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, supplier::createInstance);
    }
    public boolean hasAttribute(Holder<Attribute> attribute) { return attributes.get(attribute) != null || supplier.hasAttribute(attribute); }
    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance i = attributes.get(attribute);
        return i != null ? i.getValue() : supplier.getValue(attribute);
    }
    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance i = attributes.get(attribute);
        return i != null ? i.getBaseValue() : supplier.getBaseValue(attribute);
    }
}
