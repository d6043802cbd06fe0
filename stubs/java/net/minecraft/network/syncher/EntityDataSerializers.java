// Stand-in for Minecraft's EntityDataSerializers: the serializers the mod's entities use.
package net.minecraft.network.syncher;

import net.minecraft.core.BlockPos;
import org.joml.Vector3fc;

/**
 * Holds only a few serializers; the game defines many more.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Long> LONG = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Vector3fc> VECTOR3 = new EntityDataSerializer<>() { };

    private EntityDataSerializers() {
    }
}
