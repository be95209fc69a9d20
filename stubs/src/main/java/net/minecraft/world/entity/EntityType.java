// Stand-in for Minecraft's EntityType: vanilla types register into BuiltInRegistries.ENTITY_TYPE; types the stand-in
// has no own class for are made with the nearest vanilla superclass (e.g. cow -> Animal, husk -> Zombie).
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.animal.Turtle;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.windcharge.BreezeWindCharge;

public class EntityType<T extends Entity> {
    public static final EntityType<Allay> ALLAY = register("allay", Builder.<Allay>of(Allay::new, MobCategory.CREATURE).sized(0.35F, 0.6F));
    public static final EntityType<Armadillo> ARMADILLO = register("armadillo", Builder.<Armadillo>of(Armadillo::new, MobCategory.CREATURE).sized(0.7F, 0.65F));
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", Builder.<ArmorStand>of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F));
    public static final EntityType<Axolotl> AXOLOTL = register("axolotl", Builder.<Axolotl>of(Axolotl::new, MobCategory.AXOLOTLS).sized(0.75F, 0.42F));
    public static final EntityType<Bat> BAT = register("bat", Builder.<Bat>of(Bat::new, MobCategory.AMBIENT).sized(0.5F, 0.9F));
    public static final EntityType<Bee> BEE = register("bee", Builder.<Bee>of(Bee::new, MobCategory.CREATURE).sized(0.7F, 0.6F));
    public static final EntityType<Monster> BLAZE = register("blaze", Builder.<Monster>of(Monster::new, MobCategory.MONSTER).sized(0.6F, 1.8F).fireImmune());
    public static final EntityType<AbstractSkeleton> BOGGED = register("bogged", Builder.<AbstractSkeleton>of(AbstractSkeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<Breeze> BREEZE = register("breeze", Builder.<Breeze>of(Breeze::new, MobCategory.MONSTER).sized(0.6F, 1.77F));
    public static final EntityType<BreezeWindCharge> BREEZE_WIND_CHARGE = register("breeze_wind_charge", Builder.<BreezeWindCharge>of(BreezeWindCharge::new, MobCategory.MISC).sized(0.3125F, 0.3125F));
    public static final EntityType<Camel> CAMEL = register("camel", Builder.<Camel>of(Camel::new, MobCategory.CREATURE).sized(1.7F, 2.375F));
    public static final EntityType<Animal> CAT = register("cat", Builder.<Animal>of(Animal::new, MobCategory.CREATURE).sized(0.6F, 0.7F));
    public static final EntityType<Monster> CAVE_SPIDER = register("cave_spider", Builder.<Monster>of(Monster::new, MobCategory.MONSTER).sized(0.7F, 0.5F));
    public static final EntityType<Animal> CHICKEN = register("chicken", Builder.<Animal>of(Animal::new, MobCategory.CREATURE).sized(0.4F, 0.7F));
    public static final EntityType<AbstractFish> COD = register("cod", Builder.<AbstractFish>of(AbstractFish::new, MobCategory.WATER_AMBIENT).sized(0.5F, 0.3F));
    public static final EntityType<Animal> COW = register("cow", Builder.<Animal>of(Animal::new, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<Creeper> CREEPER = register("creeper", Builder.<Creeper>of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<WaterAnimal> DOLPHIN = register("dolphin", Builder.<WaterAnimal>of(WaterAnimal::new, MobCategory.WATER_CREATURE).sized(0.9F, 0.6F));
    public static final EntityType<AbstractHorse> DONKEY = register("donkey", Builder.<AbstractHorse>of(AbstractHorse::new, MobCategory.CREATURE).sized(1.3964844F, 1.5F));
    public static final EntityType<Zombie> DROWNED = register("drowned", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Guardian> ELDER_GUARDIAN = register("elder_guardian", Builder.<Guardian>of(Guardian::new, MobCategory.MONSTER).sized(1.9975F, 1.9975F));
    public static final EntityType<Monster> ENDERMAN = register("enderman", Builder.<Monster>of(Monster::new, MobCategory.MONSTER).sized(0.6F, 2.9F));
    public static final EntityType<Monster> ENDERMITE = register("endermite", Builder.<Monster>of(Monster::new, MobCategory.MONSTER).sized(0.4F, 0.3F));
    public static final EntityType<Evoker> EVOKER = register("evoker", Builder.<Evoker>of(Evoker::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Animal> FOX = register("fox", Builder.<Animal>of(Animal::new, MobCategory.CREATURE).sized(0.6F, 0.7F));
    public static final EntityType<Frog> FROG = register("frog", Builder.<Frog>of(Frog::new, MobCategory.CREATURE).sized(0.5F, 0.5F));
    public static final EntityType<FlyingMob> GHAST = register("ghast", Builder.<FlyingMob>of(FlyingMob::new, MobCategory.MONSTER).sized(4.0F, 4.0F).fireImmune());
    public static final EntityType<Squid> GLOW_SQUID = register("glow_squid", Builder.<Squid>of(Squid::new, MobCategory.UNDERGROUND_WATER_CREATURE).sized(0.8F, 0.8F));
    public static final EntityType<Animal> GOAT = register("goat", Builder.<Animal>of(Animal::new, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<Guardian> GUARDIAN = register("guardian", Builder.<Guardian>of(Guardian::new, MobCategory.MONSTER).sized(0.85F, 0.85F));
    public static final EntityType<Hoglin> HOGLIN = register("hoglin", Builder.<Hoglin>of(Hoglin::new, MobCategory.MONSTER).sized(1.3964844F, 1.4F));
    public static final EntityType<AbstractHorse> HORSE = register("horse", Builder.<AbstractHorse>of(AbstractHorse::new, MobCategory.CREATURE).sized(1.3964844F, 1.6F));
    public static final EntityType<Zombie> HUSK = register("husk", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Interaction> INTERACTION = register("interaction", Builder.<Interaction>of(Interaction::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).eyeHeight(0.2125F));
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", Builder.<IronGolem>of(IronGolem::new, MobCategory.MISC).sized(1.4F, 2.7F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<AbstractHorse> LLAMA = register("llama", Builder.<AbstractHorse>of(AbstractHorse::new, MobCategory.CREATURE).sized(0.9F, 1.87F));
    public static final EntityType<Slime> MAGMA_CUBE = register("magma_cube", Builder.<Slime>of(Slime::new, MobCategory.MONSTER).sized(0.52F, 0.52F).fireImmune());
    public static final EntityType<Marker> MARKER = register("marker", Builder.<Marker>of(Marker::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<Animal> MOOSHROOM = register("mooshroom", Builder.<Animal>of(Animal::new, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<AbstractHorse> MULE = register("mule", Builder.<AbstractHorse>of(AbstractHorse::new, MobCategory.CREATURE).sized(1.3964844F, 1.6F));
    public static final EntityType<Animal> OCELOT = register("ocelot", Builder.<Animal>of(Animal::new, MobCategory.CREATURE).sized(0.6F, 0.7F));
    public static final EntityType<Animal> PANDA = register("panda", Builder.<Animal>of(Animal::new, MobCategory.CREATURE).sized(1.3F, 1.25F));
    public static final EntityType<Parrot> PARROT = register("parrot", Builder.<Parrot>of(Parrot::new, MobCategory.CREATURE).sized(0.5F, 0.9F));
    public static final EntityType<Phantom> PHANTOM = register("phantom", Builder.<Phantom>of(Phantom::new, MobCategory.MONSTER).sized(0.9F, 0.5F));
    public static final EntityType<Pig> PIG = register("pig", Builder.<Pig>of(Pig::new, MobCategory.CREATURE).sized(0.9F, 0.9F));
    public static final EntityType<AbstractPiglin> PIGLIN = register("piglin", Builder.<AbstractPiglin>of(AbstractPiglin::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<AbstractPiglin> PIGLIN_BRUTE = register("piglin_brute", Builder.<AbstractPiglin>of(AbstractPiglin::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Monster> PILLAGER = register("pillager", Builder.<Monster>of(Monster::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Animal> POLAR_BEAR = register("polar_bear", Builder.<Animal>of(Animal::new, MobCategory.CREATURE).sized(1.4F, 1.4F));
    public static final EntityType<ThrownPotion> POTION = register("potion", Builder.<ThrownPotion>of(ThrownPotion::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<AbstractFish> PUFFERFISH = register("pufferfish", Builder.<AbstractFish>of(AbstractFish::new, MobCategory.WATER_AMBIENT).sized(0.7F, 0.7F));
    public static final EntityType<Animal> RABBIT = register("rabbit", Builder.<Animal>of(Animal::new, MobCategory.CREATURE).sized(0.4F, 0.5F));
    public static final EntityType<Monster> RAVAGER = register("ravager", Builder.<Monster>of(Monster::new, MobCategory.MONSTER).sized(1.95F, 2.2F));
    public static final EntityType<AbstractFish> SALMON = register("salmon", Builder.<AbstractFish>of(AbstractFish::new, MobCategory.WATER_AMBIENT).sized(0.7F, 0.4F));
    public static final EntityType<Sheep> SHEEP = register("sheep", Builder.<Sheep>of(Sheep::new, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<Monster> SHULKER = register("shulker", Builder.<Monster>of(Monster::new, MobCategory.MONSTER).sized(1.0F, 1.0F).fireImmune());
    public static final EntityType<Monster> SILVERFISH = register("silverfish", Builder.<Monster>of(Monster::new, MobCategory.MONSTER).sized(0.4F, 0.3F));
    public static final EntityType<AbstractSkeleton> SKELETON = register("skeleton", Builder.<AbstractSkeleton>of(AbstractSkeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<AbstractHorse> SKELETON_HORSE = register("skeleton_horse", Builder.<AbstractHorse>of(AbstractHorse::new, MobCategory.CREATURE).sized(1.3964844F, 1.6F));
    public static final EntityType<Slime> SLIME = register("slime", Builder.<Slime>of(Slime::new, MobCategory.MONSTER).sized(0.52F, 0.52F));
    public static final EntityType<Sniffer> SNIFFER = register("sniffer", Builder.<Sniffer>of(Sniffer::new, MobCategory.CREATURE).sized(1.9F, 1.75F));
    public static final EntityType<AbstractGolem> SNOW_GOLEM = register("snow_golem", Builder.<AbstractGolem>of(AbstractGolem::new, MobCategory.MISC).sized(0.7F, 1.9F));
    public static final EntityType<Monster> SPIDER = register("spider", Builder.<Monster>of(Monster::new, MobCategory.MONSTER).sized(1.4F, 0.9F));
    public static final EntityType<Squid> SQUID = register("squid", Builder.<Squid>of(Squid::new, MobCategory.WATER_CREATURE).sized(0.8F, 0.8F));
    public static final EntityType<AbstractSkeleton> STRAY = register("stray", Builder.<AbstractSkeleton>of(AbstractSkeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<Strider> STRIDER = register("strider", Builder.<Strider>of(Strider::new, MobCategory.CREATURE).sized(0.9F, 1.7F).fireImmune());
    public static final EntityType<AbstractFish> TADPOLE = register("tadpole", Builder.<AbstractFish>of(AbstractFish::new, MobCategory.CREATURE).sized(0.4F, 0.3F));
    public static final EntityType<AbstractFish> TROPICAL_FISH = register("tropical_fish", Builder.<AbstractFish>of(AbstractFish::new, MobCategory.WATER_AMBIENT).sized(0.5F, 0.4F));
    public static final EntityType<Turtle> TURTLE = register("turtle", Builder.<Turtle>of(Turtle::new, MobCategory.CREATURE).sized(1.2F, 0.4F));
    public static final EntityType<Vex> VEX = register("vex", Builder.<Vex>of(Vex::new, MobCategory.MONSTER).sized(0.4F, 0.8F).fireImmune());
    public static final EntityType<Villager> VILLAGER = register("villager", Builder.<Villager>of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<Monster> VINDICATOR = register("vindicator", Builder.<Monster>of(Monster::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<AbstractVillager> WANDERING_TRADER = register("wandering_trader", Builder.<AbstractVillager>of(AbstractVillager::new, MobCategory.CREATURE).sized(0.6F, 1.95F));
    public static final EntityType<Monster> WARDEN = register("warden", Builder.<Monster>of(Monster::new, MobCategory.MONSTER).sized(0.9F, 2.9F).fireImmune());
    public static final EntityType<Witch> WITCH = register("witch", Builder.<Witch>of(Witch::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<AbstractSkeleton> WITHER_SKELETON = register("wither_skeleton", Builder.<AbstractSkeleton>of(AbstractSkeleton::new, MobCategory.MONSTER).sized(0.7F, 2.4F).fireImmune());
    public static final EntityType<Animal> WOLF = register("wolf", Builder.<Animal>of(Animal::new, MobCategory.CREATURE).sized(0.6F, 0.85F));
    public static final EntityType<Monster> ZOGLIN = register("zoglin", Builder.<Monster>of(Monster::new, MobCategory.MONSTER).sized(1.3964844F, 1.4F));
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<AbstractHorse> ZOMBIE_HORSE = register("zombie_horse", Builder.<AbstractHorse>of(AbstractHorse::new, MobCategory.CREATURE).sized(1.3964844F, 1.6F));
    public static final EntityType<Zombie> ZOMBIE_VILLAGER = register("zombie_villager", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Zombie> ZOMBIFIED_PIGLIN = register("zombified_piglin", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).fireImmune());
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).noSave());

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune, serialize;
    @Nullable private String descriptionId;

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, builder.build(id));
    }

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune, boolean serialize) {
        this.factory = factory; this.category = category; this.dimensions = dimensions; this.fireImmune = fireImmune; this.serialize = serialize;
    }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    /**
     * Skips the game's feature-flag check, so a type whose feature is disabled in the world is
     * still created.
     */
    @Nullable public T create(Level level) { return factory.create(this, level); }

    /** Creates the entity at the block, lets it finalize its spawn and adds it to the level. */
    @Nullable public T spawn(ServerLevel level, BlockPos pos, MobSpawnType spawnType) {
        T entity = create(level);
        if (entity == null) return null;
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), spawnType, null);
        // Unlike the game's spawn, which adds the entity with its passengers and returns it
        // whatever the add reports, this adds only the entity and gives null when the level
        // refuses it.
        return level.addFreshEntity(entity) ? entity : null;
    }

    public MobCategory getCategory() { return category; }
    public EntityDimensions getDimensions() { return dimensions; }
    public boolean fireImmune() { return fireImmune; }
    public boolean canSerialize() { return serialize; }
    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            descriptionId = key == null ? "entity.unregistered_sadface" : "entity." + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
        return descriptionId;
    }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    public String toShortString() {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return key == null ? "unregistered" : key.getPath();
    }
    @Override public String toString() { return getDescriptionId(); }

    public interface EntityFactory<T extends Entity> {
        @Nullable T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune, serialize = true;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((t, l) -> null, category); }

        public Builder<T> sized(float width, float height) { dimensions = EntityDimensions.scalable(width, height); return this; }
        public Builder<T> eyeHeight(float eyeHeight) { dimensions = dimensions.withEyeHeight(eyeHeight); return this; }
        public Builder<T> fireImmune() { fireImmune = true; return this; }
        public Builder<T> noSave() { serialize = false; return this; }
        /** Network tracking is not rebuilt: accepted and dropped. */
        public Builder<T> clientTrackingRange(int range) { return this; }
        public Builder<T> updateInterval(int interval) { return this; }
        /**
         * The id is ignored here, whereas the game's build passes it to a data-fixer type lookup
         * for types that save.
         */
        public EntityType<T> build(String id) { return new EntityType<>(factory, category, dimensions, fireImmune, serialize); }
    }
}
