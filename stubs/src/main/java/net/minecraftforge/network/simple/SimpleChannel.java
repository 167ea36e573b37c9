// Stand-in for Forge's SimpleChannel: encodes a channel's message for sending and decodes what arrives.
package net.minecraftforge.network.simple;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * The proxy's channels each carry one message type, written bare as its encoder writes it, with
 * no index byte in front; so a channel holds the one message that was added to it.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private Message<?> message;

    private record Message<M>(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index) { return new MessageBuilder<>(type); }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M sent) {
        if (message == null || !message.type().isInstance(sent)) {
            throw new IllegalArgumentException("Unregistered message on " + name + ": " + sent.getClass().getName());
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        ((Message<M>) message).encoder().accept(sent, buffer);
        target.send(name, buffer.array());
    }

    /** Bytes from the proxy, arriving over the sender's connection: decoded, then handed to the consumer. */
    public NetworkEvent.Context receive(byte[] bytes, ServerPlayer sender) {
        if (message == null) {
            throw new IllegalStateException("No message registered on " + name);
        }
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender);
        handle(message, new FriendlyByteBuf(bytes), context);
        return context;
    }

    private static <M> void handle(Message<M> message, FriendlyByteBuf buffer, NetworkEvent.Context context) {
        message.consumer().accept(message.decoder().apply(buffer), () -> context);
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type) { this.type = type; }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        public MessageBuilder<M> consumer(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) { this.consumer = consumer; return this; }

        public void add() { message = new Message<>(type, encoder, decoder, consumer); }
    }
}
