// Stand-in for Minecraft's Blocks: air, the one vanilla block the host needs.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.m_60939_(Material.AIR));

    static {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("air"), AIR);
    }
}
