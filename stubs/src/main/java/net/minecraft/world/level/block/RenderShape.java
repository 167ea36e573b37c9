// Stand-in for Minecraft's RenderShape: how the client draws a block.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
