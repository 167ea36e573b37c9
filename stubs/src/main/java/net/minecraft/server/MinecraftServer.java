// Stand-in for Minecraft's MinecraftServer: its levels, players and profile cache.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final boolean dedicated;
    /** On an integrated server, the profile of the player whose game hosts it. */
    public GameProfile singleplayerProfile;

    public MinecraftServer(boolean dedicated) {
        this.dedicated = dedicated;
    }

    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }
    public Collection<ServerLevel> levels() { return levels.values(); }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public PlayerList m_6846_() { return playerList; }
    public GameProfileCache m_129927_() { return profileCache; }

    /**
     * Compares the whole profile with equals, while Minecraft's integrated server matches only the
     * player name, ignoring case, and a dedicated server always gives false.
     */
    public boolean m_7779_(GameProfile profile) {
        return !dedicated && profile.equals(singleplayerProfile);
    }
}
