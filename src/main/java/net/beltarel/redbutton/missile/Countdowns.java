package net.beltarel.redbutton.missile;

import net.beltarel.redbutton.RedButtonConfig;
import net.beltarel.redbutton.network.CountdownPayload;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/** Sends launch-countdown HUD updates to players. */
public final class Countdowns {

    /** Players within this many blocks of the pad also see the countdown. */
    public static final double RANGE = 512.0;

    private Countdowns() {}

    /** A key for one pad + one salt. */
    public static long key(BlockPos pos, int salt) {
        // Different salts on the same pad give keys that differ by exactly the salt difference.
        return pos.asLong() * 31L + salt;
    }

    /** Show/update a countdown; the starter always gets it, plus nearby players. */
    public static void show(ServerLevel level, BlockPos pos, int salt, Component label,
                            int ticks, int kind, @Nullable ServerPlayer starter) {
        // Only showing is gated by the config. abort() still sends its hide message.
        if (!RedButtonConfig.get().countdownHud) return;
        send(level, pos, new CountdownPayload(key(pos, salt), label, ticks, kind), starter);
    }

    /** Hide a countdown (aborted), for every player, since the starter may have left the range since it was shown. */
    public static void abort(ServerLevel level, BlockPos pos, int salt) {
        // ticks = -1 marks the hide message.
        CountdownPayload hide = new CountdownPayload(key(pos, salt), Component.empty(), -1, 0);
        for (ServerPlayer p : level.getServer().getPlayerList().getPlayers()) ServerPlayNetworking.send(p, hide);
    }

    private static void send(ServerLevel level, BlockPos pos, CountdownPayload payload,
                             @Nullable ServerPlayer starter) {
        for (ServerPlayer p : level.players()) {
            // Comparing squared distances avoids a square root. The range is measured from the pad
            // block's centre.
            if (p == starter || p.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) < RANGE * RANGE) {
                ServerPlayNetworking.send(p, payload);
            }
        }
        // A starter in another dimension is not in level.players(), so they get a separate send. A
        // starter in this level was already covered by the loop.
        if (starter != null && starter.level() != level) {
            ServerPlayNetworking.send(starter, payload);
        }
    }
}
