/*
 * Defines the portal block, whose state carries an axis and a render style, and which owns a
 * PortalTileEntity that holds its colour. The style decides rendering: COLORED goes through the
 * animated block-entity path drawn by PortalRenderer, RAINBOW through the plain model. When a
 * portal block is replaced by a different block on the server, it finds the portal containing that
 * position in PortalSavedData, clears the portal's remaining blocks and drops the record by name.
 */
package com.valravia.serverportals.blocks;

import com.valravia.serverportals.blocks.entity.PortalTileEntity;
import com.valravia.serverportals.data.PortalSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class PortalBlock extends Block implements EntityBlock {
    /**
     * AXIS and STYLE are the only state properties; both must be added in m_7926_ before the
     * constructor's default state can set them.
     */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.f_61365_;
    public static final EnumProperty<Style> STYLE = EnumProperty.m_61587_("style", Style.class);

    public PortalBlock() {
        super(BlockBehaviour.Properties.m_60939_(Material.f_76298_)
                .m_60978_(-1.0f)
                .m_60910_()
                .m_60953_(state -> 11)
                .m_60993_());
        // The default state is axis Y and style COLORED, so a newly placed portal renders tinted
        // unless its style is changed.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(AXIS, Direction.Axis.Y).m_61124_(STYLE, Style.COLORED));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AXIS, STYLE);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // COLORED yields ENTITYBLOCK_ANIMATED, so PortalRenderer draws the tinted model; RAINBOW
        // yields MODEL, and the renderer returns early for it anyway.
        return state.m_61143_(STYLE) == Style.COLORED ? RenderShape.ENTITYBLOCK_ANIMATED : RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PortalTileEntity(pos, state);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The flag check and the ServerLevel cast keep this on the server; comparing old and new
        // blocks means a state-only change, such as a new style or axis, leaves the portal intact.
        if (!level.f_46443_ && state.m_60734_() != newState.m_60734_()) {
            if (level instanceof ServerLevel serverLevel) {
                PortalSavedData data = PortalSavedData.get(serverLevel);
                
                // Find the portal that contains this block
                PortalSavedData.Portal portal = data.getPortalAt(pos);
                if (portal != null) {
                    // Remove all blocks of this portal
                    for (BlockPos portalPos : portal.getBlocks()) {
                        // The type check skips positions that no longer hold a portal block.
                        if (level.m_8055_(portalPos).m_60734_() instanceof PortalBlock) {
                            level.m_7471_(portalPos, false);
                        }
                    }
                    
                    // Remove the portal from saved data
                    data.removePortal(portal.getName());
                }
            }
        }
        
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /**
     * The lower-case constant name is the serialized value of the style property, e.g. COLORED
     * becomes colored.
     */
    public enum Style implements StringRepresentable {
        COLORED,
        RAINBOW;

        @Override
        public String m_7912_() {
            return this.name().toLowerCase();
        }
    }
}
