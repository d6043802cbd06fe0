// Stand-in for DataFixerUpper's Codec: converts a value to and from an NBT tag (the only format the stand-in stores).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    /** Stand-in: the value as a tag. */
    Tag toTag(A value);

    /** Stand-in: the value read from a tag, null when the tag does not hold one. */
    A fromTag(Tag tag);

    /** Stand-in: a codec from its two functions. */
    static <A> Codec<A> of(Function<A, Tag> encode, Function<Tag, A> decode) {
        return new Codec<>() {
            @Override
            public Tag toTag(A value) {
                return encode.apply(value);
            }

            @Override
            public A fromTag(Tag tag) {
                return tag == null ? null : decode.apply(tag);
            }
        };
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            ListTag out = new ListTag();
            for (A a : list) out.add(toTag(a));
            return out;
        }, tag -> {
            if (!(tag instanceof ListTag l)) return null;
            List<A> out = new ArrayList<>();
            for (Tag t : l) {
                A a = fromTag(t);
                // One unreadable element makes the whole list null here; DataFixerUpper's listOf
                // reports an error result instead.
                if (a == null) return null;
                out.add(a);
            }
            return out;
        });
    }
}
