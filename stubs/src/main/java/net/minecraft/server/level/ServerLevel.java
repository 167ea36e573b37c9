// Stand-in for Minecraft's ServerLevel: a level of the server with its saved data, chunk tickets and spawn.
package net.minecraft.server.level;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private final Path dir;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    /**
     * Spawn is fixed here, while Minecraft reads it from the level data.
     */
    private final BlockPos spawn = new BlockPos(8, 64, 8);

    public ServerLevel(ResourceKey<Level> dimension, Path worldDir) {
        super(dimension, false);
        // Every dimension, the overworld included, gets a namespace/path folder under the world
        // folder, while Minecraft keeps the overworld at the root, the nether in DIM-1 and the end
        // in DIM1.
        this.dir = worldDir.resolve(dimension.location().namespace()).resolve(dimension.location().path());
        this.dataStorage = new DimensionDataStorage(dir.resolve("data"));
    }

    public DimensionDataStorage m_8895_() { return dataStorage; }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public BlockPos m_8900_() { return spawn; }

    /** Writes every block, with its block entity's tag, and the saved data. */
    public void save() {
        if (unsaved) {
            ListTag list = new ListTag();
            blocks.forEach((pos, state) -> {
                CompoundTag tag = new CompoundTag();
                tag.m_128365_("pos", NbtUtils.m_129224_(pos));
                tag.m_128359_("block", ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString());
                CompoundTag properties = new CompoundTag();
                state.getValues().forEach((property, value) -> properties.m_128359_(property.getName(), name(property, value)));
                tag.m_128365_("properties", properties);
                BlockEntity blockEntity = m_7702_(pos);
                if (blockEntity != null) {
                    tag.m_128365_("blockEntity", blockEntity.m_187482_());
                }
                list.add(tag);
            });
            CompoundTag root = new CompoundTag();
            root.m_128365_("blocks", list);
            // One list file per dimension, while Minecraft saves blocks by chunk into region
            // files.
            NbtIo.write(root, dir.resolve("blocks.dat"));
            unsaved = false;
        }
        dataStorage.save();
    }

    /** Reads back what save wrote, if anything was saved. */
    public void load() {
        Path file = dir.resolve("blocks.dat");
        if (!Files.exists(file)) {
            return;
        }
        for (CompoundTag tag : NbtIo.read(file).m_128437_("blocks", 10)) {
            BlockPos pos = NbtUtils.m_129239_(tag.m_128469_("pos"));
            BlockState state = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.m_128461_("block"))).m_49966_();
            CompoundTag properties = tag.m_128469_("properties");
            for (Property<?> property : state.m_60734_().getStateDefinition().getProperties()) {
                state = withValue(state, property, properties.m_128461_(property.getName()));
            }
            m_7731_(pos, state, 2);
            if (m_7702_(pos) != null) {
                m_7702_(pos).m_142466_(tag.m_128469_("blockEntity"));
            }
        }
        unsaved = false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property property, Comparable value) {
        return property.getName(value);
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String name) {
        return property.getValue(name).map(value -> state.m_61124_(property, value)).orElse(state);
    }
}
