// Stand-in for Minecraft's ListTag, as the mod uses it: a list of compounds.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<CompoundTag> implements Tag {
    public CompoundTag m_128728_(int index) { return get(index); }
}
