// Stand-in for Minecraft's PlayerList: the players online, the operators, and broadcasts to all.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import standin.Mixins;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ServerOpList ops = new ServerOpList();

    public List<ServerPlayer> m_11314_() { return players; }
    public ServerOpList m_11305_() { return ops; }

    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(p -> p.m_142081_().equals(id)).findFirst().orElse(null);
    }

    public void broadcastMessage(Component component, ChatType type, UUID sender) {
        Mixins.head(this, "broadcastMessage", component, type, sender);
        for (ServerPlayer player : players) {
            // The chat type is dropped, and nothing is logged, while Minecraft also writes the
            // message to the server console.
            player.m_6352_(component, sender);
        }
    }
}
