package com.valravia.serverportals.handlers;

import com.valravia.serverportals.ServerPortals;
import com.valravia.serverportals.blocks.PortalBlock;
import com.valravia.serverportals.data.PortalSavedData;
import com.valravia.serverportals.network.NetworkHandler;
import com.valravia.serverportals.network.PortalActivation;
import com.valravia.serverportals.network.PortalRequest;
import com.valravia.serverportals.util.PositionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Handles the selection tool for creative ops, portal entry on tick, and escape from portal blocks
 * at login. Cooldowns live only in this instance's map, so they reset when the server restarts and
 * are not shared with other registered instances.
 */
public class PortalEventHandler {
    private final Map<UUID, Long> lastPortalUse = new HashMap<>();
    /**
     * An entry made at t=10000 ms blocks re-entry until t=13000 ms.
     */
    private final long PORTAL_COOLDOWN = 3000; // 3 seconds in milliseconds

    @SubscribeEvent
    public void onPlayerClick(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getPlayer();

        // Only server-side players are handled, and only creative players with permission level 2
        // or higher. Everyone else keeps normal left-click behaviour.
        if (player instanceof ServerPlayer serverPlayer) {
            // Check if player is in creative mode and has op permissions
            if (serverPlayer.f_8941_.m_9290_() == GameType.CREATIVE &&
                    serverPlayer.m_20310_(2)) {  // Op level 2+

                // Check if holding the selection tool
                if (player.m_21120_(InteractionHand.MAIN_HAND).m_41720_() != Items.f_42431_) {
                    // Any other held item leaves the click untouched.
                    return;
                }

                BlockPos pos = event.getPos();

                // Set position 1 using PositionManager
                PositionManager.setPos1(serverPlayer, pos);

                serverPlayer.m_6352_(
                        new TextComponent("Position 1 set to: " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_())
                                .m_130940_(ChatFormatting.GREEN),
                        serverPlayer.m_142081_()
                );

                // Cancelling makes the click only record the position instead of also acting on
                // the block.
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public void onPlayerRightClick(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getPlayer();

        // The same gate as the left click, so both corners require the same tool and permissions.
        if (player instanceof ServerPlayer serverPlayer) {
            // Check if player is in creative mode and has op permissions
            if (serverPlayer.f_8941_.m_9290_() == GameType.CREATIVE &&
                    serverPlayer.m_20310_(2)) {  // Op level 2+

                // Check if holding the selection tool
                if (player.m_21120_(InteractionHand.MAIN_HAND).m_41720_() != Items.f_42431_) {
                    return;
                }

                BlockPos pos = event.getPos();

                // Set position 2 using PositionManager
                PositionManager.setPos2(serverPlayer, pos);

                serverPlayer.m_6352_(
                        new TextComponent("Position 2 set to: " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_())
                                .m_130940_(ChatFormatting.GREEN),
                        serverPlayer.m_142081_()
                );

                // Cancelling stops the block from being used or placed against while a corner is
                // being selected.
                event.setCanceled(true);
            }
        }
    }

    /**
     * Only eligible tool holders are affected. Right-clicks in the air by anyone else pass
     * through.
     */
    @SubscribeEvent
    public void onPlayerRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getPlayer();

        if (player instanceof ServerPlayer serverPlayer) {
            // Check if player is in creative mode and has op permissions
            if (serverPlayer.f_8941_.m_9290_() == GameType.CREATIVE &&
                    serverPlayer.m_20310_(2)) {  // Op level 2+

                // Check if holding the selection tool
                if (player.m_21120_(InteractionHand.MAIN_HAND).m_41720_() != Items.f_42431_) {
                    return;
                }

                // Cancel right-clicking in the air to prevent item usage
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            // Check if player is inside a portal block and move them if needed
            BlockPos playerPos = player.m_142538_();
            ServerLevel level = player.m_183503_();
            BlockState blockState = level.m_8055_(playerPos);

            // A player who logged out inside a portal would otherwise be sent through it on their
            // first tick.
            if (blockState.m_60734_() instanceof PortalBlock) {
                // Player is inside a portal - move them to world spawn to prevent loop
                BlockPos spawnPos = level.m_8900_();

                // Adding 0.5 centres the player on the spawn block. Yaw and pitch are kept.
                player.m_8999_(level,
                        spawnPos.m_123341_() + 0.5,
                        spawnPos.m_123342_(),
                        spawnPos.m_123343_() + 0.5,
                        player.m_146908_(),
                        player.m_146909_()
                );

                player.m_6352_(
                        new TextComponent("Moved to spawn to prevent portal loop.")
                                .m_130940_(ChatFormatting.YELLOW),
                        player.m_142081_()
                );

                ServerPortals.LOGGER.warn("Player {} was inside unregistered portal blocks on join, moved to spawn",
                        player.m_7755_().getString());

                // Set a temporary cooldown to prevent immediate re-triggering
                lastPortalUse.put(player.m_142081_(), System.currentTimeMillis());
            }

            // Send portal request through the player's connection
            PortalRequest request = new PortalRequest(player.m_142081_());

            // The request is sent on every login, whether or not the player was moved.
            NetworkHandler.REQUEST_CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    request
            );
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only process server-side players
        if (!(event.player instanceof ServerPlayer player)) return;
        // This is a second server-side guard on top of the ServerPlayer check.
        if (player.f_19853_.f_46443_) return;

        // Check if player is inside a portal block
        BlockPos playerPos = player.m_142538_();

        // Check block at feet level
        ServerLevel level = player.m_183503_();
        BlockState blockState = level.m_8055_(playerPos);

        // Only proceed if they're in a portal block
        if (blockState.m_60734_() instanceof PortalBlock) {
            // This runs on every tick while the player stands in a portal block. The cooldown and
            // portal lookup in handlePortalEntry throttle it.
            handlePortalEntry(player, playerPos);
        }
    }

    /**
     * Order matters: check the cooldown, look up the portal, record the cooldown, then teleport
     * locally or send activation. Portal blocks without saved data return before the cooldown is
     * set, so they are rechecked every tick.
     */
    private void handlePortalEntry(ServerPlayer player, BlockPos pos) {
        UUID playerId = player.m_142081_();
        long currentTime = System.currentTimeMillis();

        // Check if player is on portal cooldown
        if (lastPortalUse.containsKey(playerId)) {
            long lastUse = lastPortalUse.get(playerId);
            // Exactly 3000 ms elapsed counts as off cooldown. This uses the wall clock, so a clock
            // stepped backwards extends the wait.
            if (currentTime - lastUse < PORTAL_COOLDOWN) {
                return; // Still on cooldown
            }
        }

        // Look up the portal from the saved data using block position
        ServerLevel level = player.m_183503_();
        PortalSavedData data = PortalSavedData.get(level);
        // The lookup uses the exact block at the player's feet.
        PortalSavedData.Portal portal = data.getPortalAt(pos);

        if (portal == null) {
            return; // No portal exists here
        }

        // Update cooldown BEFORE teleporting
        lastPortalUse.put(playerId, currentTime);

        // Handle "none" server - local teleport to the portal's coordinates
        if ("none".equalsIgnoreCase(portal.getTargetServer())) {
            // "none" matches in any case. The cooldown is already recorded, so even a failed local
            // teleport blocks re-entry for 3 seconds.
            handleLocalTeleport(player, portal);
            return;
        }

        // Build portal configuration
        PortalActivation.PortalConfig config;

        // Only positioned portals send coordinates and rotation. Otherwise only the server and
        // dimension go in the packet.
        if (portal.positioned()) {
            // Portal has manually defined coordinates
            config = new PortalActivation.PortalConfig(
                portal.getTargetServer(),
                portal.getDimension(),
                true,
                portal.tx(),
                portal.ty(),
                portal.tz(),
                portal.tyaw(),
                portal.tpitch()
            );
        } else {
            // Portal without destination coordinates
            config = new PortalActivation.PortalConfig(
                portal.getTargetServer(),
                portal.getDimension()
            );
        }

        // Create activation packet
        PortalActivation activation = new PortalActivation(player.m_142081_(), config);

        // Send activation packet through the player's connection
        NetworkHandler.ACTIVATE_CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            activation
        );

        // Send feedback to player
        player.m_6352_(
            new TextComponent("Teleporting to " + portal.getTargetServer() + "...")
                .m_130940_(ChatFormatting.YELLOW),
            player.m_142081_()
        );
    }

    /**
     * Handles local teleportation within the same server.
     * Teleports the player to the portal's defined coordinates.
     *
     * @param player The player to teleport
     * @param portal The portal with target coordinates and dimension
     */
    private void handleLocalTeleport(ServerPlayer player, PortalSavedData.Portal portal) {
        // A local teleport has no fallback destination, so coordinates are required.
        if (!portal.positioned()) {
            player.m_6352_(
                new TextComponent("Portal has no destination coordinates set!")
                    .m_130940_(ChatFormatting.RED),
                player.m_142081_()
            );
            return;
        }

        // Get the target dimension
        ServerLevel targetLevel;
        // An invalid resource name throws and is reported below. A well-formed but unknown
        // dimension returns null and is handled after the try.
        try {
            ResourceKey<Level> dimensionKey =
                ResourceKey.m_135785_(
                    Registry.f_122819_,
                    new ResourceLocation(portal.getDimension())
                );

            targetLevel = player.m_20194_().m_129880_(dimensionKey);
        } catch (Exception e) {
            ServerPortals.LOGGER.warn("Invalid dimension '{}' for local teleport", portal.getDimension());
            player.m_6352_(
                new TextComponent("Invalid dimension: " + portal.getDimension())
                    .m_130940_(ChatFormatting.RED),
                player.m_142081_()
            );
            return;
        }

        if (targetLevel == null) {
            player.m_6352_(
                new TextComponent("Dimension not found: " + portal.getDimension())
                    .m_130940_(ChatFormatting.RED),
                player.m_142081_()
            );
            return;
        }

        // Teleport to specified coordinates
        double targetX = portal.tx();
        double targetY = portal.ty();
        double targetZ = portal.tz();
        float targetYaw = portal.tyaw();
        float targetPitch = portal.tpitch();

        // Stored coordinates are used as given, with no block centring, unlike the login move.
        player.m_8999_(targetLevel, targetX, targetY, targetZ, targetYaw, targetPitch);

        // "minecraft:the_nether" becomes "the_nether". A name without a colon is shown whole.
        String dimName = portal.getDimension().contains(":") ? portal.getDimension().split(":")[1] : portal.getDimension();
        // The int casts truncate toward zero, so -12.7 is shown as -12.
        player.m_6352_(
            new TextComponent("Teleported to " + dimName + " at " +
                (int)targetX + ", " + (int)targetY + ", " + (int)targetZ)
                .m_130940_(ChatFormatting.GREEN),
            player.m_142081_()
        );

        ServerPortals.LOGGER.info("Local teleport: {} to {} at {}, {}, {}",
            player.m_7755_().getString(),
            portal.getDimension(),
            targetX, targetY, targetZ);
    }

}
