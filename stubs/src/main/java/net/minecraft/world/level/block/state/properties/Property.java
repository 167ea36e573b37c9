// Stand-in for Minecraft's block state Property: a name and its allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

import net.minecraft.util.StringRepresentable;

/**
 * Properties compare by identity here, while Minecraft's compare by name and value class.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() { return name; }
    public List<T> getPossibleValues() { return values; }

    public String getName(T value) {
        return value instanceof StringRepresentable s ? s.m_7912_() : value.toString();
    }

    public Optional<T> getValue(String serialized) {
        return values.stream().filter(v -> getName(v).equals(serialized)).findFirst();
    }
}
