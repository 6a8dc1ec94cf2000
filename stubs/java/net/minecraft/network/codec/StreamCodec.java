// Stand-in for Minecraft, not the game's code: encodes values into a buffer and decodes them back.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    /** A codec whose encoder is a method of the value. */
    static <B, V> StreamCodec<B, V> ofMember(MemberEncoder<B, V> encoder, Decoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.encode(value, buffer);
            }
        };
    }

    interface MemberEncoder<B, V> {
        void encode(V value, B buffer);
    }

    interface Decoder<B, V> {
        V decode(B buffer);
    }
}
