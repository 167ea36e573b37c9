/*
 * Moves a player to another dimension at the request of that same player's client. encode writes
 * the UUID as two longs, then the config's server name, dimension id and a positioned flag, and
 * writes coordinates and rotation only when the flag is set. decode reads the same layout and
 * picks the short or full PortalConfig constructor from the flag. On the server, handle checks the
 * sender and queues work that resolves the dimension id to a level. That work then moves the
 * player with m_8999_, either to the stored coordinates or to the level's spawn block.
 */
package com.valravia.serverportals.network;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.NetworkEvent;

/**
 * This packet handles portal activation. When received on the server, the target player is
 * moved to the configured dimension and position, or to that dimension's spawn when no position
 * is given.
 */
public final class PortalActivation {

    /**
     * The UUID of the player to move; handle acts only when it resolves to the sender itself.
     */
    private final UUID uuid;
    private final PortalConfig config;

    public PortalActivation(UUID uuid, PortalConfig config) {
        this.uuid = uuid;
        this.config = config;
    }

    public UUID uuid() {
        return uuid;
    }

    public PortalConfig config() {
        return config;
    }

    /**
     * The layout is 16 bytes of UUID, two writeUTF strings, one boolean byte, then 3 doubles and 2
     * floats (32 bytes) only when positioned. Example: a positioned config with a 10-character
     * ASCII server name and a 19-character dimension gives 16 + 12 + 21 + 1 + 32 = 82 bytes.
     */
    public static void encode(PortalActivation activation, FriendlyByteBuf buffer) {
        PortalConfig config = activation.config;
        final ByteArrayDataOutput buf = ByteStreams.newDataOutput();

        buf.writeLong(activation.uuid.getMostSignificantBits());
        buf.writeLong(activation.uuid.getLeastSignificantBits());

        buf.writeUTF(config.serverName());
        buf.writeUTF(config.dimension());
        buf.writeBoolean(config.positioned());

        if (config.positioned()) {
            buf.writeDouble(config.x());
            buf.writeDouble(config.y());
            buf.writeDouble(config.z());
            buf.writeFloat(config.yaw());
            buf.writeFloat(config.pitch());
        }

        buffer.writeBytes(buf.toByteArray());
    }

    /**
     * The body is copied byte by byte from everything readable, then parsed in the same order
     * encode wrote it.
     */
    public static PortalActivation decode(FriendlyByteBuf buffer) {
        final byte[] body = new byte[buffer.readableBytes()];
        for (int i = 0; i < body.length; ++i) {
            body[i] = buffer.readByte();
        }
        final ByteArrayDataInput buf = ByteStreams.newDataInput(body);

        UUID uuid = new UUID(buf.readLong(), buf.readLong());
        String serverName = buf.readUTF();
        String dimension = buf.readUTF();
        // With the flag false no coordinates follow, so the two-argument config with a zeroed
        // position and rotation is built.
        if (!buf.readBoolean()) {
            return new PortalActivation(uuid, new PortalConfig(serverName, dimension));
        }
        // Java evaluates arguments left to right, so these reads fill x, y, z, yaw and pitch in
        // the order encode wrote them.
        return new PortalActivation(uuid,
                new PortalConfig(serverName, dimension, true, buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(),
                        buf.readFloat()));
    }

    public static void handle(PortalActivation activation, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        LogicalSide side = context.getDirection().getReceptionSide();
        ServerPlayer sender = context.getSender();

        // Packets received on the client side, or with no sending player or no server for it, are
        // dropped.
        if (!side.isServer() || sender == null || sender.m_20194_() == null) {
            return;
        }

        // The player and the world are changed on the server thread, not the network thread.
        context.enqueueWork(() -> {
            MinecraftServer server = sender.m_20194_();
            ServerPlayer player = server.m_6846_().m_11259_(activation.uuid);
            // The UUID must resolve through m_11259_ to the very player who sent the packet, so a
            // client can only move its own player.
            if (player == null || player != sender) {
                return;
            }

            PortalConfig config = activation.config;
            ResourceKey<Level> dimensionKey;
            try {
                // The dimension string is parsed as a ResourceLocation and keyed under registry
                // f_122819_; an unparsable string throws and ends in the catch below.
                dimensionKey = ResourceKey.m_135785_(Registry.f_122819_, new ResourceLocation(config.dimension()));
            } catch (Exception e) {
                return; // A malformed dimension name is ignored like an unknown one
            }
            // When m_129880_ returns null for the key, the player is left where they are.
            ServerLevel level = server.m_129880_(dimensionKey);
            if (level != null) {
                if (config.positioned()) {
                    player.m_8999_(level, config.x(), config.y(), config.z(), config.yaw(), config.pitch());
                } else {
                    // Without a position the player arrives at the dimension's spawn, centred on the block.
                    BlockPos spawn = level.m_8900_();
                    // Example: a spawn block at (100, 64, -20) places the player at (100.5, 64,
                    // -19.5), keeping the player's current yaw and pitch.
                    player.m_8999_(level, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                            player.m_146908_(), player.m_146909_());
                }
            }
        });
    }

    /**
     * Describes the destination. x, y, z, yaw and pitch count only when positioned is true; the
     * two-argument constructor leaves them at zero.
     */
    public static class PortalConfig {

        private final String serverName;
        private final String dimension;
        private final boolean positioned;
        private final double x;
        private final double y;
        private final double z;
        private final float yaw;
        private final float pitch;

        public PortalConfig(String serverName, String dimension) {
            this(serverName, dimension, false, 0, 0, 0, 0, 0);
        }

        public PortalConfig(String serverName, String dimension, boolean positioned, double x, double y, double z, float yaw,
                float pitch) {
            this.serverName = serverName;
            this.dimension = dimension;
            this.positioned = positioned;
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
        }

        public String serverName() {
            return serverName;
        }

        public String dimension() {
            return dimension;
        }

        public boolean positioned() {
            return positioned;
        }

        public double x() {
            return x;
        }

        public double y() {
            return y;
        }

        public double z() {
            return z;
        }

        public float yaw() {
            return yaw;
        }

        public float pitch() {
            return pitch;
        }
    }
}
