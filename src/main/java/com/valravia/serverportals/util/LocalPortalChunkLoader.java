/*
 * Holds chunks around local portal targets with tickets of type LOCAL_PORTAL_TICKET, one per
 * portal name, and tracks which chunks are held per dimension. addLocalPortalChunk and
 * removeLocalPortalChunk each turn a dimension string and target coordinates into a chunk, then
 * add or release the ticket and update two static maps: tickets, keyed by portal name, and
 * loadedChunks, keyed by dimension. loadAllLocalPortalChunks walks the saved portals in the
 * overworld data and adds a ticket for each positioned portal whose target server is "none".
 * unloadAllLocalPortalChunks releases every ticket in tickets and then empties both maps. Removal
 * reads the same saved data so that a chunk stays tracked while another portal still targets it.
 */
package com.valravia.serverportals.util;

import com.valravia.serverportals.ServerPortals;
import com.valravia.serverportals.data.PortalSavedData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LocalPortalChunkLoader {
    /**
     * Chunks tracked per dimension string. Because each value is a set, two portals in one chunk
     * add that chunk only once, and getTotalLoadedChunks sums these set sizes.
     */
    private static final Map<String, Set<ChunkPos>> loadedChunks = new HashMap<>();
    /**
     * Each held ticket by the portal name it was added with, to the dimension and chunk it holds,
     * so that stop can release it under that same value.
     */
    private static final Map<String, Map.Entry<String, ChunkPos>> tickets = new HashMap<>();
    private static final String CHUNK_LOADER_ID = "serverportals_local";

    /**
     * Ticket values are portal names ordered by String::compareTo. Two portals in one chunk
     * therefore get tickets with different values, which are added and released separately.
     */
    public static final TicketType<String> LOCAL_PORTAL_TICKET = TicketType.m_9462_(
        CHUNK_LOADER_ID, 
        String::compareTo
    );
    public static void addLocalPortalChunk(MinecraftServer server, String dimension, double x, double y, double z, String portalName) {
        try {
            // A dimension string that is not a valid resource location makes this constructor
            // throw. The catch below logs it, and the method returns without touching either map.
            ResourceKey<Level> dimensionKey = ResourceKey.m_135785_(
                Registry.f_122819_, 
                new ResourceLocation(dimension)
            );

            ServerLevel level = server.m_129880_(dimensionKey);
            if (level == null) {
                ServerPortals.LOGGER.warn("Cannot load chunk for portal '{}' - dimension '{}' not found", portalName, dimension);
                return;
            }

            // The coordinates are floored to a block, and the chunk is that block's x and z
            // shifted right by 4. For example, x 100.7 and z -5.2 give block (100, -6) and chunk
            // (6, -1).
            BlockPos targetPos = new BlockPos(x, y, z);
            ChunkPos chunkPos = new ChunkPos(targetPos);

            level.m_7726_().m_8387_(
                LOCAL_PORTAL_TICKET,
                chunkPos, 
                2,
                portalName
            );
            // The map is keyed by name, so a later add under the same name replaces the earlier
            // entry.
            tickets.put(portalName, Map.entry(dimension, chunkPos));

            loadedChunks.computeIfAbsent(dimension, k -> new HashSet<>()).add(chunkPos);

            ServerPortals.LOGGER.info("Force-loaded chunk {} for local portal '{}' in dimension '{}'", 
                chunkPos, portalName, dimension);

        } catch (Exception e) {
            ServerPortals.LOGGER.error("Failed to load chunk for local portal '{}': {}", portalName, e.getMessage());
        }
    }

    /**
     * The portal's own ticket is always released. The chunk stays tracked while another positioned
     * local portal in this dimension targets the same chunk.
     */
    public static void removeLocalPortalChunk(MinecraftServer server, String dimension, double x, double y, double z, String portalName) {
        try {
            ResourceKey<Level> dimensionKey = ResourceKey.m_135785_(
                Registry.f_122819_, 
                new ResourceLocation(dimension)
            );

            ServerLevel level = server.m_129880_(dimensionKey);
            if (level == null) {
                ServerPortals.LOGGER.warn("Cannot unload chunk for portal '{}' - dimension '{}' not found", portalName, dimension);
                return;
            }

            // This must give the same chunk as in addLocalPortalChunk. The caller has to pass the
            // same coordinates, dimension and name so that this call matches the ticket that was
            // added.
            BlockPos targetPos = new BlockPos(x, y, z);
            ChunkPos chunkPos = new ChunkPos(targetPos);

            level.m_7726_().m_8438_(
                LOCAL_PORTAL_TICKET, 
                chunkPos, 
                2,
                portalName
            );
            tickets.remove(portalName);

            // A shared chunk keeps its tracking entry, and the other portals' tickets keep it loaded.
            if (isChunkUsedByOtherPortals(server, dimension, chunkPos, portalName)) {
                ServerPortals.LOGGER.info("Chunk {} still used by other local portals, keeping loaded", chunkPos);
                return;
            }

            // Reached only when no other portal targets this chunk. The dimension's set is dropped
            // once it is empty, so getLoadedChunks lists no empty dimensions.
            Set<ChunkPos> dimensionChunks = loadedChunks.get(dimension);
            if (dimensionChunks != null) {
                dimensionChunks.remove(chunkPos);
                if (dimensionChunks.isEmpty()) {
                    loadedChunks.remove(dimension);
                }
            }

            ServerPortals.LOGGER.info("Unloaded chunk {} for local portal '{}' in dimension '{}'", 
                chunkPos, portalName, dimension);

        } catch (Exception e) {
            ServerPortals.LOGGER.error("Failed to unload chunk for local portal '{}': {}", portalName, e.getMessage());
        }
    }

    /**
     * Scans the saved portals in the overworld data, not the tracked maps. A portal counts if it
     * is positioned, targets server "none" in any letter case, has exactly this dimension string,
     * and has its target inside chunkPos. With no overworld it answers false, and the caller then
     * stops tracking the chunk.
     */
    private static boolean isChunkUsedByOtherPortals(MinecraftServer server, String dimension, ChunkPos chunkPos, String excludePortalName) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return false;

        PortalSavedData data = PortalSavedData.get(overworld);

        for (PortalSavedData.Portal portal : data.getAllPortals()) {
            if (portal.getName().equals(excludePortalName)) continue;

            if (!"none".equalsIgnoreCase(portal.getTargetServer())) continue;

            if (!portal.positioned()) continue;

            if (!portal.getDimension().equals(dimension)) continue;

            BlockPos portalTargetPos = new BlockPos(portal.tx(), portal.ty(), portal.tz());
            ChunkPos portalChunkPos = new ChunkPos(portalTargetPos);

            if (portalChunkPos.equals(chunkPos)) {
                return true;
            }
        }

        return false;
    }

    public static void loadAllLocalPortalChunks(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;

        PortalSavedData data = PortalSavedData.get(overworld);
        int loadedCount = 0;

        for (PortalSavedData.Portal portal : data.getAllPortals()) {
            // This is the same filter that isChunkUsedByOtherPortals applies, so both methods
            // agree on which portals are local.
            if ("none".equalsIgnoreCase(portal.getTargetServer()) && portal.positioned()) {
                addLocalPortalChunk(server, portal.getDimension(), 
                    portal.tx(), portal.ty(), portal.tz(), portal.getName());
                // Counts every portal handed to addLocalPortalChunk, whatever that call logged.
                loadedCount++;
            }
        }

        if (loadedCount > 0) {
            ServerPortals.LOGGER.info("Loaded {} chunks for local portals on server start", loadedCount);
        }
    }

    public static void unloadAllLocalPortalChunks(MinecraftServer server) {
        int unloadedCount = 0;

        // Each ticket is released with its stored name as the value. A ticket whose dimension no
        // longer resolves is skipped and not counted, and two portals sharing a chunk count twice.
        for (Map.Entry<String, Map.Entry<String, ChunkPos>> ticket : tickets.entrySet()) {
            String dimension = ticket.getValue().getKey();

            try {
                ResourceKey<Level> dimensionKey = ResourceKey.m_135785_(
                    Registry.f_122819_, 
                    new ResourceLocation(dimension)
                );

                ServerLevel level = server.m_129880_(dimensionKey);
                if (level != null) {
                    level.m_7726_().m_8438_(
                        LOCAL_PORTAL_TICKET, 
                        ticket.getValue().getValue(), 
                        2,
                        ticket.getKey()
                    );
                    unloadedCount++;
                }
            } catch (Exception e) {
                ServerPortals.LOGGER.error("Failed to unload chunks for dimension '{}': {}", dimension, e.getMessage());
            }
        }

        // Both maps are cleared after the loop, because removing entries from tickets while
        // iterating it would throw ConcurrentModificationException. They are emptied even if some
        // releases failed.
        loadedChunks.clear();
        tickets.clear();

        if (unloadedCount > 0) {
            ServerPortals.LOGGER.info("Unloaded {} chunks for local portals on server shutdown", unloadedCount);
        }
    }

    public static Map<String, Set<ChunkPos>> getLoadedChunks() {
        // Copies only the outer map; the sets inside are the same objects held in loadedChunks.
        return new HashMap<>(loadedChunks);
    }
    
    public static int getTotalLoadedChunks() {
        return loadedChunks.values().stream().mapToInt(Set::size).sum();
    }
}
