// Stand-in for Minecraft, not the game's code: game values over a Netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * The game's FriendlyByteBuf extends Netty's ByteBuf itself; this stub wraps one and forwards only
 * the calls shown.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** Seven bits a byte, low bits first, at most five bytes. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = source.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt longer than 5 bytes");
    }

    /** The UTF-8 byte length as a VarInt, then the bytes; more than max characters throws. */
    public FriendlyByteBuf writeUtf(String text, int max) {
        if (text.length() > max) throw new IllegalArgumentException("String longer than " + max);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf(int max) {
        int length = readVarInt();
        // The game reports a bad length or too long a string with Netty's DecoderException; this
        // stub throws IllegalArgumentException.
        if (length < 0 || length > max * 3) throw new IllegalArgumentException("String length out of range: " + length);
        String text = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (text.length() > max) throw new IllegalArgumentException("String longer than " + max);
        return text;
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }
}
