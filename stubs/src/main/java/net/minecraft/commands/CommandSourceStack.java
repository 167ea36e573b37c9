// Stand-in for Minecraft's CommandSourceStack: who runs a command, here always a player.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) { this.player = player; }

    /**
     * With no player this is false; Minecraft checks the source's own permission level.
     */
    public boolean m_6761_(int level) { return player != null && player.m_20310_(level); }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }
}
