// Stand-in for Minecraft's Items: the items the console can put in a player's hand.
package net.minecraft.world.item;

import java.util.Map;

public class Items {
    public static final Item f_42431_ = new Item("golden_shovel");
    public static final Item STICK = new Item("stick");
    public static final Item AIR = new Item("air");
    public static final Map<String, Item> BY_NAME = Map.of("golden_shovel", f_42431_, "stick", STICK, "air", AIR);
}
