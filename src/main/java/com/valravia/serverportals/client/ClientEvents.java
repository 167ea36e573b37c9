/*
 * Client-only hooks on the mod event bus that set up how portal blocks are drawn. During client
 * setup it binds PortalRenderer to the portal block entity type and assigns the portal block a
 * render layer. When block color handlers are collected, it registers a tint for the portal block
 * that reads the block's STYLE property and, for COLORED, the RGB value held by the
 * PortalTileEntity at that position.
 */
package com.valravia.serverportals.client;

import com.valravia.serverportals.blocks.ModBlocks;
import com.valravia.serverportals.blocks.PortalBlock;
import com.valravia.serverportals.blocks.entity.PortalTileEntity;
import com.valravia.serverportals.blocks.render.PortalRenderer;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ColorHandlerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers both registrations to the main thread instead of running them on the
        // parallel setup thread.
        event.enqueueWork(() -> {
            // Register TESR
            BlockEntityRenderers.m_173590_(
                    ModBlocks.PORTAL_TILE_ENTITY.get(),
                    PortalRenderer::new
            );
            // Set render layer for the portal block
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.PORTAL_BLOCK.get(), RenderType.m_110466_());
        });
    }

    @SubscribeEvent
    public static void onColorHandlerRegisterBlock(ColorHandlerEvent.Block event) {
        event.getBlockColors().m_92589_((state, level, pos, tintIndex) -> {
            if (state.m_61143_(PortalBlock.STYLE) == PortalBlock.Style.COLORED) {
                // The level and position passed to the color callback may be null, so the tile
                // lookup happens only when both are present.
                if (level != null && pos != null) {
                    BlockEntity be = level.m_7702_(pos);
                    if (be instanceof PortalTileEntity portalTile) {
                        return portalTile.getRGB();
                    }
                }
                // Reached when there is no level, no position, or no PortalTileEntity at the
                // position.
                return 0x8000FF; // Default purple
            }
            // Any style other than COLORED returns white, so the tint leaves the texture's colors
            // unchanged.
            return 0xFFFFFF; // Rainbow mode
        }, ModBlocks.PORTAL_BLOCK.get());
    }
}
