// Stand-in for Minecraft's BakedModel: a block model by name, and whether its faces take a tint.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record BakedModel(ResourceLocation name, boolean tinted) {
}
