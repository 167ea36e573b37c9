// Stand-in for Minecraft's ModelBlockRenderer: prints the model it is asked to draw, its layer and tint.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.IModelData;
import standin.Host;

public class ModelBlockRenderer {
    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
            float red, float green, float blue, int light, int overlay, IModelData modelData) {
        Host.print("[render] model " + model.name() + " " + consumer.renderType() + " tint " + red + " " + green + " " + blue);
    }
}
