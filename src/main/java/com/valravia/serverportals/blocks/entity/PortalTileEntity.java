/*
 * Block entity that stores one RGB colour per portal block, defaulting to 128, 0, 128. It saves
 * the colour to NBT under red, green and blue and sends it to clients through its update tag and
 * packet, so PortalRenderer can tint the model.
 */
package com.valravia.serverportals.blocks.entity;

import com.valravia.serverportals.blocks.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class PortalTileEntity extends BlockEntity {
    private int red = 128;
    private int green = 0;
    private int blue = 128;

    public PortalTileEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.PORTAL_TILE_ENTITY.get(), pos, state);
    }

    /**
     * Each channel is clamped to 0..255, e.g. 300 becomes 255 and -5 becomes 0, before the entity
     * is marked changed and updates are sent.
     */
    public void setColor(int red, int green, int blue) {
        this.red = Math.max(0, Math.min(255, red));
        this.green = Math.max(0, Math.min(255, green));
        this.blue = Math.max(0, Math.min(255, blue));
        this.m_6596_();
        sendUpdates();
    }

    public int getRed() { return red; }
    public int getGreen() { return green; }
    public int getBlue() { return blue; }
    /**
     * Packs the channels as 0xRRGGBB; the default 128, 0, 128 gives 0x800080, which PortalRenderer
     * unpacks with the same shifts.
     */
    public int getRGB() { return (red << 16) | (green << 8) | blue; }

    public void sendUpdates() {
        // Does nothing while the entity has no level; the same state is passed as both old and
        // new, with flag 3.
        if (this.f_58857_ != null) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
            this.f_58857_.m_46672_(this.f_58858_, this.m_58900_().m_60734_());
            this.m_6596_();
        }
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("red", red);
        tag.m_128405_("green", green);
        tag.m_128405_("blue", blue);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        // Reads back the keys written by the save method; the values are taken as stored, without
        // the clamping setColor applies.
        red = tag.m_128451_("red");
        green = tag.m_128451_("green");
        blue = tag.m_128451_("blue");
    }

    @Override
    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public Packet m_183216_() {
        return getUpdatePacket();
    }
}
