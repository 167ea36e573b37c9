// Stand-in for Minecraft's BlockBehaviour: a block's properties set at construction.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.world.level.material.Material;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        public final Material material;
        public float strength;
        public boolean hasCollision = true;
        public ToIntFunction<BlockState> lightEmission = state -> 0;
        public boolean requiresCorrectTool;

        private Properties(Material material) {
            this.material = material;
        }

        public static Properties m_60939_(Material material) { return new Properties(material); }

        /**
         * Stores one value, while Minecraft's strength sets both destroy time and explosion
         * resistance from it.
         */
        public Properties m_60978_(float strength) { this.strength = strength; return this; }
        public Properties m_60910_() { this.hasCollision = false; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { this.lightEmission = light; return this; }
        public Properties m_60993_() { this.requiresCorrectTool = true; return this; }
    }
}
