/*
 * Keeps each player's two selection corners in separate static maps keyed by the UUID from
 * m_142081_(). setPos1 and setPos2 work independently, so hasValidSelection is true only once both
 * are set, and clearSelection drops both.
 */
package com.valravia.serverportals.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public class PositionManager {
    private static final Map<UUID, BlockPos> pos1Map = new HashMap<>();
    private static final Map<UUID, BlockPos> pos2Map = new HashMap<>();
    
    public static void setPos1(ServerPlayer player, BlockPos pos) {
        pos1Map.put(player.m_142081_(), pos);
    }
    
    public static void setPos2(ServerPlayer player, BlockPos pos) {
        pos2Map.put(player.m_142081_(), pos);
    }
    
    /**
     * Returns null when the player has not set a first corner, or after clearSelection.
     */
    public static BlockPos getPos1(ServerPlayer player) {
        return pos1Map.get(player.m_142081_());
    }
    
    public static BlockPos getPos2(ServerPlayer player) {
        return pos2Map.get(player.m_142081_());
    }
    
    public static boolean hasValidSelection(ServerPlayer player) {
        return pos1Map.containsKey(player.m_142081_()) && pos2Map.containsKey(player.m_142081_());
    }
    
    public static void clearSelection(ServerPlayer player) {
        pos1Map.remove(player.m_142081_());
        pos2Map.remove(player.m_142081_());
    }
}
