// Stand-in for Minecraft's ServerChunkCache: every chunk counts as loaded; tickets are only recorded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    /** Stand-in: every ticket added, in order. */
    public final List<Ticket> tickets = new ArrayList<>();

    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        // This only records the ticket and loads no chunk. Once 10000 tickets are stored, the
        // oldest 5000 are dropped.
        if (tickets.size() >= 10000) tickets.subList(0, 5000).clear();
        tickets.add(new Ticket(type, pos, radius));
    }

    /** Stand-in: one recorded ticket. */
    public record Ticket(TicketType type, ChunkPos pos, int radius) {
    }
}
