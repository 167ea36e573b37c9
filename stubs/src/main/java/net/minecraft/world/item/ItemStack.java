// Stand-in for Minecraft's ItemStack: an item held in a hand.
package net.minecraft.world.item;

public record ItemStack(Item item) {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);

    public Item m_41720_() { return item; }
}
