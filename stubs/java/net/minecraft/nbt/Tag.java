// Stand-in for Minecraft's NBT Tag: the base of the stored-data tree.
package net.minecraft.nbt;

public interface Tag {
    /** A deep copy (immutable tags return themselves). */
    Tag copy();
}
