/*
 * Checks that starting a host without the client part registers the portal block and block entity,
 * the five dog network channels and the config file. It also checks that the command depends on op
 * level.
 */
package com.valravia.serverportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.valravia.serverportals.blocks.ModBlocks;
import com.valravia.serverportals.blocks.PortalBlock;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

class LoadTest extends HostTest {
    @Test
    void theHostLoadsTheModAndAnOpCanRunItsCommand() throws Exception {
        start(false);
        assertInstanceOf(PortalBlock.class, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("serverportals:portal")));
        assertEquals(ModBlocks.PORTAL_TILE_ENTITY.get(), ForgeRegistries.BLOCK_ENTITIES.getValue(new ResourceLocation("serverportals:portal")));
        for (String channel : List.of("portal_request", "portal_activate", "prevent_timeout", "chat_sync", "broadcast_sync")) {
            // Each channel name is passed as the failure message.
            assertTrue(NetworkRegistry.channels().containsKey(new ResourceLocation("dog", channel)), channel);
        }
        assertTrue(Files.exists(dir.resolve("config/serverportals.toml")));

        // contains is used because the join's own lines come before the reply.
        assertTrue(run("join Dev", "/serverportal list").contains("[to Dev] (YELLOW) No portals found."));
        // At level 0 the command is reported as unknown.
        assertEquals(List.of("[error] Unknown command: serverportal"), run("op 0", "/serverportal list"));
    }
}
