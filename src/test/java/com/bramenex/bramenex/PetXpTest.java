/*
 * Checks pet experience: kills by a summoned pet add XP to its crystal's custom data, raise its
 * level and grant unspent points and trait rolls. Those points are then spent through the level-up
 * screen or the auto-disperse settings. owner starts a game with natural spawning off and closes
 * the starter screen, and deploy builds and summons a crystal. crystal finds the stack whose
 * active_entity matches the pet and reads its tag, while editCrystal writes a changed copy back.
 * Level costs in these tests run 63, 81, 99, 117 and so on, rising 18 per level. That sequence is
 * what the XP figures below are added up from.
 */
package com.bramenex.bramenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramenex.bramenex.client.LevelUpScreen;
import com.bramenex.bramenex.data.PetStats;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.network.SubmitLevelUpPayload;
import com.bramenex.bramenex.network.SubmitMobDexSettingsPayload;
import com.bramenex.bramenex.registry.ModAttachments;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class PetXpTest {
    /** Job 1: a deployed pet's kills fill its crystal's XP, level it up, roll milestone traits and tell the owner. */
    @Test
    void petKillsGiveXpAndLevelUp() {
        ServerPlayer player = owner();
        Mob pet = deploy(player, "bramenex:cave_wolf");
        petKills(player, EntityType.ZOMBIE); // 20 HP: max(12, 20 * 2.2) = 44 XP, not yet level 2 (63)
        CompoundTag data = crystal(player, pet);
        // The 44 XP stays as xp with no points, and no screen opens.
        assertEquals(List.of(1, 44, 0), List.of(data.getInt("level"), data.getInt("xp"), data.getInt("unspent")));
        assertNull(Minecraft.getInstance().screen);

        petKills(player, EntityType.WARDEN); // 500 HP: +1100 = 1144 XP = levels 2..9 (1008) + 136
        data = crystal(player, pet);
        assertEquals(List.of(9, 136, 8), List.of(data.getInt("level"), data.getInt("xp"), data.getInt("unspent")));
        assertEquals(2, Traits.parseTraitList(data.getString("pending_trait_choices")).size()); // level 5 milestone
        assertTrue(TestGame.messages(player).contains(pet.getDisplayName().getString() + " reached level 9!"), TestGame.messages(player)::toString);
        // Several levels gained at once give one "reached level" message, naming only the final
        // level.
        assertEquals(1, TestGame.messages(player).stream().filter(m -> m.contains("reached level")).count());
    }

    /** Job 2: the level-up screen opens with the points; each of its buttons spends one point on the crystal and the pet. */
    @Test
    void levelUpScreenSpendsPoints() {
        ServerPlayer player = owner();
        Mob pet = deploy(player, "bramenex:cave_wolf", "quick_learner");
        // Levels 2 to 10 cost 1008 + 207 = 1215, leaving 23 XP; nine levels give 9 points.
        petKills(player, EntityType.WARDEN); // 1100 XP * 1.125 (Quick Learner) = 1238: level 10, 9 points
        CompoundTag data = crystal(player, pet);
        assertInstanceOf(LevelUpScreen.class, Minecraft.getInstance().screen);
        assertTrue(TestGame.screen().containsAll(List.of(data.getString("display_name") + " leveled up!", "Lv. 10", "Points: 9")), TestGame.screen()::toString);

        float maxHp = pet.getMaxHealth();
        double attack = pet.getAttributeValue(Attributes.ATTACK_DAMAGE), speed = pet.getAttributeValue(Attributes.MOVEMENT_SPEED);
        // Each click spends one point and ticks once so the reopened screen can be read; Growth
        // takes the owned Quick Learner from 1 to 2.
        for (String button : List.of("+ HP", "+ Strength", "+ Speed", "+ Growth")) click(player, button); // Growth: owned Quick Learner
        data = crystal(player, pet);
        assertEquals(List.of(1, 1, 1, 2, 5), List.of(data.getInt("hp_pts"), data.getInt("str_pts"), data.getInt("spd_pts"),
                data.getInt("trait_quick_learner"), data.getInt("unspent")));
        // Each point shows at once on the live pet's attributes, not only on the crystal.
        assertEquals(maxHp + PetStats.HP_PER_POINT, pet.getMaxHealth(), 0.001);
        assertEquals(attack + PetStats.STR_PER_POINT, pet.getAttributeValue(Attributes.ATTACK_DAMAGE), 0.001);
        assertTrue(pet.getAttributeValue(Attributes.MOVEMENT_SPEED) > speed);
        assertTrue(TestGame.screen().contains("Points: 5"), TestGame.screen()::toString);

        // The second of the rolled trait choices is the one learned.
        String rolled = Traits.parseTraitList(data.getString("pending_trait_choices")).get(1);
        click(player, "Learn " + Traits.displayNameFor(rolled));
        data = crystal(player, pet);
        // Learning costs one point, clears the pending choices, records the trait in the mobdex
        // attachment, announces it and writes it into the pet's persistent trait string.
        assertTrue(Traits.parseTraitList(data.getString("traits")).contains(rolled));
        assertFalse(data.contains("pending_trait_choices"));
        assertEquals(4, data.getInt("unspent"));
        assertTrue(player.getData(ModAttachments.PLAYER_MOBDEX).discoveredTraits().contains(rolled));
        assertTrue(TestGame.messages(player).contains("Learned trait: " + Traits.displayNameFor(rolled) + "!"));
        assertTrue(pet.getPersistentData().getString("BrameNexTraits").contains(rolled));
        List<String> shown = TestGame.screen();
        assertTrue(shown.contains("Points: 4") && shown.stream().noneMatch(s -> s.startsWith("Learn ")), shown::toString);

        // The last four points go to HP; with none left the screen stays closed.
        for (int i = 0; i < 4; i++) click(player, "+ HP");
        assertNull(Minecraft.getInstance().screen); // no points left: not reopened
        assertEquals(List.of(5, 0), List.of(crystal(player, pet).getInt("hp_pts"), crystal(player, pet).getInt("unspent")));
    }

    /** Job 3: with Auto Disperse on, new points go to the lowest stat, and Auto Trait learns the best rolled trait first. */
    @Test
    void autoDisperseSpendsNewPoints() {
        ServerPlayer player = owner();
        PacketDistributor.sendToServer(new SubmitMobDexSettingsPayload(true, "lowest", true)); // the MobDex settings buttons
        Mob pet = deploy(player, "bramenex:cave_wolf");
        editCrystal(player, pet, d -> d.putString("pending_trait_choices", "forager,flaming_aura")); // common, rare
        petKills(player, EntityType.WARDEN); // level 9: 8 points
        CompoundTag data = crystal(player, pet);
        // Auto Trait took flaming_aura over forager, using one of the 8 points.
        assertEquals(List.of("flaming_aura"), Traits.parseTraitList(data.getString("traits")));
        // 7 points left after the trait, each to the lowest stat in turn: hp, str, spd, hp, str, spd, hp
        assertEquals(List.of(3, 2, 2, 0), List.of(data.getInt("hp_pts"), data.getInt("str_pts"), data.getInt("spd_pts"), data.getInt("unspent")));
        // The three HP points reach the pet's persistent data and its max health: 20 plus 3
        // per-point steps.
        assertEquals(3, pet.getPersistentData().getInt("BrameNexHpPts"));
        assertEquals(20 + 3 * PetStats.HP_PER_POINT, pet.getMaxHealth(), 0.001);
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void killXpRules() {
        ServerPlayer player = owner();
        Mob pet = deploy(player, "bramenex:cave_wolf", "quick_learner", "soul_nibble");
        Mob wolf = deploy(player, "minecraft:wolf");
        Mob zombie = spawn(player, EntityType.ZOMBIE);
        zombie.hurt(player.damageSources().playerAttack(player), 1000); // the owner's own kill: no pet XP
        assertFalse(zombie.isAlive());
        assertEquals(0, crystal(player, pet).getInt("xp"));
        spawn(player, EntityType.ZOMBIE).hurt(pet.damageSources().mobAttack(pet), 1000);
        assertEquals(Math.round(44 * 1.125F) + 3, crystal(player, pet).getInt("xp")); // Quick Learner x1.125, Soul Nibble +3
        spawn(player, EntityType.CHICKEN).hurt(pet.damageSources().mobAttack(pet), 1000); // 4 HP: the 12 XP floor
        // The zombie gave 50 + 3 = 53 XP; the chicken gives round(13.5) = 14 + 3 = 17, so 70 in
        // all, minus 63 for level 2, leaves 7.
        assertEquals(List.of(2, 53 + Math.round(12 * 1.125F) + 3 - 63), List.of(crystal(player, pet).getInt("level"), crystal(player, pet).getInt("xp")));

        // Level caps: hostile 25, passive 35; at the cap XP is zeroed
        UUID hostile = crystal(player, pet).getUUID("crystal_id"), passive = crystal(player, wolf).getUUID("crystal_id");
        // A million XP reaches both caps; unspent equals level minus 1, one point per level gained
        // from level 1.
        PlayerEvents.awardXp(player, hostile, 1_000_000, "pet");
        PlayerEvents.awardXp(player, passive, 1_000_000, "pet");
        assertEquals(List.of(25, 0, 24), List.of(crystal(player, pet).getInt("level"), crystal(player, pet).getInt("xp"), crystal(player, pet).getInt("unspent")));
        assertEquals(List.of(35, 0, 34), List.of(crystal(player, wolf).getInt("level"), crystal(player, wolf).getInt("xp"), crystal(player, wolf).getInt("unspent")));

        // a starter (chosen on the first-login screen) may go 5 levels higher
        StarterActions.promptIfNeeded(player);
        TestGame.click("Choose");
        // The starter crystal is found by its starter flag after Choose.
        ItemStack starter = find(player, s -> custom(s).getBoolean("starter"));
        CompoundTag starterData = custom(starter);
        PlayerEvents.awardXp(player, starterData.getUUID("crystal_id"), 1_000_000, "starter");
        // The expected cap is the species cap from levelCapFor with false as its second argument,
        // plus 5.
        int cap = PetStats.levelCapFor(net.minecraft.resources.ResourceLocation.tryParse(starterData.getString("entity_type")), false) + 5;
        assertEquals(cap, custom(starter).getInt("level"));
    }

    @Test
    void levelUpChoicesThatChangeNothing() {
        ServerPlayer player = owner();
        Mob pet = deploy(player, "bramenex:cave_wolf", "forager");
        PlayerEvents.awardXp(player, crystal(player, pet).getUUID("crystal_id"), 63, "pet"); // one level, one point
        CompoundTag before = crystal(player, pet);
        UUID id = before.getUUID("crystal_id");
        // A random crystal id, then trait:patient, roll:forager and bogus on the real crystal;
        // after each the whole tag must be unchanged.
        for (SubmitLevelUpPayload choice : List.of(new SubmitLevelUpPayload(UUID.randomUUID(), "hp"),
                new SubmitLevelUpPayload(id, "trait:patient"), new SubmitLevelUpPayload(id, "roll:forager"), new SubmitLevelUpPayload(id, "bogus"))) {
            PacketDistributor.sendToServer(choice);
            assertEquals(before, crystal(player, pet), choice::toString);
        }
        PacketDistributor.sendToServer(new SubmitLevelUpPayload(id, "spd"));
        // The first spd choice spends the only point; the second finds none and changes nothing.
        PacketDistributor.sendToServer(new SubmitLevelUpPayload(id, "spd")); // no point left
        assertEquals(List.of(1, 0), List.of(crystal(player, pet).getInt("spd_pts"), crystal(player, pet).getInt("unspent")));
    }

    @Test
    void autoDisperseRules() {
        ServerPlayer player = owner();
        Mob pet = deploy(player, "bramenex:cave_wolf");
        UUID id = crystal(player, pet).getUUID("crystal_id");
        // Auto Trait takes a legendary over a rare
        PacketDistributor.sendToServer(new SubmitMobDexSettingsPayload(true, "lowest", true));
        editCrystal(player, pet, d -> d.putString("pending_trait_choices", "flaming_aura,titan_blood"));
        // 63 + 81 is exactly the cost of levels 2 and 3.
        PlayerEvents.awardXp(player, id, 63 + 81, "pet"); // 2 points: the trait, then hp
        assertEquals(List.of("titan_blood"), Traits.parseTraitList(crystal(player, pet).getString("traits")));
        assertEquals(List.of(1, 0), List.of(crystal(player, pet).getInt("hp_pts"), crystal(player, pet).getInt("unspent")));

        // "highest" mode with Auto Trait off: all to the highest stat, one point kept for the pending choice
        PacketDistributor.sendToServer(new SubmitMobDexSettingsPayload(true, "highest", false));
        editCrystal(player, pet, d -> d.putString("pending_trait_choices", "forager,flaming_aura"));
        // 99 + 117 + 135 is the cost of levels 4 to 6.
        PlayerEvents.awardXp(player, id, 99 + 117 + 135, "pet"); // 3 points
        CompoundTag data = crystal(player, pet);
        // hp already led at 1, so 2 of the 3 new points take it to 3; one stays unspent because
        // Auto Trait is off and a choice is pending, and the screen opens.
        assertEquals(List.of(3, 0, 0, 1), List.of(data.getInt("hp_pts"), data.getInt("str_pts"), data.getInt("spd_pts"), data.getInt("unspent")));
        assertInstanceOf(LevelUpScreen.class, Minecraft.getInstance().screen);
        assertTrue(TestGame.screen().contains("Learn Forager"));

        // Auto Disperse off: points wait for the screen
        PacketDistributor.sendToServer(new SubmitMobDexSettingsPayload(false, "highest", true));
        // 153 XP is one more level; with disperse off it joins the kept point as 2 unspent, and hp
        // stays 3.
        PlayerEvents.awardXp(player, id, 153, "pet");
        assertEquals(List.of(3, 2), List.of(crystal(player, pet).getInt("hp_pts"), crystal(player, pet).getInt("unspent")));
    }

    private static ServerPlayer owner() {
        ServerPlayer player = TestGame.start("Alex");
        // Natural monster and animal spawning is off, so only the test's own mobs appear.
        player.serverLevel().setSpawnSettings(false, false);
        Minecraft.getInstance().screen.onClose(); // the starter screen of the first login: closed for now
        return player;
    }

    /** Makes a full crystal with the admin's /bramenex custompet prompt and summons it by using it on the ground. */
    private static Mob deploy(ServerPlayer player, String mob, String... traits) {
        player.runCommand("/bramenex custompet");
        List<String> answers = new ArrayList<>(List.of(mob, "male", "1000", "0.3", "20", "Boring", traits.length == 0 ? "no" : "yes"));
        if (traits.length > 0) answers.add(String.valueOf(traits.length));
        answers.addAll(List.of(traits));
        answers.forEach(player::chat);
        int slot = 0;
        while (!(custom(player.getInventory().getItem(slot)).contains("entity_type") && !custom(player.getInventory().getItem(slot)).contains("active_entity"))) slot++;
        player.getInventory().selected = slot;
        // Summoning 1 + slot blocks east gives each crystal's pet its own block.
        player.useItemOn(InteractionHand.MAIN_HAND, player.blockPosition().below().east(1 + slot), Direction.UP);
        return (Mob) player.serverLevel().getEntity(custom(player.getInventory().getItem(slot)).getUUID("active_entity"));
    }

    /** Clicks a button; the server's answer (the screen reopened) arrives on the next tick. */
    private static void click(ServerPlayer player, String label) {
        TestGame.click(label);
        TestGame.tick(player, 1);
    }

    private static Mob spawn(ServerPlayer player, EntityType<? extends Mob> type) {
        Mob mob = type.create(player.serverLevel());
        // Three blocks east of the player, at the player's height.
        mob.moveTo(player.getX() + 3, player.getY(), player.getZ(), 0, 0);
        player.serverLevel().addFreshEntity(mob);
        return mob;
    }

    /** The owner hits a mob; the pet takes it on as its target and fights it to the death. */
    private static void petKills(ServerPlayer player, EntityType<? extends Mob> type) {
        LivingEntity victim = spawn(player, type);
        player.attack(victim);
        // The pet has up to 400 ticks to finish the victim before the assertion fails.
        for (int i = 0; i < 400 && victim.isAlive(); i++) TestGame.tick(player, 1);
        assertFalse(victim.isAlive());
    }

    private static CompoundTag custom(ItemStack stack) {
        // Stacks without custom data read as an empty tag, so contains and hasUUID return false
        // instead of throwing.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static ItemStack crystalStack(ServerPlayer player, Mob pet) {
        // hasUUID is checked first, so getUUID is only read from crystals holding a summoned pet.
        return find(player, s -> custom(s).hasUUID("active_entity") && custom(s).getUUID("active_entity").equals(pet.getUUID()));
    }

    private static ItemStack find(ServerPlayer player, java.util.function.Predicate<ItemStack> test) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (test.test(player.getInventory().getItem(i))) return player.getInventory().getItem(i);
        }
        throw new AssertionError("not in the inventory");
    }

    private static CompoundTag crystal(ServerPlayer player, Mob pet) {
        return custom(crystalStack(player, pet));
    }

    /**
     * The tag is a copy: edits take effect only once it is set back on the stack.
     */
    private static void editCrystal(ServerPlayer player, Mob pet, java.util.function.Consumer<CompoundTag> edit) {
        CompoundTag data = crystal(player, pet);
        edit.accept(data);
        crystalStack(player, pet).set(DataComponents.CUSTOM_DATA, CustomData.of(data));
    }
}
