// Stand-in for Minecraft's client (host not served by any registry): one client joined to the in-process server.
// tick() runs the client side of a game tick, renderFrame() one frame (HUD, screen, level renderers) that records
// text and accepts and drops all drawing.
package net.minecraft.client;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.model.Model;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    /** The GUI size of a 1280x720 window at GUI scale 3. */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static final VertexConsumer NO_VERTICES = (VertexConsumer) Proxy.newProxyInstance(
            VertexConsumer.class.getClassLoader(), new Class<?>[]{VertexConsumer.class}, (proxy, m, args) -> proxy);
    /** Accepts what the renderers submit and drops it (custom geometry is still built, into no buffer). */
    private static final SubmitNodeCollector COLLECTOR = new SubmitNodeCollector() {
        @Override
        public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
            renderer.render(poseStack.last(), NO_VERTICES);
        }

        @Override
        public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, Identifier texture,
                int light, int overlay, int outlineColor) {
            // Only the render type is looked up for the texture, whereas the real collector queues
            // the model for drawing with its state, light, overlay and outline colour.
            model.renderType(texture);
        }
    };
    private static @Nullable Minecraft instance;

    public final Options options;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    public @Nullable MultiPlayerGameMode gameMode;
    /** Stand-in: where the pointer is, for hover states in frames. */
    public int mouseX = -1, mouseY = -1;
    /** Stand-in: the last frame's GUI (its recorded text). */
    public @Nullable GuiGraphicsExtractor lastFrame;
    private final ClientPacketListener connection = new ClientPacketListener();
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager = new LanguageManager();
    /**
     * The partial tick is always 0 here, so every frame shows the state exactly at its tick,
     * whereas the real tracker gives the fraction of time elapsed between ticks.
     */
    private final DeltaTracker deltaTracker = runsNormally -> 0.0F;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> entityRenderers = new HashMap<>();

    private Minecraft() {
        options = new Options(FabricLoader.getInstance().getGameDir());
    }

    public static @Nullable Minecraft getInstance() {
        return instance;
    }

    /** Stand-in start: joins a client to the running server's player, then fires CLIENT_STARTED. */
    public static Minecraft boot(MinecraftServer server, ServerPlayer serverPlayer) {
        Minecraft mc = new Minecraft();
        instance = mc;
        mc.languageManager.setSelected(mc.options.languageCode);
        mc.reloadResourcePacks();
        mc.level = new ClientLevel(serverPlayer.level());
        mc.particleEngine.setLevel(mc.level);
        mc.player = new LocalPlayer(mc.level, serverPlayer);
        mc.gameMode = new MultiPlayerGameMode(serverPlayer);
        mc.level.syncFrom(serverPlayer.level());
        // CLIENT_STARTED fires only after the world is joined here, and JOIN is never fired,
        // whereas the real client fires CLIENT_STARTED before any world exists and JOIN on
        // connecting.
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(mc);
        return mc;
    }

    /** Leaves the world: closes the screen, fires DISCONNECT and drops the level. */
    public void disconnect() {
        gui.setScreen(null);
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        soundManager.stop();
        particleEngine.setLevel(null);
        level = null;
        player = null;
        gameMode = null;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    /** Applies the selected language and rebuilds the registered renderers (baking their model layers). */
    public void reloadResourcePacks() {
        // The reload runs at once on the calling thread, whereas the real reload is asynchronous
        // and also reloads the resource packs.
        Language.select(languageManager.getSelected());
        blockEntityRenderers.clear();
        BlockEntityRendererRegistry.PROVIDERS.forEach((type, provider) ->
                blockEntityRenderers.put(type, provider.create(new BlockEntityRendererProvider.Context())));
        entityRenderers.clear();
        EntityRendererRegistry.PROVIDERS.forEach((type, provider) ->
                entityRenderers.put(type, provider.create(new EntityRendererProvider.Context())));
    }

    /** Right click as the player would: on the block looked at within reach, else with the item in the air. */
    public void startUseItem() {
        // Reach is fixed at 4.5 blocks, and entities are never interacted with, whereas the real
        // client uses the player's interaction range, handles entity hits, swings the arm and sets
        // a use delay.
        HitResult hit = player.pick(4.5, 1.0F, false);
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK
                    ? gameMode.useItemOn(player, hand, block)
                    : player.getItemInHand(hand).isEmpty() ? InteractionResult.PASS : gameMode.useItem(player, hand);
            if (result.consumesAction() || result == InteractionResult.FAIL) return;
        }
    }

    public boolean isPaused() {
        Screen screen = gui.screen();
        return screen != null && screen.isPauseScreen();
    }

    /** The client half of a game tick: screen, level (entities, block-entity tickers), particles, sounds, END_CLIENT_TICK. */
    public void tick() {
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
        // The level ticks even while a pause screen is open, whereas the real single-player client
        // pauses level ticks then.
        if (level != null) level.tickClient();
        particleEngine.tick();
        soundManager.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: the level's renderers and callbacks, the particles, the HUD elements in order, the open screen. */
    public void renderFrame() {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        if (level != null && player != null) extractLevel(partialTick);
        particleEngine.extract(partialTick);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
        // The HUD elements always run, even when gui.hud is hidden, whereas the real game skips
        // the HUD when it is hidden.
        for (HudElement element : HudElementRegistry.elements()) element.extractRenderState(graphics, deltaTracker);
        Screen screen = gui.screen();
        if (screen != null) screen.extractRenderState(graphics, mouseX, mouseY, partialTick);
        lastFrame = graphics;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void extractLevel(float partialTick) {
        LevelRenderState levelState = new LevelRenderState();
        CameraRenderState camera = levelState.cameraRenderState;
        camera.pos = player.getEyePosition();
        PoseStack poseStack = new PoseStack();
        for (BlockEntity be : level.blockEntities.values().toArray(new BlockEntity[0])) {
            BlockEntityRenderer renderer = blockEntityRenderers.get(be.getType());
            if (renderer == null || Vec3.atCenterOf(be.getBlockPos()).distanceTo(camera.pos) > renderer.getViewDistance()) continue;
            BlockEntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(be, state, partialTick, camera.pos, null);
            poseStack.pushPose();
            poseStack.translate(be.getBlockPos().getX() - camera.pos.x, be.getBlockPos().getY() - camera.pos.y,
                    be.getBlockPos().getZ() - camera.pos.z);
            renderer.submit(state, poseStack, COLLECTOR, camera);
            poseStack.popPose();
        }
        for (Entity entity : level.entitiesForRendering()) {
            EntityRenderer renderer = entityRenderers.get(entity.getType());
            if (renderer == null || entity.isRemoved()
                    || !entity.shouldRenderAtSqrDistance(entity.distanceToSqr(camera.pos))) continue;
            EntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(entity, state, partialTick);
            poseStack.pushPose();
            poseStack.translate(state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z);
            renderer.submit(state, poseStack, COLLECTOR, camera);
            poseStack.popPose();
        }
        if (!poseStack.isEmpty()) throw new IllegalStateException("Pose stack not empty");
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext() {
            @Override
            public LevelRenderState levelState() {
                return levelState;
            }

            @Override
            public PoseStack poseStack() {
                return poseStack;
            }

            @Override
            public SubmitNodeCollector submitNodeCollector() {
                return COLLECTOR;
            }
        });
    }
}
