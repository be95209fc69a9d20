// Stand-in for Minecraft's net.minecraft.client.Minecraft.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The stand-in client. It runs on the caller's thread beside the integrated server: the game binds `player` to a
 * logged-in server player (new LocalPlayer(minecraft, serverPlayer)), calls tick() once per game tick and
 * renderFrame(...) to draw a frame. Screens open at a fixed GUI size of 427 x 240.
 */
public class Minecraft {
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    private static final double ENTITY_RENDER_DISTANCE = 64.0D;
    private static Minecraft instance;

    @Nullable
    public LocalPlayer player;
    @Nullable
    public Screen screen;
    public final Font font = new Font();
    private final List<Runnable> tasks = new java.util.ArrayList<>();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(new ItemInHandRenderer(), new EntityModelSet(), this.font);

    private Minecraft() {
    }

    /**
     * Unlike the game, where the instance is set when the client is constructed, this creates one
     * on first use, so it never returns null.
     */
    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** The client runs on the caller's thread, so tasks run at once. */
    public void execute(Runnable task) {
        task.run();
    }

    /** Queues a task for the start of the next client tick (BlockableEventLoop.tell). */
    public void tell(Runnable task) {
        this.tasks.add(task);
    }

    /**
     * Unlike the game, the old screen's removed() is not called before it is replaced.
     */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** The integrated server: the one the bound player is on. */
    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return this.player == null ? null : this.player.serverPlayer().getServer();
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return this.entityRenderDispatcher;
    }

    /** One client tick: ClientTickEvent.Pre, the player follows the server player, ClientTickEvent.Post. */
    public void tick() {
        List<Runnable> queued = List.copyOf(this.tasks);
        this.tasks.clear();
        queued.forEach(Runnable::run);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (this.player != null) {
            this.player.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Stand-in for one frame of GameRenderer.render: every entity within 64 blocks of the player (but the player's
     * own server body, first person) goes through its renderer, then the open screen is drawn. Returns the strings
     * the screen drew, in order.
     */
    public List<String> renderFrame(float partialTick) {
        if (this.player != null) {
            this.player.followServerPlayer();
            Player body = this.player.serverPlayer();
            this.entityRenderDispatcher.prepare(this.player);
            for (Entity entity : body.level().getEntitiesOfClass(Entity.class, body.getBoundingBox().inflate(ENTITY_RENDER_DISTANCE))) {
                if (entity != body) {
                    this.entityRenderDispatcher.render(entity, entity.getX() - this.player.getX(), entity.getY() - this.player.getY(),
                            entity.getZ() - this.player.getZ(), entity.getYRot(), partialTick, new PoseStack(), this.bufferSource,
                            this.entityRenderDispatcher.getPackedLightCoords(entity, partialTick));
                }
            }
            this.bufferSource.endBatch();
        }
        GuiGraphics guiGraphics = new GuiGraphics(this, this.bufferSource);
        if (this.screen != null) {
            this.screen.render(guiGraphics, 0, 0, partialTick);
        }
        return guiGraphics.drawnText();
    }
}
