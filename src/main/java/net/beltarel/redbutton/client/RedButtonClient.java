/*
 * Wires the mod's client side once at startup: it applies the one-time language check first, then
 * registers renderers, model layers and menu screens, and hands incoming payloads to static
 * handlers (PatriotScreen, CountdownHud, ClientFx). Per-frame and per-tick work is hooked in as
 * HUD layers, a world-render callback and an end-of-tick callback that drive the effect classes,
 * which keep their own static state. Two static hooks, MissileEntity.clientTicker and
 * ClientHooks.designate, are filled in last so that shared code can call client-only code without
 * referring to it directly.
 */
package net.beltarel.redbutton.client;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.client.fx.ClientFx;
import net.beltarel.redbutton.client.fx.CountdownHud;
import net.beltarel.redbutton.client.fx.DesignatorClient;
import net.beltarel.redbutton.client.fx.FusionFx;
import net.beltarel.redbutton.client.fx.IncomingWarning;
import net.beltarel.redbutton.client.fx.MissileTrails;
import net.beltarel.redbutton.client.fx.NukeFx;
import net.beltarel.redbutton.client.particle.RedButtonParticles;
import net.beltarel.redbutton.client.render.BatteryRenderer;
import net.beltarel.redbutton.client.render.BombRenderer;
import net.beltarel.redbutton.client.render.BombletRenderer;
import net.beltarel.redbutton.client.render.InterceptorRenderer;
import net.beltarel.redbutton.client.render.LauncherRenderer;
import net.beltarel.redbutton.client.render.MissileModels;
import net.beltarel.redbutton.client.render.MissileRenderer;
import net.beltarel.redbutton.client.render.OctupleLauncherRenderer;
import net.beltarel.redbutton.client.render.PatriotLauncherRenderer;
import net.beltarel.redbutton.client.render.RadarRenderer;
import net.beltarel.redbutton.client.screen.ControlPanelScreen;
import net.beltarel.redbutton.client.screen.LauncherScreen;
import net.beltarel.redbutton.client.screen.OctupleLauncherScreen;
import net.beltarel.redbutton.client.screen.PatriotScreen;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.network.CountdownPayload;
import net.beltarel.redbutton.network.FxPayload;
import net.beltarel.redbutton.network.PatriotStatusPayload;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.beltarel.redbutton.registry.ModEntities;
import net.beltarel.redbutton.registry.ModMenus;
import net.beltarel.redbutton.util.ClientHooks;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.gui.screens.MenuScreens;

/**
 * Fabric creates this as a client entrypoint and calls onInitializeClient once, before any world
 * is joined, so every registration here is in place before the first packet or frame.
 */
public class RedButtonClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Before anything else, so the language is set before the first text render.
        AutoLanguage.apply();

        // models & renderers ---------------------------------------------------------------
        MissileModels.registerLayers();
        // Each registration pairs a type with a constructor reference; the game calls the factory
        // later, when it builds its renderers, not at this point.
        EntityRendererRegistry.register(ModEntities.MISSILE, MissileRenderer::new);
        EntityRendererRegistry.register(ModEntities.BOMBLET, BombletRenderer::new);
        BlockEntityRendererRegistry.register(ModBlockEntities.LAUNCHER, LauncherRenderer::new);
        BlockEntityRendererRegistry.register(ModBlockEntities.BOMB, BombRenderer::new);
        BlockEntityRendererRegistry.register(ModBlockEntities.OCTUPLE_LAUNCHER, OctupleLauncherRenderer::new);
        BlockEntityRendererRegistry.register(ModBlockEntities.RADAR, RadarRenderer::new);
        BlockEntityRendererRegistry.register(ModBlockEntities.INTERCEPTOR_BATTERY, BatteryRenderer::new);
        EntityRendererRegistry.register(ModEntities.INTERCEPTOR, InterceptorRenderer::new);
        BlockEntityRendererRegistry.register(ModBlockEntities.PATRIOT_LAUNCHER, PatriotLauncherRenderer::new);

        // Patriot status packets go straight to PatriotScreen.receive, so the screen gets data
        // even though it is not opened through MenuScreens below.
        ClientPlayNetworking.registerGlobalReceiver(PatriotStatusPayload.TYPE,
                (payload, context) -> PatriotScreen.receive(payload));

        // The radar renderer bakes its model from this layer, so the layer has to be registered
        // under RadarRenderer.LAYER with the matching createLayer definition.
        ModelLayerRegistry.registerModelLayer(RadarRenderer.LAYER, RadarRenderer::createLayer);

        // screens --------------------------------------------------------------------------
        MenuScreens.register(ModMenus.LAUNCHER, LauncherScreen::new);
        // When the server opens one of these menus, the client builds the paired screen from its
        // constructor; a menu type with no entry here has no screen on the client.
        MenuScreens.register(ModMenus.CONTROL_PANEL, ControlPanelScreen::new);
        MenuScreens.register(ModMenus.OCTUPLE_LAUNCHER, OctupleLauncherScreen::new);

        // countdowns -----------------------------------------------------------------------
        ClientPlayNetworking.registerGlobalReceiver(CountdownPayload.TYPE,
                (payload, context) -> CountdownHud.receive(payload));
        // Registered first, so the countdown boxes sit below the designator, incoming-warning and
        // flash layers added later with addLast.
        HudElementRegistry.addLast(RedButton.id("countdown"), CountdownHud::render);
        // Countdown entries store absolute game times of the level they came from, so they are
        // dropped on disconnect rather than carried into the next world.
        ClientPlayConnectionEvents.DISCONNECT.register((h, mc) -> CountdownHud.clear());

        // effects --------------------------------------------------------------------------
        RedButtonParticles.register();
        // The fusion effect is drawn during world rendering, while its state is advanced from the
        // tick callback below.
        LevelRenderEvents.COLLECT_SUBMITS.register(FusionFx::render);
        ClientPlayNetworking.registerGlobalReceiver(FxPayload.TYPE,
                (payload, context) -> ClientFx.handle(payload));
        // Runs once per client tick after the game's own tick; nuke and fusion effects advance
        // every active instance, and the designator and incoming warning get the client to read
        // its state.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            NukeFx.tickAll();
            FusionFx.tickAll();
            DesignatorClient.tick(mc);
            IncomingWarning.tick(mc);
        });

        // HUD layers added after the countdown
        HudElementRegistry.addLast(RedButton.id("designator"), DesignatorClient::extractHud);
        // Appended after the designator layer, so it draws over it.
        HudElementRegistry.addLast(RedButton.id("incoming"), IncomingWarning::extractHud);
        // Added last of all, so the flash covers every HUD layer this mod registers.
        HudElementRegistry.addLast(RedButton.id("nuke_flash"), DesignatorClient::extractFlash);

        // missile trails are ticked on the client
        MissileEntity.clientTicker = MissileTrails::tick;

        // designator hook
        ClientHooks.designate = DesignatorClient::designate;
    }
}
