/*
 * Client-side renderer for portal block entities: for COLORED portals it fetches the block's baked
 * model and draws it again, tinted with the entity's stored colour. It uses the block render type
 * for the state and the light and overlay values it is given. RAINBOW portals are skipped,
 * matching PortalBlock, which routes them to the plain model.
 */
package com.valravia.serverportals.blocks.render;

import com.valravia.serverportals.blocks.PortalBlock;
import com.valravia.serverportals.blocks.entity.PortalTileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.EmptyModelData;

public class PortalRenderer implements BlockEntityRenderer<PortalTileEntity> {
    
    private final BlockRenderDispatcher blockRenderDispatcher;
    
    public PortalRenderer(BlockEntityRendererProvider.Context context) {
        // The dispatcher is taken from the renderer context once and reused for both the model
        // lookup and the model renderer.
        this.blockRenderDispatcher = context.m_173584_();
    }
    
    @Override
    public void m_6922_(PortalTileEntity portal, float partialTick, PoseStack matrixStack, 
                       MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        
        BlockState state = portal.m_58900_();
        
        // Only render for colored portals
        if (state.m_61143_(PortalBlock.STYLE) != PortalBlock.Style.COLORED) {
            return;
        }
        
        // Get the baked model from the block renderer
        BakedModel model = blockRenderDispatcher.m_110910_(state);
        
        // Convert RGB to float colors
        int color = portal.getRGB();
        // Unpacks the 0xRRGGBB value from getRGB into 0..1 floats, e.g. 0x800080 gives red 128/255
        // ≈ 0.502, green 0 and blue ≈ 0.502.
        float red = ((color >> 16) & 0xFF) / 255.0f;
        float green = ((color >> 8) & 0xFF) / 255.0f;
        float blue = (color & 0xFF) / 255.0f;
        
        // Render the model with the color tint
        VertexConsumer consumer = buffer.m_6299_(ItemBlockRenderTypes.m_109284_(state, false));
        
        // The three floats act as per-channel tint factors on the model; EmptyModelData passes no
        // extra model data.
        blockRenderDispatcher.m_110937_()
            .renderModel(matrixStack.m_85850_(), consumer, state, model, 
                        red, green, blue, combinedLight, combinedOverlay, EmptyModelData.INSTANCE);
    }
}
