// Stand-in for Minecraft's ServerPlayer: a player on the server, with a game mode, permissions and messages.
package net.minecraft.server.level;

import java.util.Locale;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import standin.Host;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer m_20194_() { return server; }
    public ServerLevel m_183503_() { return (ServerLevel) f_19853_; }

    public boolean m_20310_(int level) {
        // Reads only the op list by player id, with 0 for anyone not listed, while Minecraft asks
        // the server for the profile's permission level.
        return server.m_6846_().m_11305_().getLevel(m_142081_()) >= level;
    }

    public void m_6352_(Component message, UUID sender) {
        String colour = message instanceof TextComponent text && text.getColor() != null ? text.getColor().name() : "none";
        Host.print("[to " + profile.name() + "] (" + colour + ") " + message.getString());
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        moveTo(level, x, y, z, yaw, pitch);
        Host.print(String.format(Locale.ROOT, "[teleport] %s -> %s %s %s %s %s %s", profile.name(),
                level.dimension(), x, y, z, yaw, pitch));
    }
}
