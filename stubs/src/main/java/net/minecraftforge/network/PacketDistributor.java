// Stand-in for Forge's PacketDistributor: PLAYER sends through one player's connection.
package net.minecraftforge.network;

import java.util.HexFormat;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import standin.Host;

public class PacketDistributor {
    public static final PacketDistributor PLAYER = new PacketDistributor();

    public PacketTarget with(Supplier<ServerPlayer> player) { return new PacketTarget(player.get()); }

    public record PacketTarget(ServerPlayer player) {
        /** The message leaves through the player's connection, for the proxy to read. */
        public void send(ResourceLocation channel, byte[] bytes) {
            Host.print("[packet to " + player.getGameProfile().name() + "] " + channel + " " + HexFormat.of().formatHex(bytes));
        }
    }
}
