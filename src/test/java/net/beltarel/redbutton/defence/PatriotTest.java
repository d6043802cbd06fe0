/*
 * Tests the Patriot battery end to end. A radar, a launcher and an ECS are placed, the launcher is
 * loaded with PAC-3 rounds, and an HE missile is launched from 400 blocks east toward TARGET. The
 * ECS is driven as the client would drive it, by sending PatriotCommandPayload and reading back
 * the latest PatriotStatusPayload from the client's delivered list. Its log lines and counters,
 * the launcher's pose and the world then show the outcome. The last test renders the launcher into
 * a recording buffer to check the winding of every quad.
 */
package net.beltarel.redbutton.defence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.beltarel.redbutton.GameTest;
import net.beltarel.redbutton.block.entity.PatriotEcsBlockEntity;
import net.beltarel.redbutton.block.entity.PatriotLauncherBlockEntity;
import net.beltarel.redbutton.block.entity.PatriotRadarBlockEntity;
import net.beltarel.redbutton.client.render.PatriotLauncherRenderer;
import net.beltarel.redbutton.client.screen.PatriotScreen;
import net.beltarel.redbutton.entity.InterceptorEntity;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.network.PatriotCommandPayload;
import net.beltarel.redbutton.network.PatriotStatusPayload;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModItems;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class PatriotTest extends GameTest {
    private static final BlockPos ECS = new BlockPos(3, 64, 0);
    private static final BlockPos RADAR = new BlockPos(3, 64, 3);
    private static final BlockPos LAUNCHER = new BlockPos(3, 64, -3);
    /**
     * Y 63 is the block under the impact point, which is air only if the missile landed.
     */
    private static final BlockPos TARGET = new BlockPos(0, 63, 40);

    private <T extends Entity> List<T> all(Class<T> type) {
        return level.getEntitiesOfClass(type, new AABB(-2000, -64, -2000, 2000, 4000, 2000));
    }

    private PatriotEcsBlockEntity ecs() {
        return (PatriotEcsBlockEntity) level.getBlockEntity(ECS);
    }

    private PatriotLauncherBlockEntity launcher() {
        return (PatriotLauncherBlockEntity) level.getBlockEntity(LAUNCHER);
    }

    /** The last console frame the client received. */
    private PatriotStatusPayload status() {
        // Walks the delivered list from the newest end, so each call sees the frame after the
        // latest tick; it throws if no frame has arrived.
        return (PatriotStatusPayload) ClientPlayNetworking.delivered.reversed().stream()
                .filter(p -> p instanceof PatriotStatusPayload).findFirst().orElseThrow();
    }

    private String log() {
        return String.join("\n", ecs().logLines());
    }

    /** A radar facing the given way (the threat comes from the east), a launcher stowed to the north loaded with six
     * PAC-3, the ECS between. */
    private void battery(Direction radar) {
        place(ModBlocks.PATRIOT_RADAR, RADAR, radar);
        place(ModBlocks.PATRIOT_LAUNCHER, LAUNCHER, Direction.NORTH);
        place(ModBlocks.PATRIOT_ECS, ECS);
        hold(ModItems.missile(MissileType.PAC3), 6);
        useOn(LAUNCHER);
        assertEquals(6, launcher().loaded());
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
        game.tick(40);
    }

    private void launch() {
        // The target comes first and the launch point second, so the missile starts at 400 64 0,
        // east of the battery, and heads for 0 64 40.
        game.command("redbutton launch he " + TARGET.getX() + " 64 " + TARGET.getZ() + " 400 64 0");
    }

    private void console(int action, int value) {
        // Sent as the client would send it; the tick lets the ECS apply the command before the
        // caller reads status.
        ClientPlayNetworking.send(new PatriotCommandPayload(ECS, action, value));
        game.tick();
    }

    @Test
    void batteryTracksEngagesAndLogsTheOutcome() {
        battery(Direction.EAST);
        launch();
        // Polls for up to 400 ticks and stops at the first interceptor.
        for (int i = 0; i < 400 && all(InterceptorEntity.class).isEmpty(); i++) game.tick();
        InterceptorEntity round = all(InterceptorEntity.class).getFirst();
        assertTrue(round.isPac3());
        assertEquals(ECS, round.fireControl());
        assertTrue(log().contains("New track T01 HE, bearing"), log());
        assertTrue(log().contains("T01 HE engaged by launcher 1"), log());
        PatriotLauncherBlockEntity l = launcher();
        assertTrue(l.raised());
        // The launcher must point more than 30 degrees from azimuth 180, which the test treats as
        // its stow bearing.
        assertTrue(Math.abs(PatriotRadarBlockEntity.wrap(l.azimuth - 180)) > 30, "slewed from its stow bearing");
        assertEquals(5, l.loaded());
        game.tick(600);
        assertTrue(all(MissileEntity.class).isEmpty());
        PatriotEcsBlockEntity e = ecs();
        assertTrue(e.kills() + e.misses() > 0);
        // Each outcome appears in the log exactly when its counter is non-zero.
        assertTrue(log().contains(" KILL at ") == e.kills() > 0 && log().contains(" MISS") == e.misses() > 0, log());
        boolean landed = level.getBlockState(TARGET).isAir();
        assertEquals(e.kills() == 0, landed, "a kill stops the missile before it lands");
        // A landed missile counts as one leaker, and an intercepted one as none.
        assertEquals(landed ? 1 : 0, e.leakers());
    }

    @Test
    void consoleCommandsChangeTheEcsAndHoldStopsFire() {
        battery(Direction.EAST);
        useOn(ECS);
        assertInstanceOf(PatriotScreen.class, game.mc.gui.screen());
        assertTrue(status().open());
        console(PatriotEcsBlockEntity.CMD_HOLD, 1);
        console(PatriotEcsBlockEntity.CMD_SALVO, 1);
        // 700 comes back as 600 and 10 comes back as 50, so the radius is held within 50 to 600.
        console(PatriotEcsBlockEntity.CMD_RADIUS, 700);
        PatriotStatusPayload s = status();
        assertTrue(s.hold());
        assertEquals(1, s.salvo());
        assertEquals(600, s.radius());
        console(PatriotEcsBlockEntity.CMD_RADIUS, 10);
        assertEquals(50, status().radius());
        console(PatriotEcsBlockEntity.CMD_RADIUS, 250);
        launch();
        game.tick(80);
        assertTrue(all(InterceptorEntity.class).isEmpty(), "nothing fires in HOLD");
        assertEquals(0, ecs().fired());
        assertTrue(log().contains("WEAPONS HOLD") && log().contains("New track T01 HE"), log());
        console(PatriotEcsBlockEntity.CMD_HOLD, 0);
        // Two ticks after HOLD is lifted, exactly one round has gone, matching salvo 1 on the
        // single track.
        game.tick(2);
        assertEquals(1, ecs().fired(), "salvo 1");
        assertTrue(log().contains("WEAPONS FREE"), log());
        console(PatriotEcsBlockEntity.CMD_RESET, 0);
        // RESET zeroes the fired counter and empties the log in the next frame.
        assertEquals(0, status().fired());
        assertTrue(status().log().isEmpty());
    }

    @Test
    void radarSectorConsoleReachAndUnloading() {
        battery(Direction.WEST);
        launch();
        game.tick(60);
        // The radar faces west and the missile comes from the east, so no track is logged.
        assertTrue(ecs().logLines().isEmpty(), "a radar looking away does not track the missile: " + log());
        player.setShiftKeyDown(true);
        // Sneak-use on the loaded launcher returns all six rounds to the empty hand.
        useOn(LAUNCHER);
        assertEquals(0, launcher().loaded());
        assertEquals(6, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        player.setShiftKeyDown(false);
        // At z 10 the player is 10 blocks from the ECS, beyond the 8 block reach, so HOLD is
        // ignored.
        player.setPos(3.5, 64, 10);
        console(PatriotEcsBlockEntity.CMD_HOLD, 1);
        assertFalse(log().contains("WEAPONS HOLD"), "commands need the player within 8 blocks");
    }

    /** Every quad of the drawn launcher turns its front (counter-clockwise) side the way its normal points. */
    @Test
    void launcherFacesPointOutward() {
        List<float[]> vertices = new ArrayList<>();
        // Records each vertex's position and puts the normal that follows it into slots 3 to 5 of
        // that vertex. Colour, UV, overlay and light are dropped.
        VertexConsumer buffer = new VertexConsumer() {
            public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                vertices.add(new float[] {x, y, z, 0, 0, 0});
                return this;
            }
            public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
                // setNormal must follow addVertex, or getLast fails on an empty list.
                System.arraycopy(new float[] {x, y, z}, 0, vertices.getLast(), 3, 3);
                return this;
            }
            public VertexConsumer setColor(int argb) { return this; }
            public VertexConsumer setUv(float u, float v) { return this; }
            public VertexConsumer setOverlay(int overlay) { return this; }
            public VertexConsumer setLight(int light) { return this; }
        };
        SubmitNodeCollector collector = new SubmitNodeCollector() {
            // Custom geometry is drawn straight into the recording buffer; models the renderer
            // submits are ignored.
            public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
                renderer.render(poseStack.last(), buffer);
            }
            public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, Identifier texture,
                    int light, int overlay, int outlineColor) {
            }
        };
        // Uses a default state and passes null for the constructor argument and the last submit
        // argument; only the custom geometry path is checked.
        new PatriotLauncherRenderer(null).submit(new PatriotLauncherRenderer.State(), new PoseStack(), collector, null);
        assertEquals(0, vertices.size() % 4);
        for (int q = 0; q < vertices.size(); q += 4) {
            float[] a = vertices.get(q), b = vertices.get(q + 1), c = vertices.get(q + 2);
            // For a counter-clockwise quad, (b - a) x (c - a) points out of its front. For
            // example, a 0 0 0, b 1 0 0 and c 1 1 0 give 0 0 1.
            Vector3f front = new Vector3f(b[0] - a[0], b[1] - a[1], b[2] - a[2]).cross(c[0] - a[0], c[1] - a[1], c[2] - a[2]);
            // Only the first vertex's normal is compared; a positive dot product means the front
            // face and the normal agree.
            assertTrue(front.dot(a[3], a[4], a[5]) > 0, "quad " + q / 4 + " faces inward");
        }
    }
}
