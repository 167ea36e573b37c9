// Stand-in for Minecraft's Material: the kinds of block the mod and the host use.
package net.minecraft.world.level.material;

public class Material {
    public static final Material f_76298_ = new Material("portal");
    public static final Material AIR = new Material("air");

    private final String name;

    private Material(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
