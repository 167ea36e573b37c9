/*
 * Defines a Forge server config spec with a chatSync section (enable flag, server display name,
 * hex colour) and a nested broadcastMessages section (enable flag, verbose flag, list of monitored
 * class patterns), all built once in the static initializer. The setters change a value in memory
 * and then call save, which writes all six current values into serverportals.toml in the config
 * directory under dotted key paths. Those paths must stay in step with the push/define names in
 * the builder.
 */
package com.valravia.serverportals.config;

import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Configuration for chat synchronization with Velocity proxy
 */
public class ChatSyncConfig {
    public static final ForgeConfigSpec SERVER_SPEC;
    
    // Chat sync settings
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> SERVER_NAME;
    public static final ForgeConfigSpec.ConfigValue<String> SERVER_COLOR;
    
    // Broadcast message sync settings
    public static final ForgeConfigSpec.BooleanValue BROADCAST_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BROADCAST_CLASSES;
    public static final ForgeConfigSpec.BooleanValue BROADCAST_VERBOSE;
    
    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        
        // Keys defined after this push sit under chatSync, so "enabled" here becomes the path
        // chatSync.enabled used in save.
        builder.push("chatSync");
        
        ENABLED = builder
                .comment("Enable cross-server chat synchronization")
                .define("enabled", false);
        
        SERVER_NAME = builder
                .comment("Display name for this server (used in Velocity's [ServerName] prefix)")
                .define("serverName", "server");
        
        SERVER_COLOR = builder
                .comment("Hex color for the server name (e.g., #FF0000 for red, #00FF00 for green)")
                .define("serverColor", "#AAAAAA");
        
        // Broadcast message monitoring
        builder.push("broadcastMessages");
        
        // Reusing the key "enabled" is fine because the nested push makes its path
        // chatSync.broadcastMessages.enabled, distinct from chatSync.enabled.
        BROADCAST_ENABLED = builder
                .comment("Enable syncing of broadcast messages from other mods")
                .define("enabled", false);
        
        BROADCAST_VERBOSE = builder
                .comment("Log verbose information about broadcast message sources (for debugging)")
                .define("verbose", false);
        
        // The validator accepts only String elements; the default list has two patterns.
        BROADCAST_CLASSES = builder
                .comment(
                "List of class name patterns to monitor for broadcast messages",
                "Format: 'className.methodName' or just 'className'",
                "Examples: 'net.minecraft.server.commands', 'iskallia.vault', 'mymod.utils.Announcer.broadcast'"
                )
                .defineList("monitoredClasses", 
                    Arrays.asList(
                        "net.minecraft.server.commands",  // Vanilla commands
                        "iskallia.vault"
                    ), 
                    obj -> obj instanceof String);
        
        // Each push needs its own pop before build, or later keys and the spec layout shift into
        // the wrong section.
        builder.pop(); // broadcastMessages
        builder.pop(); // chatSync
        
        SERVER_SPEC = builder.build();
    }
    
    /**
     * Save config to file
     */
    public static boolean save() {
        // Any exception while loading or writing is printed and reported as false instead of being
        // thrown to the caller.
        try {
            FileConfig config = FileConfig.of(
                FMLPaths.CONFIGDIR.get().resolve("serverportals.toml")
            );
            // Loading the existing file first means keys not set below remain in the file when it
            // is written back.
            config.load();
            
            config.set("chatSync.enabled", ENABLED.get());
            config.set("chatSync.serverName", SERVER_NAME.get());
            config.set("chatSync.serverColor", SERVER_COLOR.get());
            config.set("chatSync.broadcastMessages.enabled", BROADCAST_ENABLED.get());
            config.set("chatSync.broadcastMessages.verbose", BROADCAST_VERBOSE.get());
            config.set("chatSync.broadcastMessages.monitoredClasses", BROADCAST_CLASSES.get());
            
            config.save();
            config.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Update server name in config
     */
    public static void setServerName(String name) {
        // The result of save is ignored, so the new name stays set in memory even if writing the
        // file failed.
        SERVER_NAME.set(name);
        save();
    }
    
    /**
     * Update server color
     */
    public static void setServerColor(String color) {
        SERVER_COLOR.set(color);
        save();
    }
}
