// Stand-in for Minecraft's ServerOpList: the operators and their permission levels.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class ServerOpList {
    private final Map<UUID, Integer> levels = new HashMap<>();

    public int getLevel(UUID id) { return levels.getOrDefault(id, 0); }

    public void setLevel(UUID id, int level) {
        if (level > 0) {
            levels.put(id, level);
        } else {
            levels.remove(id);
        }
    }

    public boolean m_11453_(GameProfile profile) { return levels.containsKey(profile.id()); }
}
