// Stand-in for Minecraft's PoiTypes.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class PoiTypes {
    public static final ResourceKey<PoiType> ARMORER = register("armorer", 1, 1);
    public static final ResourceKey<PoiType> BUTCHER = register("butcher", 1, 1);
    public static final ResourceKey<PoiType> CARTOGRAPHER = register("cartographer", 1, 1);
    public static final ResourceKey<PoiType> CLERIC = register("cleric", 1, 1);
    public static final ResourceKey<PoiType> FARMER = register("farmer", 1, 1);
    public static final ResourceKey<PoiType> FISHERMAN = register("fisherman", 1, 1);
    public static final ResourceKey<PoiType> FLETCHER = register("fletcher", 1, 1);
    public static final ResourceKey<PoiType> LEATHERWORKER = register("leatherworker", 1, 1);
    public static final ResourceKey<PoiType> LIBRARIAN = register("librarian", 1, 1);
    public static final ResourceKey<PoiType> MASON = register("mason", 1, 1);
    public static final ResourceKey<PoiType> SHEPHERD = register("shepherd", 1, 1);
    public static final ResourceKey<PoiType> TOOLSMITH = register("toolsmith", 1, 1);
    public static final ResourceKey<PoiType> WEAPONSMITH = register("weaponsmith", 1, 1);
    public static final ResourceKey<PoiType> HOME = register("home", 1, 1);
    public static final ResourceKey<PoiType> MEETING = register("meeting", 32, 6);
    public static final ResourceKey<PoiType> BEEHIVE = register("beehive", 0, 1);
    public static final ResourceKey<PoiType> BEE_NEST = register("bee_nest", 0, 1);
    public static final ResourceKey<PoiType> NETHER_PORTAL = register("nether_portal", 0, 1);
    public static final ResourceKey<PoiType> CRAFTER = register("crafter", 0, 1);
    public static final ResourceKey<PoiType> LODESTONE = register("lodestone", 0, 1);
    public static final ResourceKey<PoiType> LIGHTNING_ROD = register("lightning_rod", 0, 1);

    /**
     * Registers each type without any blocks, unlike Minecraft, which ties each type to block
     * states so placing them adds points.
     */
    private static ResourceKey<PoiType> register(String name, int maxTickets, int validRange) {
        ResourceKey<PoiType> key = ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, ResourceLocation.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.POINT_OF_INTEREST_TYPE, key, new PoiType(maxTickets, validRange));
        return key;
    }
}
