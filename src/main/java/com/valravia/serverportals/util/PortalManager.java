/*
 * Holds at most one pending PortalActivation.PortalConfig per player UUID in a static map.
 * readyTeleport stores or replaces it, getPendingTeleport removes it so it is used once and null
 * comes back afterwards, and hasPendingTeleport checks without consuming it.
 */
package com.valravia.serverportals.util;

import com.valravia.serverportals.network.PortalActivation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PortalManager {
    private static final Map<UUID, PortalActivation.PortalConfig> PENDING_TELEPORTS = new HashMap<>();
    
    public static void readyTeleport(ServerPlayer player, PortalActivation.PortalConfig config) {
        PENDING_TELEPORTS.put(player.m_142081_(), config);
    }
    
    public static PortalActivation.PortalConfig getPendingTeleport(UUID playerId) {
        return PENDING_TELEPORTS.remove(playerId);
    }
    
    public static boolean hasPendingTeleport(UUID playerId) {
        return PENDING_TELEPORTS.containsKey(playerId);
    }
    
    public static void clearPendingTeleport(UUID playerId) {
        PENDING_TELEPORTS.remove(playerId);
    }
}
