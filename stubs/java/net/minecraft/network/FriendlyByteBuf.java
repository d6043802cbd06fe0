// Stand-in for Minecraft's FriendlyByteBuf (host not served by any registry): a netty ByteBuf wrapper with the game's helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.util.ByteProcessor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends ByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** Writes an int in 1 to 5 bytes, 7 bits each. */
    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /**
     * There is no length limit here, while Minecraft's writeUtf throws an EncoderException for a
     * string over 32767 characters.
     */
    public static void writeUtf(ByteBuf buf, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String readUtf(ByteBuf buf) {
        // The length prefix is used without a check here, while Minecraft's readUtf throws a
        // DecoderException for a negative length or for one over three bytes per allowed
        // character.
        byte[] bytes = new byte[readVarInt(buf)];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        writeVarInt(source, value);
        return this;
    }

    public int readVarInt() {
        return readVarInt(source);
    }

    public FriendlyByteBuf writeUtf(String s) {
        writeUtf(source, s);
        return this;
    }

    public String readUtf() {
        return readUtf(source);
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        source.writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(source.readLong());
    }

    /** The wrapper stands for the wrapped buffer in fluent results. */
    private ByteBuf self(ByteBuf result) {
        return result == source ? this : result;
    }

    @Override public String toString() { return source.toString(); }
    @Override public int hashCode() { return source.hashCode(); }
    @Override public ByteBufAllocator alloc() { return source.alloc(); }
    @Override public int arrayOffset() { return source.arrayOffset(); }
    @Override public byte[] array() { return source.array(); }
    @Override public ByteBuf asReadOnly() { return self(source.asReadOnly()); }
    @Override public int bytesBefore(byte a) { return source.bytesBefore(a); }
    @Override public int bytesBefore(int a, byte b) { return source.bytesBefore(a, b); }
    @Override public int bytesBefore(int a, int b, byte c) { return source.bytesBefore(a, b, c); }
    @Override public int capacity() { return source.capacity(); }
    @Override public ByteBuf capacity(int a) { return self(source.capacity(a)); }
    @Override public ByteBuf clear() { return self(source.clear()); }
    @Override public int compareTo(ByteBuf a) { return source.compareTo(a); }
    @Override public ByteBuf copy() { return self(source.copy()); }
    @Override public ByteBuf copy(int a, int b) { return self(source.copy(a, b)); }
    @Override public ByteBuf discardReadBytes() { return self(source.discardReadBytes()); }
    @Override public ByteBuf discardSomeReadBytes() { return self(source.discardSomeReadBytes()); }
    @Override public ByteBuf duplicate() { return self(source.duplicate()); }
    @Override public int ensureWritable(int a, boolean b) { return source.ensureWritable(a, b); }
    @Override public ByteBuf ensureWritable(int a) { return self(source.ensureWritable(a)); }
    @Override public int forEachByteDesc(int a, int b, ByteProcessor c) { return source.forEachByteDesc(a, b, c); }
    @Override public int forEachByteDesc(ByteProcessor a) { return source.forEachByteDesc(a); }
    @Override public int forEachByte(int a, int b, ByteProcessor c) { return source.forEachByte(a, b, c); }
    @Override public int forEachByte(ByteProcessor a) { return source.forEachByte(a); }
    @Override public boolean getBoolean(int a) { return source.getBoolean(a); }
    @Override public byte getByte(int a) { return source.getByte(a); }
    @Override public ByteBuf getBytes(int a, byte[] b, int c, int d) { return self(source.getBytes(a, b, c, d)); }
    @Override public ByteBuf getBytes(int a, byte[] b) { return self(source.getBytes(a, b)); }
    @Override public ByteBuf getBytes(int a, ByteBuf b, int c, int d) { return self(source.getBytes(a, b, c, d)); }
    @Override public ByteBuf getBytes(int a, ByteBuf b, int c) { return self(source.getBytes(a, b, c)); }
    @Override public ByteBuf getBytes(int a, ByteBuf b) { return self(source.getBytes(a, b)); }
    @Override public ByteBuf getBytes(int a, OutputStream b, int c) throws IOException { return self(source.getBytes(a, b, c)); }
    @Override public ByteBuf getBytes(int a, ByteBuffer b) { return self(source.getBytes(a, b)); }
    @Override public int getBytes(int a, FileChannel b, long c, int d) throws IOException { return source.getBytes(a, b, c, d); }
    @Override public int getBytes(int a, GatheringByteChannel b, int c) throws IOException { return source.getBytes(a, b, c); }
    @Override public CharSequence getCharSequence(int a, int b, Charset c) { return source.getCharSequence(a, b, c); }
    @Override public char getChar(int a) { return source.getChar(a); }
    @Override public double getDouble(int a) { return source.getDouble(a); }
    @Override public float getFloat(int a) { return source.getFloat(a); }
    @Override public int getIntLE(int a) { return source.getIntLE(a); }
    @Override public int getInt(int a) { return source.getInt(a); }
    @Override public long getLongLE(int a) { return source.getLongLE(a); }
    @Override public long getLong(int a) { return source.getLong(a); }
    @Override public int getMediumLE(int a) { return source.getMediumLE(a); }
    @Override public int getMedium(int a) { return source.getMedium(a); }
    @Override public short getShortLE(int a) { return source.getShortLE(a); }
    @Override public short getShort(int a) { return source.getShort(a); }
    @Override public short getUnsignedByte(int a) { return source.getUnsignedByte(a); }
    @Override public long getUnsignedIntLE(int a) { return source.getUnsignedIntLE(a); }
    @Override public long getUnsignedInt(int a) { return source.getUnsignedInt(a); }
    @Override public int getUnsignedMediumLE(int a) { return source.getUnsignedMediumLE(a); }
    @Override public int getUnsignedMedium(int a) { return source.getUnsignedMedium(a); }
    @Override public int getUnsignedShortLE(int a) { return source.getUnsignedShortLE(a); }
    @Override public int getUnsignedShort(int a) { return source.getUnsignedShort(a); }
    @Override public boolean hasArray() { return source.hasArray(); }
    @Override public boolean hasMemoryAddress() { return source.hasMemoryAddress(); }
    @Override public int indexOf(int a, int b, byte c) { return source.indexOf(a, b, c); }
    @Override public ByteBuffer internalNioBuffer(int a, int b) { return source.internalNioBuffer(a, b); }
    @Override public boolean isDirect() { return source.isDirect(); }
    @Override public boolean isReadOnly() { return source.isReadOnly(); }
    @Override public boolean isReadable() { return source.isReadable(); }
    @Override public boolean isReadable(int a) { return source.isReadable(a); }
    @Override public boolean isWritable() { return source.isWritable(); }
    @Override public boolean isWritable(int a) { return source.isWritable(a); }
    @Override public ByteBuf markReaderIndex() { return self(source.markReaderIndex()); }
    @Override public ByteBuf markWriterIndex() { return self(source.markWriterIndex()); }
    @Override public int maxCapacity() { return source.maxCapacity(); }
    @Override public int maxWritableBytes() { return source.maxWritableBytes(); }
    @Override public long memoryAddress() { return source.memoryAddress(); }
    @Override public int nioBufferCount() { return source.nioBufferCount(); }
    @Override public ByteBuffer nioBuffer() { return source.nioBuffer(); }
    @Override public ByteBuffer nioBuffer(int a, int b) { return source.nioBuffer(a, b); }
    @Override public ByteBuffer[] nioBuffers() { return source.nioBuffers(); }
    @Override public ByteBuffer[] nioBuffers(int a, int b) { return source.nioBuffers(a, b); }
    @Override public ByteOrder order() { return source.order(); }
    @Override public ByteBuf order(ByteOrder a) { return self(source.order(a)); }
    @Override public boolean readBoolean() { return source.readBoolean(); }
    @Override public byte readByte() { return source.readByte(); }
    @Override public ByteBuf readBytes(byte[] a, int b, int c) { return self(source.readBytes(a, b, c)); }
    @Override public ByteBuf readBytes(byte[] a) { return self(source.readBytes(a)); }
    @Override public ByteBuf readBytes(ByteBuf a, int b, int c) { return self(source.readBytes(a, b, c)); }
    @Override public ByteBuf readBytes(ByteBuf a, int b) { return self(source.readBytes(a, b)); }
    @Override public ByteBuf readBytes(ByteBuf a) { return self(source.readBytes(a)); }
    @Override public ByteBuf readBytes(OutputStream a, int b) throws IOException { return self(source.readBytes(a, b)); }
    @Override public ByteBuf readBytes(ByteBuffer a) { return self(source.readBytes(a)); }
    @Override public int readBytes(FileChannel a, long b, int c) throws IOException { return source.readBytes(a, b, c); }
    @Override public ByteBuf readBytes(int a) { return self(source.readBytes(a)); }
    @Override public int readBytes(GatheringByteChannel a, int b) throws IOException { return source.readBytes(a, b); }
    @Override public CharSequence readCharSequence(int a, Charset b) { return source.readCharSequence(a, b); }
    @Override public char readChar() { return source.readChar(); }
    @Override public double readDouble() { return source.readDouble(); }
    @Override public float readFloat() { return source.readFloat(); }
    @Override public int readIntLE() { return source.readIntLE(); }
    @Override public int readInt() { return source.readInt(); }
    @Override public long readLongLE() { return source.readLongLE(); }
    @Override public long readLong() { return source.readLong(); }
    @Override public int readMediumLE() { return source.readMediumLE(); }
    @Override public int readMedium() { return source.readMedium(); }
    @Override public ByteBuf readRetainedSlice(int a) { return self(source.readRetainedSlice(a)); }
    @Override public short readShortLE() { return source.readShortLE(); }
    @Override public short readShort() { return source.readShort(); }
    @Override public ByteBuf readSlice(int a) { return self(source.readSlice(a)); }
    @Override public short readUnsignedByte() { return source.readUnsignedByte(); }
    @Override public long readUnsignedIntLE() { return source.readUnsignedIntLE(); }
    @Override public long readUnsignedInt() { return source.readUnsignedInt(); }
    @Override public int readUnsignedMediumLE() { return source.readUnsignedMediumLE(); }
    @Override public int readUnsignedMedium() { return source.readUnsignedMedium(); }
    @Override public int readUnsignedShortLE() { return source.readUnsignedShortLE(); }
    @Override public int readUnsignedShort() { return source.readUnsignedShort(); }
    @Override public int readableBytes() { return source.readableBytes(); }
    @Override public int readerIndex() { return source.readerIndex(); }
    @Override public ByteBuf readerIndex(int a) { return self(source.readerIndex(a)); }
    @Override public int refCnt() { return source.refCnt(); }
    @Override public boolean release() { return source.release(); }
    @Override public boolean release(int a) { return source.release(a); }
    @Override public ByteBuf resetReaderIndex() { return self(source.resetReaderIndex()); }
    @Override public ByteBuf resetWriterIndex() { return self(source.resetWriterIndex()); }
    @Override public ByteBuf retain() { return self(source.retain()); }
    @Override public ByteBuf retain(int a) { return self(source.retain(a)); }
    @Override public ByteBuf retainedDuplicate() { return self(source.retainedDuplicate()); }
    @Override public ByteBuf retainedSlice() { return self(source.retainedSlice()); }
    @Override public ByteBuf retainedSlice(int a, int b) { return self(source.retainedSlice(a, b)); }
    @Override public ByteBuf setBoolean(int a, boolean b) { return self(source.setBoolean(a, b)); }
    @Override public ByteBuf setByte(int a, int b) { return self(source.setByte(a, b)); }
    @Override public ByteBuf setBytes(int a, byte[] b, int c, int d) { return self(source.setBytes(a, b, c, d)); }
    @Override public ByteBuf setBytes(int a, byte[] b) { return self(source.setBytes(a, b)); }
    @Override public ByteBuf setBytes(int a, ByteBuf b, int c, int d) { return self(source.setBytes(a, b, c, d)); }
    @Override public ByteBuf setBytes(int a, ByteBuf b, int c) { return self(source.setBytes(a, b, c)); }
    @Override public ByteBuf setBytes(int a, ByteBuf b) { return self(source.setBytes(a, b)); }
    @Override public int setBytes(int a, InputStream b, int c) throws IOException { return source.setBytes(a, b, c); }
    @Override public ByteBuf setBytes(int a, ByteBuffer b) { return self(source.setBytes(a, b)); }
    @Override public int setBytes(int a, FileChannel b, long c, int d) throws IOException { return source.setBytes(a, b, c, d); }
    @Override public int setBytes(int a, ScatteringByteChannel b, int c) throws IOException { return source.setBytes(a, b, c); }
    @Override public int setCharSequence(int a, CharSequence b, Charset c) { return source.setCharSequence(a, b, c); }
    @Override public ByteBuf setChar(int a, int b) { return self(source.setChar(a, b)); }
    @Override public ByteBuf setDouble(int a, double b) { return self(source.setDouble(a, b)); }
    @Override public ByteBuf setFloat(int a, float b) { return self(source.setFloat(a, b)); }
    @Override public ByteBuf setIndex(int a, int b) { return self(source.setIndex(a, b)); }
    @Override public ByteBuf setIntLE(int a, int b) { return self(source.setIntLE(a, b)); }
    @Override public ByteBuf setInt(int a, int b) { return self(source.setInt(a, b)); }
    @Override public ByteBuf setLongLE(int a, long b) { return self(source.setLongLE(a, b)); }
    @Override public ByteBuf setLong(int a, long b) { return self(source.setLong(a, b)); }
    @Override public ByteBuf setMediumLE(int a, int b) { return self(source.setMediumLE(a, b)); }
    @Override public ByteBuf setMedium(int a, int b) { return self(source.setMedium(a, b)); }
    @Override public ByteBuf setShortLE(int a, int b) { return self(source.setShortLE(a, b)); }
    @Override public ByteBuf setShort(int a, int b) { return self(source.setShort(a, b)); }
    @Override public ByteBuf setZero(int a, int b) { return self(source.setZero(a, b)); }
    @Override public ByteBuf skipBytes(int a) { return self(source.skipBytes(a)); }
    @Override public ByteBuf slice() { return self(source.slice()); }
    @Override public ByteBuf slice(int a, int b) { return self(source.slice(a, b)); }
    @Override public String toString(Charset a) { return source.toString(a); }
    @Override public String toString(int a, int b, Charset c) { return source.toString(a, b, c); }
    @Override public ByteBuf touch() { return self(source.touch()); }
    @Override public ByteBuf touch(Object a) { return self(source.touch(a)); }
    @Override public ByteBuf unwrap() { return self(source.unwrap()); }
    @Override public int writableBytes() { return source.writableBytes(); }
    @Override public ByteBuf writeBoolean(boolean a) { return self(source.writeBoolean(a)); }
    @Override public ByteBuf writeByte(int a) { return self(source.writeByte(a)); }
    @Override public ByteBuf writeBytes(byte[] a, int b, int c) { return self(source.writeBytes(a, b, c)); }
    @Override public ByteBuf writeBytes(byte[] a) { return self(source.writeBytes(a)); }
    @Override public ByteBuf writeBytes(ByteBuf a, int b, int c) { return self(source.writeBytes(a, b, c)); }
    @Override public ByteBuf writeBytes(ByteBuf a, int b) { return self(source.writeBytes(a, b)); }
    @Override public ByteBuf writeBytes(ByteBuf a) { return self(source.writeBytes(a)); }
    @Override public int writeBytes(InputStream a, int b) throws IOException { return source.writeBytes(a, b); }
    @Override public ByteBuf writeBytes(ByteBuffer a) { return self(source.writeBytes(a)); }
    @Override public int writeBytes(FileChannel a, long b, int c) throws IOException { return source.writeBytes(a, b, c); }
    @Override public int writeBytes(ScatteringByteChannel a, int b) throws IOException { return source.writeBytes(a, b); }
    @Override public int writeCharSequence(CharSequence a, Charset b) { return source.writeCharSequence(a, b); }
    @Override public ByteBuf writeChar(int a) { return self(source.writeChar(a)); }
    @Override public ByteBuf writeDouble(double a) { return self(source.writeDouble(a)); }
    @Override public ByteBuf writeFloat(float a) { return self(source.writeFloat(a)); }
    @Override public ByteBuf writeIntLE(int a) { return self(source.writeIntLE(a)); }
    @Override public ByteBuf writeInt(int a) { return self(source.writeInt(a)); }
    @Override public ByteBuf writeLongLE(long a) { return self(source.writeLongLE(a)); }
    @Override public ByteBuf writeLong(long a) { return self(source.writeLong(a)); }
    @Override public ByteBuf writeMediumLE(int a) { return self(source.writeMediumLE(a)); }
    @Override public ByteBuf writeMedium(int a) { return self(source.writeMedium(a)); }
    @Override public ByteBuf writeShortLE(int a) { return self(source.writeShortLE(a)); }
    @Override public ByteBuf writeShort(int a) { return self(source.writeShort(a)); }
    @Override public ByteBuf writeZero(int a) { return self(source.writeZero(a)); }
    @Override public int writerIndex() { return source.writerIndex(); }
    @Override public ByteBuf writerIndex(int a) { return self(source.writerIndex(a)); }
    @Override public boolean equals(Object o) { return o == this || source.equals(o); }
}
