/*
 * Wires the mod into Forge: the constructor attaches listeners to the mod event bus and the global
 * Forge bus, hands the block and block-entity deferred registers to the mod bus, and registers a
 * common config file. Common setup then registers networking, and command registration attaches
 * the portal commands. The server lifecycle handlers bracket a running server: on start the portal
 * saved data and the local portal chunks are loaded, and on stop those chunks are released.
 */
package com.valravia.serverportals;

import com.valravia.serverportals.blocks.ModBlocks;
import com.valravia.serverportals.commands.ServerPortalCommand;
import com.valravia.serverportals.config.ChatSyncConfig;
import com.valravia.serverportals.data.PortalSavedData;
import com.valravia.serverportals.handlers.ChatSyncHandler;
import com.valravia.serverportals.handlers.PortalEventHandler;
import com.valravia.serverportals.network.NetworkHandler;
import com.valravia.serverportals.util.LocalPortalChunkLoader;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(ServerPortals.MODID)
public class ServerPortals {
    public static final String MODID = "serverportals";
    public static final Logger LOGGER = LogManager.getLogger();

    public ServerPortals() {
        // Register the setup method for mod loading
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // setup is a mod-bus listener, so networking registration waits for the common setup phase
        // instead of running during construction.
        modEventBus.addListener(this::setup);

        // Register ourselves for server, and other game events we are interested in
        MinecraftForge.EVENT_BUS.register(this);
        // Registering this instance lets the @SubscribeEvent methods below receive command and
        // server lifecycle events; the portal handler is a separate listener on the same bus.
        MinecraftForge.EVENT_BUS.register(new PortalEventHandler());

        // Register blocks and block entities
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlocks.BLOCK_ENTITIES.register(modEventBus);

        // Register chat sync functionality
        MinecraftForge.EVENT_BUS.register(new ChatSyncHandler());
        // The spec is registered as COMMON type under the file name serverportals.toml, even
        // though the field is named SERVER_SPEC.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ChatSyncConfig.SERVER_SPEC, "serverportals.toml");
    }

    private void setup(final FMLCommonSetupEvent event) {
        LOGGER.info("Setting up ServerPortals");
        // Register networking
        NetworkHandler.register();
        LOGGER.info("ServerPortals setup complete");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        ServerPortalCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Initialize portal saved data when server starts
        ServerLevel overworld = event.getServer().m_129880_(Level.f_46428_);
        // get is called only for its side effect, so the portal data exists before portals are
        // queried; if the level lookup returns null, the call and the log are skipped, but chunk
        // loading below still runs.
        if (overworld != null) {
            PortalSavedData.get(overworld);
            LOGGER.info("ServerPortals data initialized for overworld");
        }
        
        // Load chunks for all existing local portals
        LocalPortalChunkLoader.loadAllLocalPortalChunks(event.getServer());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Clean up chunks for all local portals when server stops
        LocalPortalChunkLoader.unloadAllLocalPortalChunks(event.getServer());
        LOGGER.info("ServerPortals cleanup complete");
    }
}
