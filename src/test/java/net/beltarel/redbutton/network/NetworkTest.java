/*
 * Checks that each network payload's StreamCodec writes a record and reads back an equal one, with
 * no bytes left over. The sample values pick edge cases: negative and very large coordinates,
 * negative numbers, nested lists, and chat components carrying translation arguments, a colour and
 * bold style. A last case checks that an oversized status list comes back trimmed to 256 entries.
 */
package net.beltarel.redbutton.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Collections;
import java.util.List;

import io.netty.buffer.Unpooled;
import net.beltarel.redbutton.GameTest;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class NetworkTest extends GameTest {

    /**
     * Encoding and decoding share one buffer, so the reader starts exactly where the writer began;
     * this method checks only that the byte counts agree and leaves equality to the caller.
     */
    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        T back = codec.decode(buf);
        assertFalse(buf.isReadable(), "all bytes read");
        return back;
    }

    @Test
    void everyPayloadCodecRoundTripsItsRecord() {
        BlockPos pos = new BlockPos(-120, -40, 3_000_000);
        List<Object> sent = List.of(
                new FxPayload(FxPayload.Kind.FUSION_CHARGE, new Vec3(1.25, -3, 1e7), new Vec3(0, -1, 0.5), -7),
                new LauncherConfigPayload(pos, new BlockPos(5, 320, -5), true, 250, 12),
                new DesignatePayload(pos, false),
                new TimingPayload(pos, 30, 100, true),
                new CountdownPayload(-42L, Component.translatable("redbutton.countdown.launch"), -1, 1),
                new PatriotCommandPayload(pos, 3, -1),
                new PatriotStatusPayload(pos, true, false, 2, 150, 4, 1, 0, 9,
                        List.of(new PatriotStatusPayload.TrackInfo(7, 2, -10.5f, 20f, 300f, 4.5f, 1)),
                        List.of(new PatriotStatusPayload.Blip(1f, 2f, 3f)),
                        List.of(new PatriotStatusPayload.Unit(1, 0.5f, -0.5f, 90f, 4, 2)),
                        List.of(Component.literal("01:05 ").append(Component.translatable("redbutton.ecs.log.kill",
                                Component.literal("he"), 412)).withColor(0x55FF55).withStyle(ChatFormatting.BOLD))));
        // The list is typed Object, so each entry is cast back to the record its codec takes; the
        // indexes must follow the order of the list above.
        assertEquals(sent.get(0), roundTrip(FxPayload.CODEC, (FxPayload) sent.get(0)));
        assertEquals(sent.get(1), roundTrip(LauncherConfigPayload.CODEC, (LauncherConfigPayload) sent.get(1)));
        assertEquals(sent.get(2), roundTrip(DesignatePayload.CODEC, (DesignatePayload) sent.get(2)));
        assertEquals(sent.get(3), roundTrip(TimingPayload.CODEC, (TimingPayload) sent.get(3)));
        assertEquals(sent.get(4), roundTrip(CountdownPayload.CODEC, (CountdownPayload) sent.get(4)));
        assertEquals(sent.get(5), roundTrip(PatriotCommandPayload.CODEC, (PatriotCommandPayload) sent.get(5)));
        PatriotStatusPayload status = (PatriotStatusPayload) sent.get(6);
        assertEquals(status, roundTrip(PatriotStatusPayload.CODEC, status));

        // the status lists are capped at 256 entries when written
        var blips = Collections.nCopies(300, new PatriotStatusPayload.Blip(0, 0, 0));
        // 300 identical blips fill the list that interceptors() returns; the decoded record must
        // hold exactly 256 and still leave no bytes unread.
        var big = new PatriotStatusPayload(pos, false, true, 1, 1, 0, 0, 0, 0, List.of(), blips, List.of(), List.of());
        assertEquals(256, roundTrip(PatriotStatusPayload.CODEC, big).interceptors().size());
    }
}
