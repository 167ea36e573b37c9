/*
 * Checks that each of the five network messages decodes to what was encoded, and how the server
 * answers packets sent in on each channel. hex encodes a message with its encode method into the
 * hex text that a "packet CHANNEL HEX" console line carries. request and activation build those
 * lines for a player's offline UUID.
 */
package com.valravia.serverportals;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.Test;

import com.valravia.serverportals.network.BroadcastMessage;
import com.valravia.serverportals.network.ChatMessage;
import com.valravia.serverportals.network.PortalActivation;
import com.valravia.serverportals.network.PortalRequest;
import com.valravia.serverportals.network.PreventTimeout;

import net.minecraft.network.FriendlyByteBuf;

class NetworkTest extends HostTest {
    private static <M> String hex(BiConsumer<M, FriendlyByteBuf> encoder, M message) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        encoder.accept(message, buffer);
        return HexFormat.of().formatHex(buffer.array());
    }

    private static String request(String name) {
        return "packet dog:portal_request " + hex(PortalRequest::encode, new PortalRequest(uuid(name)));
    }

    private static String activation(String name, String dimension) {
        // The default target is a positioned none config at 5, 70, 5 with yaw 90.
        return activation(name, new PortalActivation.PortalConfig("none", dimension, true, 5, 70, 5, 90, 0));
    }

    private static String activation(String name, PortalActivation.PortalConfig config) {
        return "packet dog:portal_activate " + hex(PortalActivation::encode, new PortalActivation(uuid(name), config));
    }

    @Test
    void aRequestForTheSendersOwnProfileIsEchoedToTheSender() throws Exception {
        start(false);
        run("join Dev", "join Ann");
        // Only the request naming Ann, the last player to join, is answered, with the same bytes
        // sent back to Ann. A request naming Dev, or a UUID of nobody online, gets nothing.
        assertEquals(List.of("[packet to Ann] dog:portal_request " + hex(PortalRequest::encode, new PortalRequest(uuid("Ann")))),
                run(request("Ann")));
        assertEquals(List.of(), run(request("Dev")));
        assertEquals(List.of(), run(request("Nobody")));
    }

    @Test
    void anIntegratedServersOwnerIsAnsweredOnlyAsAnOp() throws Exception {
        start(true);
        // On the client host, Dev gets no answer at level 0 but one at level 4. Ann is answered
        // even at level 0.
        run("join Dev", "op 0");
        assertEquals(List.of(), run(request("Dev")));
        assertEquals(1, run("op 4", request("Dev")).size());
        run("join Ann", "op 0");
        assertEquals(1, run(request("Ann")).size());
    }

    @Test
    void anActivationMovesOnlyTheSenderToAKnownDimension() throws Exception {
        start(false);
        run("join Dev", "join Ann");
        // Only the activation naming Ann moves that player, to the exact coordinates and yaw.
        // Dev's activation, an unknown dimension, and a malformed one with a space and capitals
        // all print nothing.
        assertEquals(List.of("[teleport] Ann -> minecraft:the_end 5.0 70.0 5.0 90.0 0.0"), run(activation("Ann", "minecraft:the_end")));
        assertEquals(List.of(), run(activation("Dev", "minecraft:the_end")));
        assertEquals(List.of(), run(activation("Ann", "minecraft:nowhere")));
        assertEquals(List.of(), run(activation("Ann", "minecraft:No Where")));
        // A config made with just a name and dimension is not positioned, and lands at 8.5, 64,
        // 8.5 with yaw 90.
        assertEquals(List.of("[teleport] Ann -> minecraft:the_nether 8.5 64.0 8.5 90.0 0.0"),
                run(activation("Ann", new PortalActivation.PortalConfig("none", "minecraft:the_nether"))));
    }

    @Test
    void chatBroadcastAndTimeoutMessagesAreHandled() throws Exception {
        start(false);
        run("join Dev");
        assertEquals(List.of("[handled] dog:chat_sync"), run("packet dog:chat_sync " + hex(ChatMessage::encode, new ChatMessage("a", "#000000", "{}"))));
        assertEquals(List.of("[handled] dog:broadcast_sync"),
                run("packet dog:broadcast_sync " + hex(BroadcastMessage::encode, new BroadcastMessage("a", "#000000", "{}"))));
        // prevent_timeout carries no bytes, and handling it prints nothing.
        assertEquals(List.of(), run("packet dog:prevent_timeout"));
    }

    @Test
    void everyMessageDecodesToWhatWasEncoded() {
        UUID id = UUID.randomUUID();
        assertEquals(id, PortalRequest.decode(buffer(PortalRequest::encode, new PortalRequest(id))).uuid());
        PortalActivation bare = PortalActivation.decode(buffer(PortalActivation::encode,
                new PortalActivation(id, new PortalActivation.PortalConfig("hub", "minecraft:overworld"))));
        // The two-argument config decodes with positioned false.
        assertEquals(List.of(id, "hub", "minecraft:overworld", false), List.of(bare.uuid(), bare.config().serverName(),
                bare.config().dimension(), bare.config().positioned()));
        PortalActivation.PortalConfig placed = PortalActivation.decode(buffer(PortalActivation::encode, new PortalActivation(id,
                new PortalActivation.PortalConfig("hub", "x", true, -1.5, 2, 3.25, 4.5f, -5f)))).config();
        // Negative and fractional doubles and floats come back exactly.
        assertEquals(List.of(-1.5, 2.0, 3.25, 4.5f, -5f), List.of(placed.x(), placed.y(), placed.z(), placed.yaw(), placed.pitch()));
        // A non-ASCII character survives the string round trip.
        ChatMessage chat = ChatMessage.decode(buffer(ChatMessage::encode, new ChatMessage("Lobby", "#ff00aa", "{\"text\":\"é\"}")));
        assertEquals(List.of("Lobby", "#ff00aa", "{\"text\":\"é\"}"), List.of(chat.serverName(), chat.serverColor(), chat.json()));
        BroadcastMessage broadcast = BroadcastMessage.decode(buffer(BroadcastMessage::encode, new BroadcastMessage("a", "b", "c")));
        assertEquals(List.of("a", "b", "c"), List.of(broadcast.serverName(), broadcast.serverColor(), broadcast.json()));
        // Decoding gives a value equal to the shared INSTANCE.
        assertEquals(PreventTimeout.INSTANCE, PreventTimeout.decode(buffer(PreventTimeout::encode, PreventTimeout.INSTANCE)));
    }

    /**
     * Unlike hex, this returns the buffer itself so that a decode method can read it.
     */
    private static <M> FriendlyByteBuf buffer(BiConsumer<M, FriendlyByteBuf> encoder, M message) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        encoder.accept(message, buffer);
        return buffer;
    }
}
