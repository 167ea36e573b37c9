/*
 * Declares the deferred registers for blocks and block entities under the mod id, plus the portal
 * entry in each; ServerPortals hands both registers to the mod event bus.
 */
package com.valravia.serverportals.blocks;

import com.valravia.serverportals.ServerPortals;
import com.valravia.serverportals.blocks.entity.PortalTileEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, ServerPortals.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITIES, ServerPortals.MODID);
    
    public static final RegistryObject<Block> PORTAL_BLOCK = BLOCKS.register("portal", PortalBlock::new);
    
    /**
     * The supplier runs only at registration time, so PORTAL_BLOCK.get() resolves then; the block
     * and its block entity share the name portal in their separate registries.
     */
    public static final RegistryObject<BlockEntityType<PortalTileEntity>> PORTAL_TILE_ENTITY = BLOCK_ENTITIES.register("portal",
            () -> BlockEntityType.Builder.m_155273_(PortalTileEntity::new, PORTAL_BLOCK.get()).m_58966_(null));
}
