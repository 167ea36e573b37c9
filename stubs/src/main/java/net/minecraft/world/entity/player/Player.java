// Stand-in for Minecraft's Player: a profile, a level, a position and rotation, and held items.
package net.minecraft.world.entity.player;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player {
    public Level f_19853_;
    protected final GameProfile profile;
    protected double x, y, z;
    protected float yaw, pitch;
    private ItemStack mainHand = ItemStack.EMPTY;

    protected Player(Level level, GameProfile profile) {
        this.f_19853_ = level;
        this.profile = profile;
    }

    public GameProfile getGameProfile() { return profile; }
    public UUID m_142081_() { return profile.id(); }
    public Component m_7755_() { return new TextComponent(profile.name()); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float m_146908_() { return yaw; }
    public float m_146909_() { return pitch; }

    public void moveTo(Level level, double x, double y, double z, float yaw, float pitch) {
        this.f_19853_ = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** The block the player's feet are in. */
    public BlockPos m_142538_() { return new BlockPos(x, y, z); }

    public ItemStack m_21120_(InteractionHand hand) {
        // The off hand always reads empty here, while Minecraft returns the item in the off-hand
        // slot.
        return hand == InteractionHand.MAIN_HAND ? mainHand : ItemStack.EMPTY;
    }

    public void setMainHand(ItemStack stack) { this.mainHand = stack; }
}
