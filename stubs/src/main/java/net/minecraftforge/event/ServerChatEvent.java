// Stand-in for Forge's ServerChatEvent: a player's chat line, before it goes to everyone.
package net.minecraftforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class ServerChatEvent extends Event {
    private final ServerPlayer player;
    private final Component component;

    public ServerChatEvent(ServerPlayer player, Component component) {
        this.player = player;
        this.component = component;
    }

    public ServerPlayer getPlayer() { return player; }

    public Component getComponent() { return component; }
}
