/*
 * Keeps the portals of a level as a map from name to Portal plus a reverse index from every block
 * position inside each portal's box to that portal's name. get fetches or creates the instance
 * stored under DATA_NAME, using load to rebuild both maps from a "portals" list of compound tags,
 * and m_7176_ writes the portals back as that list. addPortal and removePortal keep the two maps
 * in step and call m_77762_ after each change. Portal holds the cuboid between two corners, the
 * target server and dimension, a style, a colour clamped to 0..255 per channel, and an optional
 * exact target position and rotation, and converts itself to and from NBT.
 */
package com.valravia.serverportals.data;

import com.valravia.serverportals.blocks.PortalBlock;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class PortalSavedData extends SavedData {
    private static final String DATA_NAME = "serverportals_data";
    private final Map<String, Portal> portals = new HashMap<>();
    private final Map<BlockPos, String> positionToPortal = new HashMap<>();

    public static PortalSavedData get(ServerLevel level) {
        // load is used when stored data exists for DATA_NAME, otherwise a new empty instance is
        // created.
        return level.m_8895_().m_164861_(PortalSavedData::load, PortalSavedData::new, DATA_NAME);
    }

    public static PortalSavedData load(CompoundTag tag) {
        PortalSavedData data = new PortalSavedData();
        // Only compound entries are read; the block index is not saved and is rebuilt here from
        // each portal's corners, so where boxes overlap the portal read later owns those
        // positions.
        ListTag portalsList = tag.m_128437_("portals", 10);
        for (int i = 0; i < portalsList.size(); i++) {
            CompoundTag portalTag = portalsList.m_128728_(i);
            Portal portal = Portal.fromNBT(portalTag);
            data.portals.put(portal.getName(), portal);
            for (BlockPos pos : portal.getBlocks()) {
                data.positionToPortal.put(pos, portal.getName());
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag portalsList = new ListTag();
        for (Portal portal : portals.values()) {
            portalsList.add(portal.toNBT());
        }
        tag.m_128365_("portals", portalsList);
        return tag;
    }

    public void addPortal(Portal portal) {
        // Portals are keyed by name, so adding one with an existing name replaces it rather than
        // keeping both.
        Portal replaced = portals.put(portal.getName(), portal);
        if (replaced != null) {
            // A portal replaced under the same name no longer covers its old positions.
            for (BlockPos pos : replaced.getBlocks()) {
                // Two-argument remove drops a position only while it still maps to this name, so
                // overlapping positions already claimed by another portal keep pointing at that
                // portal.
                positionToPortal.remove(pos, replaced.getName());
            }
        }
        for (BlockPos pos : portal.getBlocks()) {
            // Overlapping positions are reassigned to the newly added portal; for example, if B
            // overlaps A and is added later, A's shared blocks now resolve to B.
            positionToPortal.put(pos, portal.getName());
        }
        m_77762_();
    }

    public Portal getPortal(String name) {
        return portals.get(name);
    }

    public Portal getPortalAt(BlockPos pos) {
        // Returns null when no portal covers the position.
        String name = positionToPortal.get(pos);
        return name != null ? portals.get(name) : null;
    }

    public void removePortal(String name) {
        Portal portal = portals.remove(name);
        if (portal != null) {
            // Positions that another portal owns stay mapped to it.
            for (BlockPos pos : portal.getBlocks()) {
                // Removing portal A after B was added over it leaves the shared positions mapped
                // to B, because only entries still naming A are removed.
                positionToPortal.remove(pos, name);
            }
            m_77762_();
        }
    }

    public Collection<Portal> getAllPortals() {
        // This is the map's live values view, so later additions and removals show through it.
        return portals.values();
    }

    public static class Portal {
        private final String name;
        private final String targetServer;
        private final String dimension;
        private final BlockPos pos1;
        private final BlockPos pos2;
        private final Set<BlockPos> blocks;
        private PortalBlock.Style style;
        private int red;
        private int green;
        private int blue;
        private final boolean positioned;
        private final double tx;
        private final double ty;
        private final double tz;
        private final float tyaw;
        private final float tpitch;

        /**
         * Corners may be given in any order; the block set is computed once from them here and
         * never recomputed.
         */
        public Portal(String name, String targetServer, String dimension, BlockPos pos1, BlockPos pos2,
                     PortalBlock.Style style, int red, int green, int blue, boolean positioned,
                     double tx, double ty, double tz, float tyaw, float tpitch) {
            this.name = name;
            this.targetServer = targetServer;
            this.dimension = dimension;
            this.pos1 = pos1;
            this.pos2 = pos2;
            this.style = style;
            // Each channel is clamped into 0..255, so 300 becomes 255 and -5 becomes 0; this keeps
            // getRGB's packed fields from overlapping.
            this.red = Math.max(0, Math.min(255, red));
            this.green = Math.max(0, Math.min(255, green));
            this.blue = Math.max(0, Math.min(255, blue));
            this.blocks = calculateBlocks(pos1, pos2);
            this.positioned = positioned;
            this.tx = tx;
            this.ty = ty;
            this.tz = tz;
            this.tyaw = tyaw;
            this.tpitch = tpitch;
        }

        public boolean positioned() {
            return positioned;
        }

        public double tx() {
            return tx;
        }

        public double ty() {
            return ty;
        }

        public double tz() {
            return tz;
        }

        public float tyaw() {
            return tyaw;
        }

        public float tpitch() {
            return tpitch;
        }

        public BlockPos getSafeExitPos(BlockPos playerPos) {
            // Per axis, a coordinate beyond the portal bounds is pulled back to just outside them

            int x = playerPos.m_123341_();
            int y = playerPos.m_123342_();
            int z = playerPos.m_123343_();

            // Example with portal x from 10 to 12: player x 8 becomes 9, x 15 becomes 13, x 11 is
            // unchanged; a position inside the bounds on every axis comes back as is.
            if (x <= Math.min(pos1.m_123341_(), pos2.m_123341_()) - 1) {
                x = Math.min(pos1.m_123341_(), pos2.m_123341_()) - 1;
            } else if (x >= Math.max(pos1.m_123341_(), pos2.m_123341_()) + 1) {
                x = Math.max(pos1.m_123341_(), pos2.m_123341_()) + 1;
            }

            if (y <= Math.min(pos1.m_123342_(), pos2.m_123342_()) - 1) {
                y = Math.min(pos1.m_123342_(), pos2.m_123342_()) - 1;
            } else if (y >= Math.max(pos1.m_123342_(), pos2.m_123342_()) + 1) {
                y = Math.max(pos1.m_123342_(), pos2.m_123342_()) + 1;
            }

            if (z <= Math.min(pos1.m_123343_(), pos2.m_123343_()) - 1) {
                z = Math.min(pos1.m_123343_(), pos2.m_123343_()) - 1;
            } else if (z >= Math.max(pos1.m_123343_(), pos2.m_123343_()) + 1) {
                z = Math.max(pos1.m_123343_(), pos2.m_123343_()) + 1;
            }

            return new BlockPos(x, y, z);
        }

        /**
         * Bounds are inclusive on every axis, so the set holds (dx+1)(dy+1)(dz+1) positions;
         * corners (0,0,0) and (2,3,0) give 3*4*1 = 12, with one BlockPos allocated per block.
         */
        private Set<BlockPos> calculateBlocks(BlockPos pos1, BlockPos pos2) {
            Set<BlockPos> blocks = new HashSet<>();
            int minX = Math.min(pos1.m_123341_(), pos2.m_123341_());
            int maxX = Math.max(pos1.m_123341_(), pos2.m_123341_());
            int minY = Math.min(pos1.m_123342_(), pos2.m_123342_());
            int maxY = Math.max(pos1.m_123342_(), pos2.m_123342_());
            int minZ = Math.min(pos1.m_123343_(), pos2.m_123343_());
            int maxZ = Math.max(pos1.m_123343_(), pos2.m_123343_());

            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        blocks.add(new BlockPos(x, y, z));
                    }
                }
            }
            return blocks;
        }

        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("name", name);
            tag.m_128359_("targetServer", targetServer);
            tag.m_128359_("dimension", dimension);
            tag.m_128365_("pos1", NbtUtils.m_129224_(pos1));
            tag.m_128365_("pos2", NbtUtils.m_129224_(pos2));
            tag.m_128359_("style", style.m_7912_());
            tag.m_128405_("red", red);
            tag.m_128405_("green", green);
            tag.m_128405_("blue", blue);
            tag.m_128379_("positioned", positioned);
            // Target coordinates and rotation are written only for positioned portals; fromNBT
            // reads them only when the flag is set and uses zero otherwise.
            if (positioned) {
                tag.m_128347_("tx", tx);
                tag.m_128347_("ty", ty);
                tag.m_128347_("tz", tz);
                tag.m_128350_("tyaw", tyaw);
                tag.m_128350_("tpitch", tpitch);
            }
            return tag;
        }

        public static Portal fromNBT(CompoundTag tag) {
            boolean positioned = tag.m_128471_("positioned");
            PortalBlock.Style style = PortalBlock.Style.COLORED;
            // The stored style is upper-cased and matched against enum constant names, falling
            // back to COLORED when the key is missing or matches no constant.
            if (tag.m_128441_("style")) {
                try {
                    style = PortalBlock.Style.valueOf(tag.m_128461_("style").toUpperCase());
                } catch (IllegalArgumentException e) {
                    style = PortalBlock.Style.COLORED;
                }
            }
            // Colours pass through the constructor's clamp again and the block set is recomputed
            // from the two corners.
            return new Portal(tag.m_128461_("name"), tag.m_128461_("targetServer"), tag.m_128461_("dimension"),
                NbtUtils.m_129239_(tag.m_128469_("pos1")), NbtUtils.m_129239_(tag.m_128469_("pos2")), style,
                tag.m_128451_("red"), tag.m_128451_("green"), tag.m_128451_("blue"), positioned,
                positioned ? tag.m_128459_("tx") : 0.0, positioned ? tag.m_128459_("ty") : 0.0, positioned ? tag.m_128459_("tz") : 0.0,
                positioned ? tag.m_128457_("tyaw") : 0.0f, positioned ? tag.m_128457_("tpitch") : 0.0f);
        }

        public String getName() { return name; }
        public String getTargetServer() { return targetServer; }
        public String getDimension() { return dimension; }
        public BlockPos getPos1() { return pos1; }
        public BlockPos getPos2() { return pos2; }
        public PortalBlock.Style getStyle() { return style; }
        public int getRed() { return red; }
        public int getGreen() { return green; }
        public int getBlue() { return blue; }
        /**
         * Returns the internal set itself, so changing it would leave the owning data's position
         * index out of step.
         */
        public Set<BlockPos> getBlocks() { return blocks; }
        public void setStyle(PortalBlock.Style style) { this.style = style; }
        public void setColor(int red, int green, int blue) {
            this.red = Math.max(0, Math.min(255, red));
            this.green = Math.max(0, Math.min(255, green));
            this.blue = Math.max(0, Math.min(255, blue));
        }
        /**
         * Packs the channels as 0xRRGGBB; for example (255, 128, 0) gives 0xFF8000, which is
         * 16744448.
         */
        public int getRGB() { return (red << 16) | (green << 8) | blue; }
        public String getColorString() { return "RGB(" + red + ", " + green + ", " + blue + ")"; }
        public boolean isInside(BlockPos pos) { return blocks.contains(pos); }
    }
}
