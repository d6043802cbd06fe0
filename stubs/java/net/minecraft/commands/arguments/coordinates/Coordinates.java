// Stand-in for Minecraft's Coordinates (host not served by any registry): three absolute or ~relative coordinates.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

@FunctionalInterface
public interface Coordinates {
    Vec3 getPosition(CommandSourceStack source);

    default BlockPos getBlockPos(CommandSourceStack source) {
        return BlockPos.containing(getPosition(source));
    }

    /**
     * Stand-in: reads "x y z", each a number or ~ with an optional offset from the source's position. Absolute
     * block coordinates are integers; absolute whole x and z of a position are centred on their block, as the game does.
     */
    static Coordinates parse(StringReader reader, boolean block) throws CommandSyntaxException {
        int start = reader.getCursor();
        double[] value = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw CommandSyntaxException.at(reader, "Incomplete (expected 3 coordinates)");
                }
                reader.skip();
            }
            // Only ~ is read here. The game also reads ^ for local coordinates, measured from the
            // way the source faces, and refuses to mix them with ~ or absolute ones.
            if (reader.canRead() && reader.peek() == '~') {
                relative[i] = true;
                reader.skip();
                if (reader.canRead() && reader.peek() != ' ') value[i] = reader.readDouble();
            } else if (block) {
                value[i] = reader.readInt();
            } else {
                int from = reader.getCursor();
                value[i] = reader.readDouble();
                if (i != 1 && reader.getString().substring(from, reader.getCursor()).indexOf('.') < 0) value[i] += 0.5;
            }
        }
        return source -> {
            Vec3 at = source.getPosition();
            return new Vec3(relative[0] ? at.x + value[0] : value[0], relative[1] ? at.y + value[1] : value[1],
                    relative[2] ? at.z + value[2] : value[2]);
        };
    }
}
