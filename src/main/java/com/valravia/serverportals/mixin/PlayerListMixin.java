package com.valravia.serverportals.mixin;

import com.valravia.serverportals.config.ChatSyncConfig;
import com.valravia.serverportals.handlers.ChatSyncHandler;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ChatType;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin on PlayerList to forward broadcast messages from monitored sources.
 */
@Mixin(PlayerList.class)
public class PlayerListMixin {

    @Inject(method = "saveAll", at = @At("HEAD"))
    private void injectSaveAll(CallbackInfo ci) {
    }

    /**
     * Intercepts broadcast messages sent to players and forwards those
     * whose call stack contains a monitored class or method
     */
    @Inject(method = "broadcastMessage*", at = @At("HEAD"))
    public void interceptBroadcastMessage(Component component, ChatType chatType, UUID sender, CallbackInfo ci) {
        // Check if broadcast feature is enabled
        if (!ChatSyncConfig.BROADCAST_ENABLED.get()) {
            // Only the broadcast switch is checked here. The global ENABLED switch is checked in
            // sendBroadcastMessage.
            return;
        }

        // Get a stack trace to see what called this
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        // Check the call stack against the monitored classes/methods
        List<? extends String> monitoredMethods = ChatSyncConfig.BROADCAST_CLASSES.get();

        boolean verboseLogging = ChatSyncConfig.BROADCAST_VERBOSE.get();

        if (verboseLogging) {
            for (int i = 1; i < Math.min(stackTrace.length, 10); i++) {
                StackTraceElement elem = stackTrace[i];
            }
        }

        // The broadcast syncs if any pattern matches any frame. Matching is by prefix on either
        // the class name or "class.method", so "com.example.Foo.run" also matches
        // com.example.Foo.runAll.
        boolean shouldSync = monitoredMethods.stream()
            .anyMatch(pattern -> {
                // Starting at 1 skips frame 0, which is Thread.getStackTrace itself.
                for (int i = 1; i < stackTrace.length; i++) {
                    StackTraceElement element = stackTrace[i];
                    String className = element.getClassName();
                    String methodName = element.getMethodName();
                    String fullMethod = className + "." + methodName;

                    // Skip our own mod in the stack
                    if (className.startsWith("com.valravia.serverportals")) {
                        // Frames from this mod's own classes never count as a match, whatever the
                        // pattern.
                        continue;
                    }

                    // Check match
                    if (fullMethod.startsWith(pattern) || className.startsWith(pattern)) {
                        return true;
                    }
                }
                return false;
            });

        // The stack walk repeats for every broadcast, costing patterns × frames each time.
        if (shouldSync) {
            // Send to other servers
            ChatSyncHandler.sendBroadcastMessage(component);
        }
    }
}
