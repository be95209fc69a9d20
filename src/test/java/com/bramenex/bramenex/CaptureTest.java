/*
 * Drives a server player through a capture crystal's whole life in a test world, checking the
 * resulting chat messages, item data and entities. Empty crystals capture mobs into full crystals
 * that carry the mob's data. Full crystals summon pets and turn into bound empty crystals, and
 * using those recalls the pet. The helpers at the bottom build these states: crystal makes a full
 * crystal through a creative capture, summon uses it on the ground and finds the new pet, and last
 * reads the newest chat line, which most refusal checks compare against.
 */
package com.bramenex.bramenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramenex.bramenex.data.MobDexData;
import com.bramenex.bramenex.data.MobDexEntry;
import com.bramenex.bramenex.data.Nature;
import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.data.PetStats;
import com.bramenex.bramenex.data.PlayerMobDexData;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.registry.ModAttachments;
import com.bramenex.bramenex.registry.ModItems;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.entity.EntityTypeTest;

import org.junit.jupiter.api.Test;

import static net.minecraft.world.InteractionHand.MAIN_HAND;

class CaptureTest {
    /**
     * The player holds two crystals so the test can see one used up: the full crystal lands in
     * inventory slot 1 and one empty crystal stays in hand. Creative mode is expected to make this
     * single click succeed.
     */
    @Test
    void rightClickingAMobWithAnEmptyCrystalCapturesIt() {
        ServerPlayer p = TestGame.start("Ash");
        p.setGameMode(GameType.CREATIVE);
        Mob zombie = spawn(p, EntityType.ZOMBIE);
        zombie.setCustomName(Component.literal("Rotter"));
        zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_PICKAXE));
        zombie.setHealth(11);
        zombie.getPersistentData().putString("Mark", "kept");
        p.setItemInHand(MAIN_HAND, new ItemStack(ModItems.EMPTY_CAPTURE_CRYSTAL.get(), 2));

        p.interactOn(zombie, MAIN_HAND);

        assertTrue(zombie.isRemoved());
        assertTrue(p.getMainHandItem().is(empty().getItem()) && p.getMainHandItem().getCount() == 1);
        CompoundTag d = data(p.getInventory().getItem(1));
        // This checks type, name, level and float health in the crystal data. The mob's persistent
        // data is expected under NeoForgeData inside entity_nbt, and equipment is expected as a
        // list of compound tags (type 10), each holding a stack.
        assertEquals("minecraft:zombie|Rotter|1|11.0", d.getString("entity_type") + "|" + d.getString("display_name") + "|" + d.getInt("level") + "|" + d.getFloat("health"));
        assertTrue(List.of("male", "female").contains(d.getString("gender")));
        assertEquals(p.getUUID(), d.getUUID("owner"));
        assertEquals("kept", d.getCompound("entity_nbt").getCompound("NeoForgeData").getString("Mark"));
        assertEquals("iron_pickaxe", d.getList("equipment", 10).getCompound(0).getCompound("stack").getString("id").replace("minecraft:", ""));
        // A capture also fills the player's MobDex: the species counts as captured and discovered,
        // and the crystal's nature and traits count as discovered.
        PlayerMobDexData dex = p.getData(ModAttachments.PLAYER_MOBDEX);
        assertTrue(dex.hasCaptured(ResourceLocation.parse("minecraft:zombie")) && dex.hasDiscovered(ResourceLocation.parse("minecraft:zombie")));
        assertTrue(dex.discoveredNatures().contains(d.getString("nature")));
        assertTrue(dex.discoveredTraits().containsAll(Traits.parseTraitList(d.getString("traits"))));
        assertEquals("Captured Rotter!", last(p));
    }

    /**
     * Refusals are checked in order on one player, and none of the expected messages is a wait, so
     * a refused click must not start the capture cooldown.
     */
    @Test
    void captureIsRefusedForBoundCrystalsPetsOutrankingMobsBossesAndDuringTheWait() {
        ServerPlayer p = TestGame.start("Brock");
        Mob cow = spawn(p, EntityType.COW);
        ItemStack bound = empty();
        // An empty crystal that still carries pet data counts as bound and cannot capture.
        bound.set(DataComponents.CUSTOM_DATA, CustomData.of(data(crystal(p, EntityType.CHICKEN, d -> {}))));
        assertEquals("This crystal is bound to a pet. Use it to summon or recall.", click(p, bound, cow));
        Mob pet = summon(p, crystal(p, EntityType.PIG, d -> {}));
        assertEquals("That is already your pet.", click(p, empty(), pet));
        // Overwriting the owner key turns the player's own pet into another trainer's pet.
        pet.getPersistentData().putUUID(PetData.ENTITY_OWNER, UUID.randomUUID());
        assertEquals("That pet belongs to another trainer.", click(p, empty(), pet));
        // Raising the difficulty scale to 2 pushes a zombie to Rank C, above this trainer's Rank
        // D.
        p.runCommand("/bramenex difficultyscale 2");
        assertEquals("This mob is Rank C; your trainer rank is only Rank D.", click(p, empty(), spawn(p, EntityType.ZOMBIE)));
        p.runCommand("/bramenex difficultyscale 1");
        Mob warden = spawn(p, EntityType.WARDEN);
        assertEquals("Capture every other mob in the MobDex before capturing this one.", click(p, empty(), warden));
        Mob golem = spawn(p, EntityType.IRON_GOLEM);
        String answer;
        // Fresh iron golems are clicked until one is not captured. The loop only ends on a message
        // other than a capture, so successful captures must not start the wait either.
        while ((answer = click(p, empty(), golem)).startsWith("Captured")) {
            golem = spawn(p, EntityType.IRON_GOLEM);
        }
        assertTrue(answer.endsWith(" broke free of the crystal!"), answer);
        // A golem that breaks free turns on the player, and that failure then blocks captures for
        // 5 seconds.
        assertEquals(p, golem.getTarget());
        assertEquals("Wait 5 seconds before capturing again.", click(p, empty(), cow));
        // 100 ticks is the 5 seconds at 20 ticks per second. Filling the MobDex then lifts the
        // warden's lock.
        TestGame.tick(p, 100);
        p.runCommand("/bramenex fillmobdex");
        assertFalse(click(p, empty(), cow).startsWith("Wait"));
        assertFalse(click(p, empty(), warden).startsWith("Capture every"));
    }

    @Test
    void captureChanceGrowsWithMissingHealthAndShrinksWithRank() {
        ServerPlayer p = TestGame.start("Misty");
        p.runCommand("/bramenex difficultyscale 0");
        assertBetween(0.17, 0.31, rate(p, EntityType.COW, 1f));
        assertBetween(0.78, 0.89, rate(p, EntityType.COW, 0.1f));
        assertBetween(0.0, 0.06, rate(p, EntityType.IRON_GOLEM, 1f));
        assertBetween(0.19, 0.31, rate(p, EntityType.IRON_GOLEM, 0.01f));
        p.runCommand("/bramenex difficultyscale 1");
        assertBetween(0.39, 0.53, rate(p, EntityType.ZOMBIE, 0.1f));
        assertBetween(0.012, 0.068, rate(p, EntityType.IRON_GOLEM, 1f));
    }

    @Test
    void usingAFullCrystalOnABlockSummonsThePet() {
        ServerPlayer p = TestGame.start("Gary");
        ItemStack full = crystal(p, EntityType.ZOMBIE, d -> {
            d.putString("nature", "Bold");
            d.putString("attunement", PetElement.AERO.displayName());
            d.putInt("hp_pts", 3);
            d.putInt("str_pts", 2);
            d.putInt("spd_pts", 1);
        });
        CompoundTag d = data(full);
        Mob pet = summon(p, full);
        assertEquals(ground(p).above(), pet.blockPosition());
        assertEquals("Rotter", pet.getCustomName().getString());
        assertEquals(p.getUUID(), PetData.ownerOf(pet).orElseThrow());
        assertEquals("kept", pet.getPersistentData().getString("Mark"));
        MobDexEntry zombie = MobDexData.get(ResourceLocation.parse("minecraft:zombie"));
        Nature nature = Nature.byDisplayName(d.getString("nature"));
        assertEquals(PetStats.computeMaxHp(zombie.baseHp(), 3, nature), pet.getMaxHealth(), 1e-4);
        // The helper captured the mob at 55% health, so the pet comes back at 55% of its new
        // maximum.
        assertEquals(pet.getMaxHealth() * 0.55f, pet.getHealth(), 1e-3);
        assertEquals(PetStats.computeStrength(zombie.baseStrength(), 2, nature), pet.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue(), 1e-4);
        // Pets are expected to move at twice the PetStats speed.
        assertEquals(2 * PetStats.computeSpeed(zombie.baseSpeed(), 1, nature), pet.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-4);
        // The hand now holds an empty crystal bound to the pet through active_entity.
        assertTrue(p.getMainHandItem().is(empty().getItem()));
        assertEquals(pet.getUUID(), data(p.getMainHandItem()).getUUID("active_entity"));
    }

    @Test
    void summonIsRefusedForOthersCrystalsAndAFifthPet() {
        ServerPlayer p = TestGame.start("Dawn");
        p.setItemInHand(MAIN_HAND, crystal(p, EntityType.PIG, d -> d.putUUID("owner", UUID.randomUUID())));
        p.useItemOn(MAIN_HAND, ground(p), Direction.UP);
        assertEquals("You are not this crystal's owner.", last(p));
        for (int i = 0; i < 4; i++) summon(p, crystal(p, EntityType.PIG, d -> {}));
        p.setItemInHand(MAIN_HAND, crystal(p, EntityType.PIG, d -> {}));
        p.useItemOn(MAIN_HAND, ground(p), Direction.UP);
        assertEquals("You can only have 4 pets out at once.", last(p));
        assertEquals(4, pets(p).size());
    }

    @Test
    void usingABoundEmptyCrystalRecallsThePet() {
        ServerPlayer p = TestGame.start("Iris");
        Mob pet = summon(p, crystal(p, EntityType.ZOMBIE, d -> {}));
        pet.setHealth(9);
        p.useItem(MAIN_HAND);
        assertTrue(pet.isRemoved());
        CompoundTag d = data(p.getMainHandItem());
        assertTrue(isFull(p.getMainHandItem()) && !d.contains("active_entity"));
        assertEquals(9f, d.getFloat("health"));
        assertEquals("Rotter was recalled.", last(p));

        // In the second case the pet is saved and discarded, and the crystal is recalled anyway.
        // The saved copy is expected to be removed as soon as it is added back, leaving no entity
        // with the old UUID.
        Mob away = summon(p, p.getMainHandItem());
        CompoundTag saved = away.saveWithoutId(new CompoundTag());
        away.discard();
        p.useItem(MAIN_HAND);
        assertTrue(isFull(p.getMainHandItem()));
        Mob back = EntityType.ZOMBIE.create(p.serverLevel());
        back.load(saved);
        p.serverLevel().addFreshEntity(back);
        assertTrue(back.isRemoved() && p.serverLevel().getEntity(away.getUUID()) == null);
    }

    @Test
    void crystalsAreNamedAfterTheirMobAndShowThePetSheet() {
        ServerPlayer p = TestGame.start("Cilan");
        ItemStack full = crystal(p, EntityType.ZOMBIE, d -> {
            d.putBoolean("starter", true);
            d.putInt("unspent", 2);
            d.putString("attunement", "Pyro");
            d.putString("traits", "patient");
        });
        assertEquals("Capture Crystal (Rotter)", full.getHoverName().getString());
        assertTrue(full.hasFoil());
        List<String> lines = tooltip(p, full);
        for (String line : List.of("Name: Rotter", "Rank: C", "Level: 1", "HP: 11/20", "Strength: 4", "Speed: 0.23", "Type: Necro", "Nature: Boring",
                "Attunement: Pyro", "Starter", "Unspent points: 2", "Recovery: 1")) {
            assertTrue(lines.contains(line), line + " in " + lines);
        }
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("XP: 0/")) && lines.get(2).startsWith("Gender: "));
        assertFalse(empty().hasFoil());
        // An empty crystal shows only its name and a capture hint. Once bound to a live pet, it
        // shows a recall hint instead.
        assertEquals(List.of("Capture Crystal", "Right-click a mob to capture it."), tooltip(p, empty()));
        summon(p, full);
        assertTrue(tooltip(p, p.getMainHandItem()).contains("Right-click to recall your pet."));
        List<String> gem = tooltip(p, new ItemStack(ModItems.ELEMENT_GEMS.get(PetElement.PYRO).get()));
        assertEquals(List.of("Element: " + PetElement.PYRO.displayName(), "Use at the Trainer menu to attune a crystal."), List.of(gem.get(1), gem.get(3)));
        assertTrue(gem.get(2).startsWith("Fire aura"));
    }

    @Test
    void feedingAHurtPetHealsItAndUsesTheFood() {
        ServerPlayer p = TestGame.start("Brock");
        Mob pet = summon(p, crystal(p, EntityType.ZOMBIE, d -> {}));
        pet.setHealth(4);
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.BREAD, 3));
        // Bread given to a pet at 4 health adds 13.5 and leaves 2 of the 3 loaves.
        p.interactOn(pet, MAIN_HAND);
        assertEquals(4 + 13.5f, pet.getHealth(), 1e-4);
        assertEquals(2, p.getMainHandItem().getCount());
        assertEquals("Rotter was fed and healed 13.5.", last(p));
        pet.setHealth(20);
        p.interactOn(pet, MAIN_HAND);
        assertEquals(2, p.getMainHandItem().getCount());
        p.setGameMode(GameType.CREATIVE);
        pet.setHealth(1);
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.DRIED_KELP));
        p.interactOn(pet, MAIN_HAND);
        // Dried kelp from 1 health reaches 3.1, so 2.1 is healed, and creative keeps the stack at
        // 1.
        assertEquals(3.1f, pet.getHealth(), 1e-4);
        assertEquals(1, p.getMainHandItem().getCount());
        pet.getPersistentData().putUUID(PetData.ENTITY_OWNER, UUID.randomUUID());
        p.interactOn(pet, MAIN_HAND);
        assertEquals(3.1f, pet.getHealth(), 1e-4);
    }

    @Test
    void aPetThatWouldDieReturnsToItsCrystal() {
        ServerPlayer p = TestGame.start("Misty");
        Mob pet = summon(p, crystal(p, EntityType.ZOMBIE, d -> {}));
        long now = p.serverLevel().getGameTime();
        pet.hurt(pet.damageSources().generic(), 1000);
        assertTrue(pet.isRemoved());
        assertTrue(p.serverLevel().getEntities(EntityTypeTest.forClass(ItemEntity.class), e -> true).isEmpty());
        CompoundTag d = data(p.getMainHandItem());
        assertTrue(isFull(p.getMainHandItem()) && d.getFloat("max_health") == d.getFloat("health"));
        assertEquals(now + Math.round(d.getFloat("max_health") * 20), d.getLong("death_cooldown_until"));
        assertEquals("Rotter returned to its crystal.", last(p));
        // Summoning during that cooldown is refused with the time left.
        p.useItemOn(MAIN_HAND, ground(p), Direction.UP);
        assertTrue(last(p).startsWith("Your pet is recovering: "), last(p));

        Mob chick = summon(p, crystal(p, EntityType.CHICKEN, x -> {}));
        now = p.serverLevel().getGameTime();
        chick.hurt(chick.damageSources().generic(), 1000);
        // For a chicken, the expected cooldown is exactly 240 ticks after the hit.
        assertEquals(now + 240, data(p.getMainHandItem()).getLong("death_cooldown_until"));
    }

    @Test
    void whenTheOwnerDiesTheirPetsAreRecalled() {
        ServerPlayer p = TestGame.start("Gary");
        Mob pet = summon(p, crystal(p, EntityType.ZOMBIE, d -> {}));
        p.hurt(p.damageSources().generic(), 1000);
        assertTrue(pet.isRemoved());
        List<ItemStack> dropped = p.serverLevel().getEntities(EntityTypeTest.forClass(ItemEntity.class), e -> true).stream().map(ItemEntity::getItem).toList();
        assertTrue(dropped.stream().anyMatch(s -> isFull(s) && !data(s).contains("active_entity")), dropped::toString);
        assertTrue(TestGame.messages(p).contains("Rotter was recalled."));
    }

    @Test
    void storedPetsHealAndLiveCrystalsFollowTheirPet() {
        ServerPlayer p = TestGame.start("Dawn");
        ItemStack plain = crystal(p, EntityType.ZOMBIE, d -> {});
        ItemStack patient = crystal(p, EntityType.ZOMBIE, d -> {
            d.putString("traits", "patient");
            d.putInt("trait_patient", 2);
        });
        p.getInventory().setItem(1, plain);
        p.getInventory().setItem(2, patient);
        TestGame.tick(p, 100);
        assertEquals(12f, data(p.getInventory().getItem(1)).getFloat("health"), 1e-4);
        assertEquals(12.7f, data(p.getInventory().getItem(2)).getFloat("health"), 1e-4);

        Mob pet = summon(p, crystal(p, EntityType.ZOMBIE, d -> {}));
        pet.setHealth(7);
        pet.setCustomName(Component.literal("Chomp"));
        // A bound crystal mirrors its live pet: after 40 ticks it holds the pet's current health
        // and custom name.
        TestGame.tick(p, 40);
        CompoundTag d = data(p.getMainHandItem());
        assertEquals("7.0 Chomp", d.getFloat("health") + " " + d.getString("display_name"));
    }

    /**
     * Places the mob 2 blocks along +X from the player.
     */
    private static Mob spawn(ServerPlayer p, EntityType<? extends Mob> type) {
        Mob mob = type.create(p.serverLevel());
        mob.moveTo(p.getX() + 2, p.getY(), p.getZ(), 0, 0);
        p.serverLevel().addFreshEntity(mob);
        return mob;
    }

    /**
     * This fixed block at y 63, 3 blocks along +X, is the summon target, and summoned pets stand
     * on the block above it.
     */
    private static BlockPos ground(ServerPlayer p) {
        return BlockPos.containing(p.getX() + 3, 63, p.getZ());
    }

    private static ItemStack empty() {
        return new ItemStack(ModItems.EMPTY_CAPTURE_CRYSTAL.get());
    }

    /** A creative capture of a fresh "Rotter" (55% health, a mark in its data), made Boring (no stat changes) and traitless, then edited. */
    private static ItemStack crystal(ServerPlayer p, EntityType<? extends Mob> type, Consumer<CompoundTag> edit) {
        GameType mode = p.gameMode.getGameModeForPlayer();
        p.setGameMode(GameType.CREATIVE);
        Mob mob = spawn(p, type);
        mob.setCustomName(Component.literal("Rotter"));
        mob.setHealth(mob.getMaxHealth() * 0.55f);
        mob.getPersistentData().putString("Mark", "kept");
        p.setItemInHand(MAIN_HAND, empty());
        p.interactOn(mob, MAIN_HAND);
        p.setGameMode(mode);
        ItemStack full = p.getMainHandItem();
        // The crystal is taken out of the hand and handed to the caller, which decides where it
        // goes.
        p.setItemInHand(MAIN_HAND, ItemStack.EMPTY);
        CompoundTag d = data(full);
        d.putString("nature", "Boring");
        d.putString("traits", "");
        edit.accept(d);
        // data returns a copy, so edits only take effect once written back here.
        full.set(DataComponents.CUSTOM_DATA, CustomData.of(d));
        return full;
    }

    private static Mob summon(ServerPlayer p, ItemStack full) {
        // New pets are found by comparing pet UUIDs before and after the use. If none appears, the
        // failure carries the last chat message.
        List<UUID> before = pets(p).stream().map(Mob::getUUID).toList();
        p.setItemInHand(MAIN_HAND, full);
        p.useItemOn(MAIN_HAND, ground(p), Direction.UP);
        return pets(p).stream().filter(m -> !before.contains(m.getUUID())).findFirst().orElseThrow(() -> new AssertionError(last(p)));
    }

    private static List<? extends Mob> pets(ServerPlayer p) {
        return p.serverLevel().getEntities(EntityTypeTest.forClass(Mob.class), PetData::isPet);
    }

    private static String click(ServerPlayer p, ItemStack held, Mob target) {
        p.setItemInHand(MAIN_HAND, held);
        p.interactOn(target, MAIN_HAND);
        return last(p);
    }

    /**
     * Returns the fraction of 1000 clicks that end with a full crystal in hand. A captured mob is
     * replaced with a fresh one, and the cooldown key is cleared each time so break-frees do not
     * block the next try.
     */
    private static double rate(ServerPlayer p, EntityType<? extends Mob> type, float healthPart) {
        int hits = 0;
        Mob mob = null;
        for (int i = 0; i < 1000; i++) {
            if (mob == null || mob.isRemoved()) mob = spawn(p, type);
            // Health is reset on every try because a mob that broke free stays in use.
            mob.setHealth(mob.getMaxHealth() * healthPart);
            p.getPersistentData().remove("BrameNexCaptureCooldownUntil");
            p.setItemInHand(MAIN_HAND, empty());
            p.interactOn(mob, MAIN_HAND);
            if (isFull(p.getMainHandItem())) hits++;
        }
        return hits / 1000.0;
    }

    private static void assertBetween(double low, double high, double value) {
        assertTrue(value >= low && value <= high, value + " not in " + low + ".." + high);
    }

    private static List<String> tooltip(ServerPlayer p, ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.of(p.level()), p, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    private static boolean isFull(ItemStack stack) {
        return stack.is(ModItems.FULL_CAPTURE_CRYSTAL.get());
    }

    private static CompoundTag data(ItemStack stack) {
        // Returns a copy of the custom data, or an empty tag for a stack that has none.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static String last(ServerPlayer p) {
        List<String> all = TestGame.messages(p);
        // Returns an empty string when no message has been sent.
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }
}
