/*
 * Checks that chat and /say broadcasts reach the proxy as packets only while sync is on, and that
 * chat settings set by command outlast a restart. Each test starts a host without the client part
 * and drives it with console lines through run. It then decodes the printed packet lines with the
 * message classes' decode methods.
 */
package com.valravia.serverportals;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.valravia.serverportals.config.ChatSyncConfig;
import com.valravia.serverportals.handlers.ChatSyncHandler;
import com.valravia.serverportals.network.BroadcastMessage;
import com.valravia.serverportals.network.ChatMessage;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.TextComponent;

class ChatSyncTest extends HostTest {
    @Test
    void chatGoesToTheProxyOnlyWhenEnabled() throws Exception {
        start(false);
        // Joining prints two lines, so index 2 is the chat's first line. That it is the local echo
        // and not a chat_sync packet shows nothing is forwarded while sync is off.
        assertEquals(List.of("[to Dev] (none) <Dev> hello"), run("join Dev", "chat hello").subList(2, 3));
        run("/serverportal sync enable", "/serverportal chatconfig servercolor 00ff00");
        List<String> out = run("chat hello");
        ChatMessage sent = ChatMessage.decode(packet(out.get(0), "dog:chat_sync"));
        // No server name was set, so it is "server". The colour given as 00ff00 arrives with a
        // leading '#', and the chat travels as its JSON component.
        assertEquals(List.of("server", "#00ff00", "{\"text\":\"<Dev> hello\"}"), List.of(sent.serverName(), sent.serverColor(), sent.json()));
        // The packet comes first, and the local echo still follows it.
        assertEquals("[to Dev] (none) <Dev> hello", out.get(1));
    }

    @Test
    void aMonitoredBroadcastGoesOutWhenBothSwitchesAreOn() throws Exception {
        start(false);
        run("join Dev", "join Ann");
        assertEquals(List.of("[to Dev] (none) [Ann] hi", "[to Ann] (none) [Ann] hi"), run("/say hi"));
        run("/serverportal sync enable");
        List<String> out = run("/say hi");
        assertEquals("{\"text\":\"[Ann] hi\"}", BroadcastMessage.decode(packet(out.get(0), "dog:broadcast_sync")).json());
        assertEquals("[packet to Dev]", out.get(0).substring(0, 15));

        ChatSyncConfig.ENABLED.set(false);
        assertEquals(2, run("/say hi").size());
        ChatSyncConfig.ENABLED.set(true);
        ChatSyncConfig.BROADCAST_ENABLED.set(false);
        assertEquals(2, run("/say hi").size());
        ChatSyncConfig.BROADCAST_ENABLED.set(true);
        // a broadcast from code that no pattern names, and one with nobody online, send nothing
        assertEquals(2, during(() -> host.server().m_6846_().broadcastMessage(new TextComponent("x"), ChatType.SYSTEM, null)).size());
        run("leave", "leave");
        assertEquals(List.of(), during(() -> ChatSyncHandler.sendBroadcastMessage(new TextComponent("x"))));
    }

    @Test
    void settingsChangedByCommandSurviveARestart() throws Exception {
        start(false);
        run("join Dev", "/serverportal sync enable", "/serverportal chatconfig servername Lobby");
        restart();
        // After the restart, joining again prints two lines, so index 2 is the chat_sync packet,
        // and it carries the name set before the restart.
        ChatMessage sent = ChatMessage.decode(packet(run("join Dev", "chat hello").get(2), "dog:chat_sync"));
        assertEquals("Lobby", sent.serverName());
    }
}
