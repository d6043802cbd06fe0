/*
 * Registers the operator-only /redbutton command with two subcommands. The launch subcommand
 * builds a missile entity flying from a start point to a block target and spawns it in the
 * sender's level. The detonate subcommand skips the missile and sets the warhead off directly
 * through Warheads.detonate. Both resolve the typed missile id through type(), so both share the
 * same unknown-missile error.
 */
package net.beltarel.redbutton.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.Arrays;

import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.missile.Warheads;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Operator commands for driving ordnance by hand.
 * <ul>
 * <li>{@code /redbutton launch <missile> <target-pos> [from-pos]} - fly a missile to a point.
 * <li>{@code /redbutton detonate <missile> <pos>} - set a warhead off at a point, no missile needed.
 * </ul>
 */
public final class RedButtonCommand {

        /**
         * Carries the id exactly as typed into the translated error message.
         */
        private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(
                        id -> Component.translatable("redbutton.command.unknown_missile", id));

        private RedButtonCommand() {
        }

        /**
         * In launch, the target is a block position and the optional from is an exact point that
         * defaults to the sender's position. Unlike launch, the detonate suggestions list every
         * type, including non-launchable ones.
         */
        public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
                dispatcher.register(Commands.literal("redbutton")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))

                                .then(Commands.literal("launch")
                                                .then(Commands.argument("missile", StringArgumentType.word())
                                                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                                                                Arrays.stream(MissileType.values())
                                                                                                .filter(MissileType::isLaunchable)
                                                                                                .map(MissileType::id),
                                                                                b))
                                                                .then(Commands.argument("target", BlockPosArgument.blockPos())
                                                                                .executes(c -> launch(c, c.getSource().getPosition()))
                                                                                .then(Commands.argument("from", Vec3Argument.vec3())
                                                                                                .executes(c -> launch(c, Vec3Argument.getVec3(c, "from")))))))

                                .then(Commands.literal("detonate")
                                                .then(Commands.argument("missile", StringArgumentType.word())
                                                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                                                                Arrays.stream(MissileType.values())
                                                                                                .map(MissileType::id),
                                                                                b))
                                                                .then(Commands.argument("pos", Vec3Argument.vec3())
                                                                                .executes(RedButtonCommand::detonate)))));
        }

        /**
         * Scans every enum value in declaration order and returns the first whose id equals the
         * typed word. Matching is case-sensitive. This lookup applies no launchable filter, so
         * launch accepts any id it finds here, not just the ids it suggests.
         */
        private static MissileType type(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
                String id = StringArgumentType.getString(c, "missile");
                for (MissileType t : MissileType.values()) {
                        if (t.id().equals(id))
                                return t;
                }
                throw UNKNOWN.create(id);
        }

        private static int launch(CommandContext<CommandSourceStack> c, Vec3 from)
                        throws CommandSyntaxException {
                MissileType type = type(c);
                BlockPos target = BlockPosArgument.getBlockPos(c, "target");
                ServerLevel level = c.getSource().getLevel();
                // The missile starts heading straight up, (0, 1, 0). The block target is converted
                // to a point by MissileEntity.targetPoint. The height passed is 30 blocks above
                // the start: launched from y 64, it is 94. The sender's entity is passed along and
                // is null when the command comes from the console.
                MissileEntity m = MissileEntity.launch(level, type, from, new Vec3(0, 1, 0),
                                MissileEntity.targetPoint(target), from.y + 30.0, c.getSource().getEntity());
                // The entity that MissileEntity.launch returns is added to the level here.
                level.addFreshEntity(m);
                c.getSource().sendSuccess(() -> Component.translatable("redbutton.command.launched",
                                type.id(), target.toShortString()), true);
                // Always reports one launched missile as the command's result.
                return 1;
        }

        private static int detonate(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
                MissileType type = type(c);
                Vec3 pos = Vec3Argument.getVec3(c, "pos");
                // The direction (0, -1, 0) points straight down, as for a warhead arriving from
                // above. No other position parameter is needed, since pos is the exact detonation
                // point.
                Warheads.detonate(c.getSource().getLevel(), type, pos, new Vec3(0, -1, 0), null, c.getSource().getEntity());
                c.getSource().sendSuccess(
                                () -> Component.translatable("redbutton.command.detonated", type.id()), true);
                // Always returns 1 when the detonation call returns normally.
                return 1;
        }
}
