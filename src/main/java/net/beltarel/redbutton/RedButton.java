/*
 * Sets up the mod when the game loads. It registers the mod's content in a fixed order, then
 * networking, then hooks each weapon class's tickAll into the end of every server tick and its
 * clear into server shutdown. It also adds two commands whenever the command tree is built.
 */
package net.beltarel.redbutton;

import net.beltarel.redbutton.block.entity.BombBlockEntity;
import net.beltarel.redbutton.command.HailfireCommand;
import net.beltarel.redbutton.command.RedButtonCommand;
import net.beltarel.redbutton.missile.Barrage;
import net.beltarel.redbutton.missile.FusionPulse;
import net.beltarel.redbutton.missile.NuclearBlast;
import net.beltarel.redbutton.missile.PatriotLinks;
import net.beltarel.redbutton.network.RedButtonNetworking;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModComponents;
import net.beltarel.redbutton.registry.ModEntities;
import net.beltarel.redbutton.registry.ModGameRules;
import net.beltarel.redbutton.registry.ModItems;
import net.beltarel.redbutton.registry.ModMenus;
import net.beltarel.redbutton.registry.ModParticles;
import net.beltarel.redbutton.registry.ModSounds;
import net.beltarel.redbutton.registry.ModTab;
import net.beltarel.redbutton.registry.ModTickets;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedButton implements ModInitializer {
    public static final String MOD_ID = "redbutton";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds an identifier in the mod's namespace, so id("foo") gives redbutton:foo.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        ModSounds.init();
        ModParticles.init();
        ModComponents.init();
        ModTickets.init();
        ModGameRules.init();
        ModBlocks.init();
        ModItems.init();
        ModBlockEntities.init();
        ModEntities.init();
        ModMenus.init();
        ModTab.init();

        RedButtonNetworking.init();

        // Each tickAll runs once per server tick, after the world has ticked, in the order
        // registered here: blasts, pulses, barrages, then bombs.
        ServerTickEvents.END_SERVER_TICK.register(NuclearBlast::tickAll);
        ServerTickEvents.END_SERVER_TICK.register(FusionPulse::tickAll);
        ServerTickEvents.END_SERVER_TICK.register(Barrage::tickAll);
        ServerTickEvents.END_SERVER_TICK.register(BombBlockEntity::tickAll);
        // Static state in these classes can outlive a server, for example when a single-player
        // world is closed and another is opened, so it is reset once the server has stopped.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            NuclearBlast.clear();
            FusionPulse.clear();
            Barrage.clear();
            PatriotLinks.clear();
            BombBlockEntity.clear();
        });

        // Runs each time the command dispatcher is built, including on reload, so both commands
        // are added every time.
        CommandRegistrationCallback.EVENT.register((dispatcher, context, selection) -> {
            RedButtonCommand.register(dispatcher);
            HailfireCommand.register(dispatcher);
        });

        LOGGER.info("RedButton armed.");
    }
}
