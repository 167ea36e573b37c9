/*
 * Checks how portal blocks are coloured on the client: a coloured block's renderer tints its
 * model, while a rainbow block is drawn untinted from the chunk model. It also checks the block
 * colour handler, and that a host without the client part registers neither. portal() starts a
 * client host and turns the two-block column at 0 64 0 into portal p.
 */
package com.valravia.serverportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.valravia.serverportals.blocks.ModBlocks;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

class ClientTest extends HostTest {
    private void portal() throws Exception {
        start(true);
        run("join Dev");
        select("0 64 0", "0 65 0");
        run("/serverportal create p minecraft:overworld");
    }

    @Test
    void aColoredBlockIsDrawnByItsRendererWithItsColour() throws Exception {
        portal();
        run("/serverportal color p 255 0 0");
        // 255 0 0 becomes tint 1.0 0.0 0.0, each channel divided by 255. After the restart the
        // other block of the portal still shows it, so the colour is saved.
        assertEquals(List.of("[render] model serverportals:block/portal translucent tint 1.0 0.0 0.0"), run("render 0 64 0"));
        restart();
        assertEquals(List.of("[render] model serverportals:block/portal translucent tint 1.0 0.0 0.0"), run("join Dev", "render 0 65 0").subList(2, 3));
    }

    @Test
    void aRainbowBlockIsDrawnFromItsModelUntinted() throws Exception {
        portal();
        // Index 0 is the style command's reply, so the render line is at index 1.
        assertEquals(List.of("[render] chunk serverportals:block/portal translucent tint ffffff"), run("/serverportal style p rainbow", "render 0 64 0").subList(1, 2));
    }

    @Test
    void theColourHandlerGivesTheBlockEntityColourOrTheDefaults() throws Exception {
        portal();
        run("/serverportal color p 1 2 3");
        BlockColors colors = host.blockColors();
        Level client = host.server().m_129880_(Level.f_46428_).client;
        BlockPos pos = new BlockPos(0, 64, 0);
        // RGB 1 2 3 packs as red << 16 | green << 8 | blue, giving 0x010203. With no level or
        // position the handler returns the fixed 0x8000FF instead.
        assertEquals(0x010203, colors.getColor(client.m_8055_(pos), client, pos, 0));
        assertEquals(0x8000FF, colors.getColor(client.m_8055_(pos), null, null, 0));
        run("/serverportal style p rainbow");
        assertEquals(0xFFFFFF, colors.getColor(client.m_8055_(pos), client, pos, 0));
    }

    @Test
    void aDedicatedServerNeverLoadsTheClientPart() throws Exception {
        start(false);
        assertNull(host.blockColors());
        assertNull(BlockEntityRenderers.get(ModBlocks.PORTAL_TILE_ENTITY.get()));
    }
}
