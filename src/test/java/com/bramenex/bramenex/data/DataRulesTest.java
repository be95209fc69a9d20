/*
 * Checks the mod's pure data rules without a running world: element matchups, trait ids and
 * stored-trait migration, pet stat curves and natures, trainer ranks, and the codec, buffer and
 * NBT forms of player and saved data. Each test either calls static rules with fixed inputs or
 * builds a value, round-trips it through its encoding and compares the result, so a changed table
 * or formula fails an exact equality.
 */
package com.bramenex.bramenex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

class DataRulesTest {
    private static final ResourceLocation ZOMBIE = ResourceLocation.withDefaultNamespace("zombie");
    private static final ResourceLocation COW = ResourceLocation.withDefaultNamespace("cow");

    @Test
    void typeMatchupMultipliers() {
        // A strong pair gives 2.0 and the reverse pair 0.5, while an unrelated pair stays at 1.0.
        assertEquals(2.0F, TypeMatchup.pairMultiplier(PetElement.HYDRO, PetElement.PYRO));
        assertEquals(0.5F, TypeMatchup.pairMultiplier(PetElement.PYRO, PetElement.HYDRO));
        // the defender's resistance wins over the attacker's strength
        assertEquals(0.5F, TypeMatchup.pairMultiplier(PetElement.HYDRO, PetElement.ECO));
        assertEquals(1.0F, TypeMatchup.pairMultiplier(PetElement.HYDRO, PetElement.LUMO));
        // One attacker against two defenders: 2.0 against PYRO and 0.5 against ECO together give
        // 1.0.
        assertEquals(1.0F, TypeMatchup.effectiveness(List.of(PetElement.HYDRO), List.of(PetElement.PYRO, PetElement.ECO)));
        // Against three HYDRO defenders the result is pinned at 0.25, where three halves
        // multiplied would give 0.125.
        assertEquals(0.25F, TypeMatchup.effectiveness(List.of(PetElement.PYRO), List.of(PetElement.HYDRO, PetElement.HYDRO, PetElement.HYDRO)));
        assertEquals(1.25F, TypeMatchup.effectiveness(List.of(PetElement.HYDRO, PetElement.ECO), List.of(PetElement.PYRO)));
        // No attacking element is neutral, 1.0.
        assertEquals(1.0F, TypeMatchup.effectiveness(List.of(), List.of(PetElement.PYRO)));
    }

    @Test
    void traitIdsAliasesListsAndMilestones() {
        // Lookup trims spaces and resolves the siphon alias to the vampiric bite trait.
        assertEquals(Traits.VAMPIRIC_BITE, Traits.byId(" siphon "));
        assertEquals("pack_leader", Traits.canonicalId("war_cry"));
        assertEquals("Pack Leader", Traits.displayNameFor("pack_leader"));
        // An unknown id still gets a display name, with underscores turned into spaces and each
        // word capitalised.
        assertEquals("Made Up Trait", Traits.displayNameFor("made_up_trait"));
        // Both list helpers drop some ids, bully when parsing and anchor_step when joining, plus
        // the empty entry; in both cases the output order differs from the input, so these
        // assertions also pin the order.
        assertEquals(List.of("executioner", "medic"), Traits.parseTraitList("bully,,medic,executioner"));
        assertEquals("surefooted,medic", Traits.joinTraitList(List.of("anchor_step", "medic", "surefooted")));

        // Stored data uses the alias in the list and in its level key; normalising must rename
        // both, keep level 3, give medic a level of 1 and report a change only the first time.
        CompoundTag stored = new CompoundTag();
        stored.putString("traits", "siphon,medic");
        stored.putInt("trait_siphon", 3);
        assertTrue(Traits.normalizeStoredTraits(stored, "traits"));
        assertEquals("vampiric_bite,medic", stored.getString("traits"));
        assertEquals(3, stored.getInt("trait_vampiric_bite"));
        assertEquals(1, stored.getInt("trait_medic"));
        assertFalse(stored.contains("trait_siphon"));
        assertFalse(Traits.normalizeStoredTraits(stored, "traits"));

        // Levels 0 and 4 are not milestones, level 10 is.
        assertFalse(Traits.isMilestoneLevel(0));
        assertFalse(Traits.isMilestoneLevel(4));
        assertTrue(Traits.isMilestoneLevel(10));
        // Seeded rolls of three must be distinct, skip the already held medic and, with the flag
        // false, skip ranged-only traits.
        List<Trait> rolled = Traits.rollRandom(List.of("medic"), false, 3, net.minecraft.util.RandomSource.create(7));
        assertEquals(3, rolled.stream().distinct().count());
        assertTrue(rolled.stream().noneMatch(t -> t == Traits.MEDIC || t.rangedOnly()));
    }

    @Test
    void petStatsCurveCapsAndNatures() {
        // Level 0 costs the same 63 as level 1; at level 10 the cost depends on the mob, 225 for a
        // cow and 619 for an iron golem.
        assertEquals(63, PetStats.xpToNextLevel(1));
        assertEquals(63, PetStats.xpToNextLevel(0));
        assertEquals(225, PetStats.xpToNextLevel(10, COW));
        assertEquals(619, PetStats.xpToNextLevel(10, ResourceLocation.withDefaultNamespace("iron_golem")));
        // An id outside the vanilla namespace falls under the hostile cap, while the happy ghast
        // is passive; a starter adds its bonus on top of the cap.
        assertEquals(PetStats.HOSTILE_LEVEL_CAP, PetStats.levelCapFor(ZOMBIE, false));
        assertEquals(PetStats.PASSIVE_LEVEL_CAP + PetStats.STARTER_LEVEL_BONUS, PetStats.levelCapFor(COW, true));
        assertEquals(PetStats.PASSIVE_LEVEL_CAP, PetStats.levelCapFor(ResourceLocation.withDefaultNamespace("happy_ghast"), false));
        assertEquals(PetStats.HOSTILE_LEVEL_CAP, PetStats.levelCapFor(ResourceLocation.fromNamespaceAndPath("other", "thing"), false));
        assertEquals(3, PetStats.hpUpgradePointsForLevel(10));

        // Natures scale a stat by 1.1, 0.9 or leave it at 1.0.
        assertEquals(1.1F, Nature.GENTLE.multiplierFor(Nature.Stat.HP), 1e-6);
        assertEquals(0.9F, Nature.GENTLE.multiplierFor(Nature.Stat.STR), 1e-6);
        assertEquals(1.0F, Nature.GENTLE.multiplierFor(Nature.Stat.SPD), 1e-6);
        assertEquals(0.9F, Nature.SPECIAL.multiplierFor(Nature.Stat.SPD), 1e-6);
        assertEquals(1.1F, Nature.LAZY.multiplierFor(Nature.Stat.STR), 1e-6);
        // 26.4 equals 24 times GENTLE's 1.1 HP multiplier.
        assertEquals(26.4F, PetStats.computeMaxHp(20, 2, Nature.GENTLE), 1e-4);
        assertEquals(1.0F, PetStats.computeStrength(0.5F, 0, Nature.BOLD), 1e-6);
        // Display names match regardless of case.
        assertEquals(Nature.STUBBORN, Nature.byDisplayName("stubborn"));
    }

    @Test
    void ranksInferredRankedAndGated() {
        // The boolean flag alone lifts the same inputs from rank D to C.
        assertEquals(TrainerRank.D, MobDexData.inferRank(8, 1, 0.2F, false));
        assertEquals(TrainerRank.C, MobDexData.inferRank(8, 1, 0.2F, true));
        assertEquals(TrainerRank.B, MobDexData.inferRank(20, 2, 0.3F, false));
        assertEquals(TrainerRank.A, MobDexData.inferRank(40, 3, 0.3F, false));
        assertEquals(TrainerRank.S, MobDexData.inferRank(100, 1, 0.3F, false));
        assertEquals(TrainerRank.S, MobDexData.get(ResourceLocation.withDefaultNamespace("warden")).rank());
        assertEquals(TrainerRank.C, MobDexData.get(ZOMBIE).rank());
        // Entries are ordered from rank D first to rank S last.
        assertEquals(TrainerRank.D, MobDexData.ENTRIES.get(0).rank());
        assertEquals(TrainerRank.S, MobDexData.ENTRIES.get(MobDexData.ENTRIES.size() - 1).rank());

        // Rank ids are trimmed; unknown text and null fall back to D, and S is its own next rank.
        assertEquals(TrainerRank.A, TrainerRank.byId(" A "));
        assertEquals(TrainerRank.D, TrainerRank.byId("x"));
        assertEquals(TrainerRank.D, TrainerRank.byId(null));
        assertEquals(TrainerRank.S, TrainerRank.S.next());
        assertEquals(TrainerRank.B, TrainerRank.C.next());
        // A rank can catch its own rank and any lower one, but not a higher one.
        assertTrue(TrainerRank.B.canCatch(TrainerRank.B));
        assertTrue(TrainerRank.B.canCatch(TrainerRank.D));
        assertFalse(TrainerRank.B.canCatch(TrainerRank.A));
    }

    @Test
    void playerMobDexDataSurvivesItsCodec() {
        PlayerMobDexData data = new PlayerMobDexData();
        // A new mob counts as discovered once, while the player id is refused.
        assertTrue(data.discover(COW));
        assertFalse(data.discover(ResourceLocation.withDefaultNamespace("player")));
        data.capture(COW);
        data.discoverNature("Bold");
        data.discoverTrait("siphon");
        data.discoverItem(ResourceLocation.fromNamespaceAndPath("bramenex", "mobdex"));
        data.markStarterKitGiven();
        data.markStarterSelected();
        data.advanceTrainerRank();
        data.setAutoSettings(true, "HIGHEST", true);

        // Round-trips through the NBT codec: the trait alias comes back canonical, the disperse
        // mode lowercased, and the rank one step above the starting D.
        PlayerMobDexData back = PlayerMobDexData.CODEC.parse(NbtOps.INSTANCE,
                PlayerMobDexData.CODEC.encodeStart(NbtOps.INSTANCE, data).getOrThrow()).getOrThrow();
        assertEquals(data.discoveredMobs(), back.discoveredMobs());
        assertEquals(data.capturedMobs(), back.capturedMobs());
        assertEquals(java.util.Set.of("Bold"), back.discoveredNatures());
        assertEquals(java.util.Set.of("vampiric_bite"), back.discoveredTraits());
        assertEquals(data.discoveredItems(), back.discoveredItems());
        assertTrue(back.starterKitGiven() && back.starterSelected() && back.autoDisperse() && back.autoTrait());
        assertEquals("highest", back.autoDisperseMode());
        assertEquals(TrainerRank.C, back.trainerRank());

        // A rank stored as lowercase s reads as S, and advancing from S reports false and stays at
        // S.
        PlayerMobDexData top = new PlayerMobDexData(List.of(), List.of(), List.of(), List.of(), false, false, "s", List.of());
        assertFalse(top.advanceTrainerRank());
        assertEquals(TrainerRank.S, top.trainerRank());
    }

    @Test
    void wireFormsRoundTrip() {
        // Both records are written into one buffer and read back in the same order; the null label
        // comes back as an empty string and the null rank as D, and no bytes may be left over.
        CrystalSummary summary = new CrystalSummary(UUID.randomUUID(), COW, "Bessie", 7, 30, 180, 12.5F, 20F, 3F, 0.25F,
                "Bold", true, false, null, List.of("medic", "tempo"), List.of(2, 1), List.of(PetElement.ECO), null);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        CrystalSummary.write(buf, summary);
        StarterChoice choice = new StarterChoice(PetElement.PYRO, ZOMBIE, "Zombie");
        StarterChoice.write(buf, choice);
        CrystalSummary back = CrystalSummary.read(buf);
        assertEquals(new CrystalSummary(summary.crystalId(), COW, "Bessie", 7, 30, 180, 12.5F, 20F, 3F, 0.25F,
                "Bold", true, false, "", List.of("medic", "tempo"), List.of(2, 1), List.of(PetElement.ECO), TrainerRank.D), back);
        assertEquals(choice, StarterChoice.read(buf));
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void savedDataSurvivesSaveAndLoad() {
        // A scale of 7 is refused and the default stays, while 0 is accepted and survives save and
        // load.
        CaptureDifficultySavedData difficulty = new CaptureDifficultySavedData();
        difficulty.setDifficultyScale(7);
        assertEquals(CaptureDifficultySavedData.DEFAULT_DIFFICULTY, difficulty.getDifficultyScale());
        difficulty.setDifficultyScale(0);
        assertEquals(0, CaptureDifficultySavedData.load(difficulty.save(new CompoundTag(), null), null).getDifficultyScale());

        GeneratedOreChunksSavedData chunks = new GeneratedOreChunksSavedData();
        // A chunk is marked only the first time, and the mark survives save and load.
        assertTrue(chunks.markIfNeeded(new ChunkPos(3, -4)));
        assertFalse(chunks.markIfNeeded(new ChunkPos(3, -4)));
        assertFalse(GeneratedOreChunksSavedData.load(chunks.save(new CompoundTag(), null), null).markIfNeeded(new ChunkPos(3, -4)));

        UUID pet = UUID.randomUUID();
        RecalledPetsSavedData recalled = new RecalledPetsSavedData();
        recalled.markRecalled(pet);
        RecalledPetsSavedData loaded = RecalledPetsSavedData.load(recalled.save(new CompoundTag(), null), null);
        assertTrue(loaded.consumeIfRecalled(pet));
        assertFalse(loaded.consumeIfRecalled(pet));

        // A generated set of starter choices survives save and load unchanged.
        StarterChoicesSavedData starters = StarterChoicesSavedData.generate();
        assertEquals(starters.choices(), StarterChoicesSavedData.load(starters.save(new CompoundTag(), null), null).choices());
    }

    @Test
    void startersAreOneHydroPyroAndEcoMobDexMobNeverTheIronGolem() {
        for (int i = 0; i < 50; i++) {
            List<StarterChoice> choices = StarterChoicesSavedData.generate().choices();
            assertEquals(List.of(PetElement.HYDRO, PetElement.PYRO, PetElement.ECO), choices.stream().map(StarterChoice::element).toList());
            for (StarterChoice choice : choices) {
                MobDexEntry entry = MobDexData.get(choice.entityType());
                assertTrue(entry.elements().contains(choice.element()));
                assertNotEquals("minecraft:iron_golem", choice.entityType().toString());
            }
            assertEquals(3, choices.stream().map(StarterChoice::entityType).distinct().count());
        }
    }
}
