// Stand-in for Minecraft's FriendlyByteBuf: a growing byte buffer with separate read and write positions.
package net.minecraft.network;

import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] bytes;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() { this(new byte[0]); }

    /**
     * Minecraft's FriendlyByteBuf wraps a Netty ByteBuf; this stub copies the array instead, so
     * later changes to the caller's array never show in the buffer.
     */
    public FriendlyByteBuf(byte[] content) {
        this.bytes = content.clone();
        this.writerIndex = content.length;
    }

    public FriendlyByteBuf writeBytes(byte[] source) {
        if (writerIndex + source.length > bytes.length) {
            bytes = Arrays.copyOf(bytes, writerIndex + source.length);
        }
        System.arraycopy(source, 0, bytes, writerIndex, source.length);
        writerIndex += source.length;
        return this;
    }

    public int readableBytes() { return writerIndex - readerIndex; }

    public FriendlyByteBuf readBytes(byte[] target) {
        if (target.length > readableBytes()) {
            throw new IndexOutOfBoundsException("Only " + readableBytes() + " bytes left, " + target.length + " asked");
        }
        System.arraycopy(bytes, readerIndex, target, 0, target.length);
        readerIndex += target.length;
        return this;
    }

    public byte readByte() {
        byte[] one = new byte[1];
        readBytes(one);
        return one[0];
    }

    /** The bytes written so far. */
    public byte[] array() { return Arrays.copyOf(bytes, writerIndex); }
}
