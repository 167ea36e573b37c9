// Stand-in for blaze3d's VertexConsumer: the buffer for one render type that drawn vertices go to.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.RenderType;

public record VertexConsumer(RenderType renderType) {
}
