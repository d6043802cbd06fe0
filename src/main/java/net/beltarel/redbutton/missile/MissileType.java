/*
 * Defines the fixed set of missile types, each pairing a string id with a warhead kind, item
 * rarity, explosion power and, for nuclear types, a crater radius, a blast radius and a yield
 * label. Conventional and interceptor types carry an explosion power with zero radii and no yield,
 * while nuclear types carry zero power and positive radii. Lookups by id or by ordinal never fail,
 * because unknown ids and out-of-range ordinals both fall back to HE. Body dimensions come from
 * MissileDims on the first request and are then kept in the constant. describe builds a styled,
 * translatable line whose key is chosen from the warhead kind.
 */
package net.beltarel.redbutton.missile;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Rarity;

/**
 * The missile types: warhead kind, item rarity and explosion power, plus crater radius,
 * blast radius and a yield label for the nuclear types.
 */
public enum MissileType {
    HE("he", Warhead.HIGH_EXPLOSIVE, Rarity.COMMON, 9.0f, 0, 0, null),
    FRAGMENTATION("frag", Warhead.FRAGMENTATION, Rarity.COMMON, 4.0f, 0, 0, null),
    INCENDIARY("incendiary", Warhead.INCENDIARY, Rarity.COMMON, 5.0f, 0, 0, null),
    CLUSTER("cluster", Warhead.CLUSTER, Rarity.UNCOMMON, 3.5f, 0, 0, null),
    BUNKER_BUSTER("bunker_buster", Warhead.BUNKER_BUSTER, Rarity.UNCOMMON, 10.0f, 0, 0, null),
    /**
     * Nuclear rows set power to 0 and give their size through the crater and blast radii instead,
     * here 10 and 34.
     */
    NUKE_TACTICAL("nuke_tactical", Warhead.NUCLEAR, Rarity.RARE,    0.0f, 10, 34, "0.3 kt"),
    NUKE_FISSION("nuke_fission", Warhead.NUCLEAR, Rarity.RARE,      0.0f, 20, 62, "15 kt"),
    NUKE_THERMONUCLEAR("nuke_thermonuclear", Warhead.NUCLEAR, Rarity.EPIC, 0.0f, 34, 104, "1.2 Mt"),
    NUKE_TSAR("nuke_tsar", Warhead.NUCLEAR, Rarity.EPIC,            0.0f, 54, 160, "50 Mt"),
    INTERCEPTOR("interceptor", Warhead.INTERCEPTOR, Rarity.UNCOMMON, 2.5f, 0, 0, null),
    FUSION_PULSE("fusion_pulse", Warhead.NUCLEAR, Rarity.EPIC,      0.0f, 64, 200, "fusion, ~100 Mt"),
    PAC3("pac3", Warhead.INTERCEPTOR, Rarity.UNCOMMON, 2.5f, 0, 0, null);

    /**
     * The warhead kind decides the styling in describe and whether a type counts as nuclear or
     * launchable.
     */
    public enum Warhead {
        HIGH_EXPLOSIVE,
        FRAGMENTATION,
        INCENDIARY,
        CLUSTER,
        BUNKER_BUSTER,
        NUCLEAR,
        INTERCEPTOR
    }

    private final String id;
    private final Warhead warhead;
    private final Rarity rarity;
    /**
     * Positive for non-nuclear types and 0 for every nuclear one.
     */
    private final float explosionPower;
    /** Nominal crater radius, in blocks; 0 for conventional warheads. */
    private final int craterRadius;
    /** Nominal blast radius, in blocks; 0 for conventional warheads. */
    private final int blastRadius;
    /**
     * Display label for nuclear types; it is null for all others.
     */
    private final String yield;
    /**
     * Filled lazily by dims() on its first call, so it cannot be final.
     */
    private MissileDims dims;

    MissileType(String id, Warhead warhead, Rarity rarity, float explosionPower,
                int craterRadius, int blastRadius, String yield) {
        this.id = id;
        this.warhead = warhead;
        this.rarity = rarity;
        this.explosionPower = explosionPower;
        this.craterRadius = craterRadius;
        this.blastRadius = blastRadius;
        this.yield = yield;
    }

    public String id() { return id; }
    public Warhead warhead() { return warhead; }
    public Rarity rarity() { return rarity; }
    public float explosionPower() { return explosionPower; }
    /** Nominal crater radius, in blocks. */
    public int craterRadius() { return craterRadius; }
    /** Nominal blast radius, in blocks. */
    public int blastRadius() { return blastRadius; }
    /** True for the nuclear warheads, fusion included. */
    public boolean isNuclear() { return warhead == Warhead.NUCLEAR; }
    /** True only for the fusion-pulse warhead. */
    public boolean isFusion() { return this == FUSION_PULSE; }

    /** Interceptors are not launchable; every other type is. */
    public boolean isLaunchable() { return warhead != Warhead.INTERCEPTOR; }

    /** Body dimensions for this type, looked up once and cached. */
    public MissileDims dims() {
        if (dims == null) dims = MissileDims.of(id);
        return dims;
    }

    public Component describe() {
        return switch (warhead) {
            case HIGH_EXPLOSIVE -> Component.translatable("redbutton.warhead.he")
                    .withStyle(ChatFormatting.GRAY);
            case FRAGMENTATION -> Component.translatable("redbutton.warhead.frag")
                    .withStyle(ChatFormatting.GRAY);
            case INCENDIARY -> Component.translatable("redbutton.warhead.incendiary")
                    .withStyle(ChatFormatting.GOLD);
            case CLUSTER -> Component.translatable("redbutton.warhead.cluster")
                    .withStyle(ChatFormatting.GRAY);
            case BUNKER_BUSTER -> Component.translatable("redbutton.warhead.bunker_buster")
                    .withStyle(ChatFormatting.GRAY);
            // For NUKE_FISSION, the message receives the translated key
            // redbutton.yield.nuke_fission and the radii 20 and 62 as arguments.
            case NUCLEAR -> Component.translatable("redbutton.warhead.nuclear",
                    Component.translatable("redbutton.yield." + id), craterRadius, blastRadius)
                    .withStyle(ChatFormatting.YELLOW);
            // PAC3 and INTERCEPTOR share a warhead kind, so the constant itself picks the
            // translation key.
            case INTERCEPTOR -> Component.translatable(this == PAC3
                    ? "redbutton.warhead.pac3" : "redbutton.warhead.interceptor")
                    .withStyle(ChatFormatting.AQUA);
        };
    }

    /**
     * Scans every constant in order and compares ids; an unknown id, including null, returns HE
     * rather than throwing.
     */
    public static MissileType byId(String id) {
        for (MissileType t : values()) {
            if (t.id.equals(id)) return t;
        }
        return HE;
    }

    /**
     * The range check guards the array index, so byOrdinal(11) gives PAC3 while -1 or 12 give HE.
     * Adding or reordering constants changes which type each ordinal returns.
     */
    public static MissileType byOrdinal(int ordinal) {
        MissileType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : HE;
    }
}
