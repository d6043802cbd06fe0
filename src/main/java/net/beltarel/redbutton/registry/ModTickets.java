package net.beltarel.redbutton.registry;

import net.beltarel.redbutton.RedButton;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.TicketType;

/** The mod's chunk-ticket types. */
public final class ModTickets {
    /** Keeps chunks around a missile loaded. */
    public static final TicketType MISSILE = Registry.register(
        BuiltInRegistries.TICKET_TYPE,
        RedButton.id("missile"),
        new TicketType(40L, 14));

    /** Keeps chunks around a blast loaded. */
    public static final TicketType BLAST_AREA = Registry.register(
        BuiltInRegistries.TICKET_TYPE,
        RedButton.id("blast_area"),
        new TicketType(900L, 10));

    /** Keeps chunks around a launch site loaded. */
    public static final TicketType LAUNCH_SITE = Registry.register(
        BuiltInRegistries.TICKET_TYPE,
        RedButton.id("launch_site"),
        new TicketType(300L, 14));

    private ModTickets() {}

    /**
     * Its only effect is to force class loading, so all three ticket types are registered before
     * any of them is used.
     */
    public static void init() {
        // Class init registers the ticket types.
    }
}
