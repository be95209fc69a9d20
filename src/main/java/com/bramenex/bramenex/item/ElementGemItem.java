/*
 * Defines a gem item that is fixed to one PetElement when it is constructed. Its tooltip shows
 * that element's name, a one-line English description of the element's effect and a usage hint.
 */
package com.bramenex.bramenex.item;

import com.bramenex.bramenex.data.PetElement;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class ElementGemItem extends Item {
    private final PetElement element;

    public ElementGemItem(PetElement element, Properties properties) {
        super(properties);
        this.element = element;
    }

    public PetElement element() {
        return element;
    }

    /**
     * Public and static, so the description can be fetched without a gem instance; any element
     * without its own case gets the fallback text.
     */
    public static String summaryFor(PetElement element) {
        return switch (element) {
            case HYDRO -> "Water breathing; while in water, HP/Strength/Speed are doubled.";
            case PYRO -> "Fire aura; attacks have burn chance; grants fire resistance.";
            case ECO -> "On grass/dirt-like ground, HP/Strength/Speed are doubled.";
            case AERO -> "No fall damage; attacks add knockback; Speed is doubled.";
            case LUMO -> "At night, emits light and passively heals owner/allied pets.";
            case FLUO -> "Applies random negative effects on hit; immune to negative effects.";
            case NECRO -> "One self-revive per life; revived state has doubled stats.";
            case CHRONO -> "Chance to teleport targets away; chance to negate incoming damage.";
            case CELESTO -> "Stats cycle with day/night, peaking around noon and midnight.";
            default -> "No attunement effect.";
        };
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The first and last lines are translation keys; the middle line is the fixed English text
        // from summaryFor and is not translated.
        tooltip.add(Component.translatable("tooltip.bramenex.gem.element", element.displayName()).withStyle(ChatFormatting.AQUA));
        tooltip.add(Component.literal(summaryFor(element)).withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.bramenex.gem.usage").withStyle(ChatFormatting.DARK_GRAY));
    }
}
