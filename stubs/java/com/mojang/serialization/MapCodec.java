// Stand-in for DataFixerUpper's MapCodec: only the type a block's codec() returns; the stand-in never encodes blocks.
package com.mojang.serialization;

/**
 * Empty here, whereas DataFixerUpper's MapCodec encodes and decodes map entries.
 */
public final class MapCodec<A> {
}
