// Stand-in for Fabric Loader's game start: boots the single-player stand-in (server, operator, client) and runs its console.
package net.fabricmc.loader.impl;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.gamerules.GameRule;
import org.jspecify.annotations.Nullable;

public final class Start {
    private static @Nullable Start current;
    private static boolean initialized;

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft mc;
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private boolean stopped;

    private Start(Path gameDir) {
        current = this;
        server = new MinecraftServer(gameDir);
        level = server.overworld();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {
        }, Commands.CommandSelection.INTEGRATED);
        registerGameRule();
        player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Player"));
        player.setPos(0.5, 64, 0.5);
        // The player is always made an operator at level 4, whereas in the real single-player game
        // the host gets operator rights only when cheats are on.
        player.permissionLevel = 4;
        server.getPlayerList().add(player);
        level.addFreshEntity(player);
        mc = Minecraft.boot(server, player);
    }

    /**
     * Boots single-player in gameDir: the mods' main then client entrypoints (once per process, as the game runs
     * them once), a new server with its flat overworld, the commands, the operator player at (0.5, 64, 0.5) and
     * the client. A game still running is stopped first.
     */
    public static Start boot(Path gameDir) {
        if (current != null) current.stop();
        ServerPlayNetworking.pending.clear();
        ServerPlayNetworking.delivered.clear();
        ClientPlayNetworking.pending.clear();
        ClientPlayNetworking.delivered.clear();
        FabricLoaderImpl.setGameDir(gameDir);
        if (!initialized) {
            initialized = true;
            FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                    .forEach(ClientModInitializer::onInitializeClient);
        }
        return new Start(gameDir);
    }

    /** The game's own {@code gamerule <rule> [true|false]}, operator only, for the registered boolean rules. */
    @SuppressWarnings("unchecked")
    private void registerGameRule() {
        LiteralArgumentBuilder<CommandSourceStack> gamerule = Commands.literal("gamerule")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        for (GameRule<?> any : BuiltInRegistries.GAME_RULE) {
            // Only boolean rules get a subcommand here, whereas the real gamerule command also
            // sets and queries integer rules.
            if (any.valueClass() != Boolean.class) continue;
            GameRule<Boolean> rule = (GameRule<Boolean>) any;
            String id = BuiltInRegistries.GAME_RULE.getKey(rule).toString();
            gamerule.then(Commands.literal(id).executes(c -> {
                boolean value = c.getSource().getLevel().getGameRules().get(rule);
                c.getSource().sendSuccess(() -> Component.literal("Gamerule " + id + " is currently set to: " + value), false);
                return value ? 1 : 0;
            }).then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                boolean value = BoolArgumentType.getBool(c, "value");
                c.getSource().getLevel().getGameRules().set(rule, value, server);
                c.getSource().sendSuccess(() -> Component.literal("Gamerule " + id + " is now set to: " + value), true);
                return 1;
            })));
        }
        dispatcher.register(gamerule);
    }

    /** The running game, or null. */
    public static @Nullable Start current() {
        return current;
    }

    /** One game tick: client packets, server tick, client mirror sync, server packets, client tick, one frame. */
    public void tick() {
        ServerPlayNetworking.deliver();
        server.tickServer();
        mc.level.syncFrom(level);
        ClientPlayNetworking.deliver(mc);
        mc.tick();
        mc.renderFrame();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /**
     * Runs the line (a leading '/' optional) as the operator player's command; its replies and errors reach the
     * player's chat as in the game. Returns their text, one per line.
     */
    public String command(String line) {
        String input = line.startsWith("/") ? line.substring(1) : line;
        CommandSourceStack source = new CommandSourceStack(player.level(), player.position(), player,
                player.permissionLevel);
        try {
            dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(e.getRawMessage() instanceof Component c ? c : Component.literal(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                // As the game shows it: up to ten characters before the error, then the rest of the line.
                int cut = Math.min(e.getInput().length(), e.getCursor());
                source.sendFailure(Component.literal((cut > 10 ? "..." : "")
                        + e.getInput().substring(Math.max(0, cut - 10)) + "<--[HERE]"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
        return source.replies.stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    /** Stops the game: the client disconnects, then the server stops (SERVER_STOPPED). */
    public void stop() {
        if (stopped) return;
        stopped = true;
        mc.disconnect();
        server.stopServer();
        if (current == this) current = null;
    }

    /** Boots in args[0] or the working directory, then ticks 20 times a second running console lines as commands. */
    public static void main(String[] args) throws InterruptedException {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Start game = boot(Path.of(args.length > 0 ? args[0] : "").toAbsolutePath());
        String end = new String("end of input");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l.trim());
            } catch (IOException ignored) {
                // end of input
            }
            lines.add(end);
        }, "console");
        console.setDaemon(true);
        console.start();
        long next = System.nanoTime();
        while (true) {
            for (String l; (l = lines.poll()) != null; ) {
                if (l == end || l.equals("stop") || l.equals("/stop")) {
                    game.stop();
                    return;
                }
                if (!l.isEmpty()) game.command(l);
            }
            game.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            // When a tick runs late the schedule restarts from now, so missed ticks are dropped,
            // whereas the real server runs ticks back to back to catch up.
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            else next = System.nanoTime();
        }
    }
}
