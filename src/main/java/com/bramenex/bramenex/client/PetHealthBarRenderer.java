/*
 * Draws a floating health display above pets after their normal render: a heart icon, a bar picked
 * from numbered frames, and "current/max" text. The listener runs on the client for every
 * living-entity render and returns early unless the entity is a live, visible pet within range.
 * Drawing happens between one pushPose/popPose pair, in space that faces the camera and is scaled
 * to pixel-like units. Quads and text go into the event's buffer source with the event's packed
 * light.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.PetData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "bramenex", value = Dist.CLIENT)
public final class PetHealthBarRenderer {
    private static final ResourceLocation HEART = ResourceLocation.fromNamespaceAndPath("bramenex", "textures/gui/health_bar/heart.png");
    /**
     * 51 frames cover indices 0 to 50, one per two-percent step. Names are zero-padded, so frame 7
     * loads bar/07.png.
     */
    private static final ResourceLocation[] BAR_FRAMES = new ResourceLocation[51];

    static {
        for (int i = 0; i < BAR_FRAMES.length; i++) {
            BAR_FRAMES[i] = ResourceLocation.fromNamespaceAndPath(
                    "bramenex", "textures/gui/health_bar/bar/" + String.format(Locale.ROOT, "%02d", i) + ".png");
        }
    }

    private PetHealthBarRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        Minecraft minecraft = Minecraft.getInstance();
        // 2304 is 48², so comparing squared distance culls entities beyond 48 blocks without a
        // square root.
        if (minecraft.player == null || minecraft.player.distanceToSqr(entity) > 2304.0D ||
                !PetData.isPet(entity) || entity.getPersistentData().hasUUID("BrameNexEvoker") ||
                !entity.isAlive() || entity.isInvisible()) {
            return;
        }

        // Max health is floored at 1 so the division below cannot divide by zero. For example, 13
        // of 20 health gives 0.65 × 50 = 32.5, which rounds to frame 33.
        float maxHealth = Math.max(1.0F, entity.getMaxHealth());
        float health = Mth.clamp(entity.getHealth(), 0.0F, maxHealth);
        int frame = Mth.clamp(Math.round((health / maxHealth) * 50.0F), 0, 50);
        ResourceLocation bar = BAR_FRAMES[frame];

        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // This lifts the display 0.65 above the top of the bounding box. The camera rotation makes
        // it face the viewer, and the negative X/Y scale flips it into screen-like axes where y
        // grows downward, at 0.032 blocks per unit.
        poseStack.translate(0.0D, entity.getBbHeight() + 0.65D, 0.0D);
        poseStack.mulPose(minecraft.getEntityRenderDispatcher().cameraOrientation());
        poseStack.scale(-0.032F, -0.032F, 0.032F);

        MultiBufferSource buffers = event.getMultiBufferSource();
        Matrix4f matrix = poseStack.last().pose();
        // The heart spans x -34 to -26 and the 48-wide bar spans -24 to 24, so the bar is
        // centered. The text sits above both at y -19.
        drawQuad(matrix, buffers, HEART, -34.0F, -8.0F, 8.0F, 8.0F, event.getPackedLight());
        drawQuad(matrix, buffers, bar, -24.0F, -7.0F, 48.0F, 6.0F, event.getPackedLight());

        String text = Math.round(health) + "/" + Math.round(maxHealth);
        Font font = minecraft.font;
        // Shifting x by half the string width centers the text.
        font.drawInBatch(text, -font.width(text) / 2.0F, -19.0F, 0xFFFFFFFF, false,
                matrix, buffers, Font.DisplayMode.NORMAL, 0, event.getPackedLight());

        poseStack.popPose();
    }

    private static void drawQuad(Matrix4f matrix, MultiBufferSource buffers, ResourceLocation texture, float x, float y, float width, float height, int light) {
        // Vertices run bottom-left, bottom-right, top-right, top-left, with UVs covering the whole
        // texture. Color -1 is opaque white, so the texture's own colors and alpha show through
        // the translucent render type.
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(texture));
        consumer.addVertex(matrix, x, y + height, 0.0F).setColor(-1).setUv(0.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 1.0F, 0.0F);
        consumer.addVertex(matrix, x + width, y + height, 0.0F).setColor(-1).setUv(1.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 1.0F, 0.0F);
        consumer.addVertex(matrix, x + width, y, 0.0F).setColor(-1).setUv(1.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 1.0F, 0.0F);
        consumer.addVertex(matrix, x, y, 0.0F).setColor(-1).setUv(0.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 1.0F, 0.0F);
    }
}
