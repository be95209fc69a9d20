/*
 * Client-side entry points that turn received payloads into open screens. Every method hands
 * setScreen to Minecraft.execute so the screen change runs on the client's main thread. Only
 * openMobDex reshapes its payload, building a PlayerMobDexData from the payload's discovery lists
 * and settings before opening the screen.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.data.PlayerMobDexData;
import com.bramenex.bramenex.network.OpenChallengeInvitePayload;
import com.bramenex.bramenex.network.OpenLevelUpPayload;
import com.bramenex.bramenex.network.OpenMobDexPayload;
import com.bramenex.bramenex.network.OpenStarterPayload;
import com.bramenex.bramenex.network.OpenTrainerPayload;

import java.util.List;

import net.minecraft.client.Minecraft;

public final class ClientHooks {
    private ClientHooks() {
    }

    public static void openMobDex(OpenMobDexPayload payload) {
        // The second list is passed empty and the two boolean arguments are fixed to true; every
        // other argument is copied straight from the payload.
        PlayerMobDexData data = new PlayerMobDexData(payload.discoveredMobs(), List.of(), payload.discoveredNatures(), payload.discoveredTraits(), true, true, payload.trainerRank(), payload.discoveredItems(), payload.autoDisperse(), payload.autoDisperseMode(), payload.autoTrait());
        Minecraft minecraft = Minecraft.getInstance();
        // The data object is built before execute, so the queued task only opens the screen with
        // the finished object.
        minecraft.execute(() -> minecraft.setScreen(new MobDexScreen(data, false, payload.crystals())));
    }

    public static void openLevelUp(OpenLevelUpPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.execute(() -> minecraft.setScreen(new LevelUpScreen(payload)));
    }

    public static void openStarter(OpenStarterPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.execute(() -> minecraft.setScreen(new StarterScreen(payload)));
    }

    public static void openTrainer(OpenTrainerPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.execute(() -> minecraft.setScreen(new TrainerScreen(payload)));
    }

    public static void openChallengeInvite(OpenChallengeInvitePayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.execute(() -> minecraft.setScreen(new ChallengeInviteScreen(payload)));
    }

    public static void openGuideBook() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.execute(() -> minecraft.setScreen(new GuideBookScreen()));
    }
}
