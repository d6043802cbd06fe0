// Stand-in for Minecraft's StringTag: an immutable string tag.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }
}
