/*
 * Registers the operator-only /hailfire command, which strikes a point with a burst of launchable
 * ordnance. Brigadier reads the arguments. Each optional trailing argument has its own executes
 * branch that fills in the defaults for the arguments left out. Every branch ends in fire, which
 * resolves the ordnance id, hands the strike to Barrage.start and reports back to the sender.
 */
package net.beltarel.redbutton.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.Arrays;
import java.util.Locale;

import net.beltarel.redbutton.missile.Barrage;
import net.beltarel.redbutton.missile.MissileType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * {@code /hailfire <ordnance> [pos] [amount] [spread]}: strike the given point with a burst of
 * launchable ordnance. The in-game trigger for {@link Barrage}.
 */
public final class HailfireCommand {

    /**
     * Used when amount or spread are left out. The parser already keeps a typed amount within 1 to
     * MAX_AMOUNT and a spread within 0 to MAX_SPREAD, so fire never sees values outside those
     * ranges.
     */
    public static final int DEFAULT_AMOUNT = 12;
    public static final int DEFAULT_SPREAD = 16;
    /** Upper bounds of the amount and spread arguments. */
    public static final int MAX_AMOUNT = 256;
    public static final int MAX_SPREAD = 256;

    private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(
            id -> Component.translatable("redbutton.command.unknown_ordnance", id));

    private HailfireCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Arguments are strictly positional: a spread can only be given after an amount, and an
        // amount only after a pos. With no pos, the strike lands at the sender's own position.
        dispatcher.register(Commands.literal("hailfire")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("ordnance", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                Arrays.stream(MissileType.values()).filter(MissileType::isLaunchable).map(MissileType::id), b))
                        .executes(c -> fire(c, c.getSource().getPosition(), DEFAULT_AMOUNT, DEFAULT_SPREAD))
                        .then(Commands.argument("pos", Vec3Argument.vec3())
                                .executes(c -> fire(c, pos(c), DEFAULT_AMOUNT, DEFAULT_SPREAD))
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1, MAX_AMOUNT))
                                        .executes(c -> fire(c, pos(c), IntegerArgumentType.getInteger(c, "amount"), DEFAULT_SPREAD))
                                        .then(Commands.argument("spread", IntegerArgumentType.integer(0, MAX_SPREAD))
                                                .executes(c -> fire(c, pos(c), IntegerArgumentType.getInteger(c, "amount"),
                                                        IntegerArgumentType.getInteger(c, "spread"))))))));
    }

    private static Vec3 pos(CommandContext<CommandSourceStack> c) {
        return Vec3Argument.getVec3(c, "pos");
    }

    private static int fire(CommandContext<CommandSourceStack> c, Vec3 at, int amount, int spread)
            throws CommandSyntaxException {
        String id = StringArgumentType.getString(c, "ordnance");
        // Only launchable types match, the same filter the suggestions use. A non-launchable id
        // therefore fails with UNKNOWN rather than firing. If two types shared an id, findFirst
        // would take the first in enum order.
        MissileType type = Arrays.stream(MissileType.values())
                .filter(t -> t.isLaunchable() && t.id().equals(id))
                .findFirst()
                .orElseThrow(() -> UNKNOWN.create(id));
        Barrage.start(c.getSource().getLevel(), type, at, amount, spread, c.getSource().getEntity());
        // The coordinates are rounded to whole blocks under Locale.ROOT, so the decimal format
        // does not vary with the server locale. For example, 10.6 64.2 -3.5 prints as "11 64 -4".
        c.getSource().sendSuccess(() -> Component.translatable("redbutton.command.hailfire",
                amount, type.id(),
                String.format(Locale.ROOT, "%.0f %.0f %.0f", at.x, at.y, at.z), spread), true);
        // The requested amount becomes the command's result value.
        return amount;
    }
}
