/*
 * Declares five Forge SimpleChannels, one per packet kind, each under its own "dog" namespace id,
 * and binds each packet class's static encode, decode and handle methods to its channel. The
 * channels are created when the class is initialised, but register must run before any of them
 * carries a message. Other code, such as PortalRequest's handler, sends through these static
 * fields.
 */
package com.valravia.serverportals.network;

import com.valravia.serverportals.ServerPortals;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {

    /**
     * Every channel reports this same string as its version.
     */
    public static final String PROTOCOL_VERSION = "1.0";

    public static final ResourceLocation REQUEST_CHANNEL_ID = new ResourceLocation("dog", "portal_request");
    public static final ResourceLocation ACTIVATE_CHANNEL_ID = new ResourceLocation("dog", "portal_activate");
    public static final ResourceLocation PREVENT_TIMEOUT_CHANNEL_ID = new ResourceLocation("dog", "prevent_timeout");
    public static final ResourceLocation CHAT_CHANNEL_ID = new ResourceLocation("dog", "chat_sync");
    public static final ResourceLocation BROADCAST_CHANNEL_ID = new ResourceLocation("dog", "broadcast_sync");

    /**
     * Both version predicates return true, so client and server accept every version string the
     * other side offers for this channel.
     */
    public static final SimpleChannel REQUEST_CHANNEL = NetworkRegistry.newSimpleChannel(REQUEST_CHANNEL_ID, () -> PROTOCOL_VERSION,
            s -> true, s -> true);
    public static final SimpleChannel ACTIVATE_CHANNEL = NetworkRegistry.newSimpleChannel(ACTIVATE_CHANNEL_ID, () -> PROTOCOL_VERSION,
            s -> true, s -> true);
    public static final SimpleChannel PREVENT_TIMEOUT_CHANNEL = NetworkRegistry.newSimpleChannel(PREVENT_TIMEOUT_CHANNEL_ID, () -> PROTOCOL_VERSION,
            s -> true, s -> true);
    public static final SimpleChannel CHAT_CHANNEL = NetworkRegistry.newSimpleChannel(CHAT_CHANNEL_ID, () -> PROTOCOL_VERSION,
            s -> true, s -> true);
    public static final SimpleChannel BROADCAST_CHANNEL = NetworkRegistry.newSimpleChannel(BROADCAST_CHANNEL_ID, () -> PROTOCOL_VERSION,
            s -> true, s -> true);

    /**
     * Each channel carries a single message type, so every registration uses discriminator 0; a
     * discriminator only has to be unique within its own channel.
     */
    public static void register() {
        ServerPortals.LOGGER.info("Registering network channels");

        // Each decoder reads all remaining bytes of the buffer. That works because each channel
        // has one message type and nothing is written after the encoded body.
        REQUEST_CHANNEL.messageBuilder(PortalRequest.class, 0)
                .encoder(PortalRequest::encode)
                .decoder(PortalRequest::decode)
                .consumer(PortalRequest::handle)
                .add();

        ACTIVATE_CHANNEL.messageBuilder(PortalActivation.class, 0)
                .encoder(PortalActivation::encode)
                .decoder(PortalActivation::decode)
                .consumer(PortalActivation::handle)
                .add();

        PREVENT_TIMEOUT_CHANNEL.messageBuilder(PreventTimeout.class, 0)
                .encoder(PreventTimeout::encode)
                .decoder(PreventTimeout::decode)
                .consumer(PreventTimeout::handle)
                .add();

        CHAT_CHANNEL.messageBuilder(ChatMessage.class, 0)
                .encoder(ChatMessage::encode)
                .decoder(ChatMessage::decode)
                .consumer(ChatMessage::handle)
                .add();

        BROADCAST_CHANNEL.messageBuilder(BroadcastMessage.class, 0)
                .encoder(BroadcastMessage::encode)
                .decoder(BroadcastMessage::decode)
                .consumer(BroadcastMessage::handle)
                .add();

        ServerPortals.LOGGER.info("Network channels registered");
    }


}
