/*
 * Uses the same wire layout as the broadcast packet but is registered on the chat channel: a
 * server name, a colour string and a JSON string. encode writes them with writeUTF into a Guava
 * byte array that is appended to the buffer. decode reads them back in that order from all
 * remaining bytes, and handle only sets the packet as handled.
 */
package com.valravia.serverportals.network;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ChatMessage {

    private final String serverName;
    private final String serverColor;
    private final String json;

    public ChatMessage(String serverName, String serverColor, String json) {
        this.serverName = serverName;
        this.serverColor = serverColor;
        this.json = json;
    }

    public String serverName() {
        return serverName;
    }

    public String serverColor() {
        return serverColor;
    }

    public String json() {
        return json;
    }

    /**
     * decode depends on the writing order serverName, serverColor, json. writeUTF rejects a string
     * longer than 65535 encoded bytes with an exception.
     */
    public static void encode(ChatMessage message, FriendlyByteBuf buffer) {
        ByteArrayDataOutput buf = ByteStreams.newDataOutput();

        buf.writeUTF(message.serverName);
        buf.writeUTF(message.serverColor);
        buf.writeUTF(message.json);

        buffer.writeBytes(buf.toByteArray());
    }

    /**
     * Copies all readable bytes before parsing, so anything written after this message would be
     * taken into the body.
     */
    public static ChatMessage decode(FriendlyByteBuf buffer) {
        byte[] body = new byte[buffer.readableBytes()];
        buffer.readBytes(body);
        ByteArrayDataInput buf = ByteStreams.newDataInput(body);

        String serverName = buf.readUTF();
        String serverColor = buf.readUTF();
        String json = buf.readUTF();
        return new ChatMessage(serverName, serverColor, json);
    }

    public static void handle(ChatMessage message, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
