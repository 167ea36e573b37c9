/*
 * Checks a portal request from a client on the server and answers by echoing the same packet. The
 * packet holds only a player UUID, written as two longs and read back from all remaining bytes.
 * handle accepts the request only for the sender's own UUID with a known profile. When m_7779_
 * holds for that profile, the op list's m_11453_ must hold as well. An accepted request goes back
 * to the sender on the request channel, while a refused one gets no reply at all.
 */
package com.valravia.serverportals.network;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.mojang.authlib.GameProfile;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.ServerOpList;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A PortalRequest packet is sent to the server to request a portal call; the server echoes it
 * back to the sender when the call is allowed.
 */
public final class PortalRequest {

    private final UUID uuid;

    public PortalRequest(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID uuid() {
        return uuid;
    }

    /**
     * The payload is always 16 bytes: the most significant bits first, then the least significant.
     */
    public static void encode(PortalRequest message, FriendlyByteBuf buffer) {
        final ByteArrayDataOutput buf = ByteStreams.newDataOutput();
        buf.writeLong(message.uuid.getMostSignificantBits());
        buf.writeLong(message.uuid.getLeastSignificantBits());
        buffer.writeBytes(buf.toByteArray());
    }

    public static PortalRequest decode(FriendlyByteBuf buffer) {
        final byte[] body = new byte[buffer.readableBytes()];
        for (int i = 0; i < body.length; ++i) {
            body[i] = buffer.readByte();
        }
        final ByteArrayDataInput buf = ByteStreams.newDataInput(body);

        return new PortalRequest(new UUID(buf.readLong(), buf.readLong()));
    }

    public static void handle(PortalRequest request, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        LogicalSide side = context.getDirection().getReceptionSide();

        if (!side.isServer() || sender == null || sender.m_20194_() == null) {
            return;
        }

        MinecraftServer server = sender.m_20194_();
        // m_11002_ yields an Optional profile for the UUID; an empty result becomes null and ends
        // the request below.
        GameProfile playerProfile = server.m_129927_().m_11002_(request.uuid).orElse(null);
        // The request must carry the sender's own UUID, so the check below runs on the sender.
        if (playerProfile == null || !request.uuid.equals(sender.m_142081_())) {
            return;
        }

        // When m_7779_ is false for the profile, the op-list check is skipped and the request is
        // echoed straight away.
        if (server.m_7779_(playerProfile)) {
            ServerOpList ops = server.m_6846_().m_11305_();
            if (!ops.m_11453_(playerProfile)) {
                return;
            }
        }

        // Echo the request back to the sender
        NetworkHandler.REQUEST_CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender), request);
    }
}
