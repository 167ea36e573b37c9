package com.valravia.serverportals.handlers;

import com.valravia.serverportals.config.ChatSyncConfig;
import com.valravia.serverportals.network.BroadcastMessage;
import com.valravia.serverportals.network.ChatMessage;
import com.valravia.serverportals.network.NetworkHandler;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Handler for cross-server chat synchronization.
 *
 * Broadcast messages are intercepted at the mixin level (PlayerListMixin)
 * Regular player chat is intercepted by listening to server chat events
 */
public class ChatSyncHandler {

    /**
     * Listen to server chat events (regular player messages)
     */
    @SubscribeEvent
    public void onServerChat(ServerChatEvent event) {
        // With sync switched off, nothing is serialized and no packet is built.
        if (!ChatSyncConfig.ENABLED.get()) {
            return;
        }

        // Without a player there is no connection to carry the packet, so the message is not
        // forwarded.
        ServerPlayer player = event.getPlayer();
        if (player == null) {
            return;
        }

        // Serialize the message component to JSON
        String messageJson = Component.Serializer.m_130703_(event.getComponent());

        // Create packet with server context
        String serverName = ChatSyncConfig.SERVER_NAME.get();
        String serverColor = ChatSyncConfig.SERVER_COLOR.get();

        // The packet carries this server's configured name and colour next to the message JSON.
        ChatMessage packet = new ChatMessage(serverName, serverColor, messageJson);

        // Send through the chatting player's connection
        NetworkHandler.CHAT_CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Sends a broadcast message packet with this server's name and color.
     * Called from the mixin when the server broadcasts a message to players
     */
    public static void sendBroadcastMessage(Component component) {
        // Both switches must be on. The mixin checks only BROADCAST_ENABLED, so the global ENABLED
        // switch is enforced here.
        if (!ChatSyncConfig.ENABLED.get() || !ChatSyncConfig.BROADCAST_ENABLED.get()) {
            return;
        }

        // Serialize the message component to JSON
        String messageJson = Component.Serializer.m_130703_(component);

        // Create packet with server context
        String serverName = ChatSyncConfig.SERVER_NAME.get();
        String serverColor = ChatSyncConfig.SERVER_COLOR.get();

        BroadcastMessage packet = new BroadcastMessage(serverName, serverColor, messageJson);

        // A player connection is needed to carry the packet; skip if nobody is online
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The packet travels over a player's connection. If there is no server yet, or nobody is
        // online, the broadcast is dropped rather than queued. Any online player will do, because
        // the packet content does not depend on who carries it.
        if (server != null && !server.m_6846_().m_11314_().isEmpty()) {
            // Send through the first online player's connection
            var anyPlayer = server.m_6846_().m_11314_().get(0);
            NetworkHandler.BROADCAST_CHANNEL.send(PacketDistributor.PLAYER.with(() -> anyPlayer), packet);
        }
    }
}
