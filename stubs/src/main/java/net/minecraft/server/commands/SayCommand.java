// Stand-in for Minecraft's /say command: broadcasts "[NAME] TEXT" to every player.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;

public class SayCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("say")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                        .executes(context -> {
                            // Needs a player as source, while Minecraft's /say also runs from the
                            // console and sends a system message with no sender.
                            ServerPlayer player = context.getSource().m_81375_();
                            String text = "[" + player.m_7755_().getString() + "] " + StringArgumentType.getString(context, "message");
                            player.m_20194_().m_6846_().broadcastMessage(new TextComponent(text), ChatType.CHAT, player.m_142081_());
                            return 1;
                        })));
    }
}
