/*
 * Registers the /serverportal command tree and its handlers, which manage portals stored in
 * PortalSavedData for the sender's level. Creation takes a two-point selection from
 * PositionManager and derives a unique name. It then fills the portal's positions with the portal
 * block in COLORED style, seeds each PortalTileEntity with a default color, and records the
 * portal. Remove, style, axis and color look a portal up by that name and edit the placed blocks,
 * and all but axis also edit the stored record. Portals targeting server "none" are local
 * teleports whose target chunk is registered with LocalPortalChunkLoader on create and released on
 * remove. Chat sync subcommands write to ChatSyncConfig instead of portal data.
 */
package com.valravia.serverportals.commands;

import com.valravia.serverportals.blocks.ModBlocks;
import com.valravia.serverportals.blocks.PortalBlock;
import com.valravia.serverportals.blocks.entity.PortalTileEntity;
import com.valravia.serverportals.config.ChatSyncConfig;
import com.valravia.serverportals.data.PortalSavedData;
import com.valravia.serverportals.util.LocalPortalChunkLoader;
import com.valravia.serverportals.util.PositionManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPortalCommand {
    /**
     * Builds one literal root with every subcommand hanging off it, so the requires predicate on
     * the root gates all branches. Under create, executes sits on dimension and again only at the
     * end of the x y z yaw pitch chain. Stopping partway, for example after x and y, reaches a
     * node with no executes, and the command fails to parse. listLoadedChunks has no literal here
     * and runs only from listPortals.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("serverportal")
            .requires(source -> source.m_6761_(2))
            
            // Create portal - requires servername and dimension
            .then(Commands.m_82127_("create")
                .then(Commands.m_82129_("servername", StringArgumentType.string())
                    .then(Commands.m_82129_("dimension", StringArgumentType.string())
                        .executes(ServerPortalCommand::createPortalWithoutCoords)
                        .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                            .then(Commands.m_82129_("y", DoubleArgumentType.doubleArg())
                                .then(Commands.m_82129_("z", DoubleArgumentType.doubleArg())
                                    .then(Commands.m_82129_("yaw", FloatArgumentType.floatArg())
                                        .then(Commands.m_82129_("pitch", FloatArgumentType.floatArg())
                                            .executes(ServerPortalCommand::createPortalWithCoords)
                                        )
                                    )
                                )
                            )
                        )
                    )
                )
            )
            
            // Color change command
            .then(Commands.m_82127_("color")
                .then(Commands.m_82129_("portalname", StringArgumentType.string())
                    .then(Commands.m_82129_("red", IntegerArgumentType.integer(0, 255))
                        .then(Commands.m_82129_("green", IntegerArgumentType.integer(0, 255))
                            .then(Commands.m_82129_("blue", IntegerArgumentType.integer(0, 255))
                                .executes(ServerPortalCommand::recolorPortal)
                            )
                        )
                    )
                )
            )
            
            // Style change command
            .then(Commands.m_82127_("style")
                .then(Commands.m_82129_("portalname", StringArgumentType.string())
                    .then(Commands.m_82129_("style", StringArgumentType.word())
                        .executes(ServerPortalCommand::setStyle)
                    )
                )
            )
            
            .then(Commands.m_82127_("remove")
                .then(Commands.m_82129_("portalname", StringArgumentType.string())
                    .executes(ServerPortalCommand::removePortal)
                )
            )
            .then(Commands.m_82127_("list")
                .executes(ServerPortalCommand::listPortals)
            )
            
            // Add chat config commands
            .then(Commands.m_82127_("chatconfig")
                .then(Commands.m_82127_("servername")
                    .then(Commands.m_82129_("name", StringArgumentType.string())
                        .executes(ServerPortalCommand::setChatServerName)
                    )
                )
                .then(Commands.m_82127_("servercolor")
                    .then(Commands.m_82129_("color", StringArgumentType.string())
                        .executes(ServerPortalCommand::setChatServerColor)
                    )
                )
            )
            
            .then(Commands.m_82127_("sync")
                .then(Commands.m_82127_("enable")
                    .executes(ctx -> setSync(ctx, true))
                )
                .then(Commands.m_82127_("disable")
                    .executes(ctx -> setSync(ctx, false))
                )
            )
            
            // Axis change command
            .then(Commands.m_82127_("axis")
                .then(Commands.m_82129_("portalname", StringArgumentType.string())
                    .then(Commands.m_82129_("axis", StringArgumentType.word())
                        .executes(ServerPortalCommand::setAxis)
                    )
                )
            )
        );
    }
    
    /**
     * Writes the same value to both ENABLED and BROADCAST_ENABLED before saving, so this command
     * always leaves the two flags matching. The reply is sent only after save returns.
     */
    private static int setSync(CommandContext<CommandSourceStack> context, boolean enabled) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        
        // Update BOTH the sync setting AND broadcast setting
        ChatSyncConfig.ENABLED.set(enabled);
        ChatSyncConfig.BROADCAST_ENABLED.set(enabled);
        ChatSyncConfig.save();
        
        String msg = "Chat sync " + (enabled ? "enabled" : "disabled") + "!";
        player.m_6352_(new TextComponent(msg).m_130940_(ChatFormatting.GREEN), player.m_142081_());
        return 1;
    }
    
    /**
     * Passes the quoted name through to ChatSyncConfig without any validation or normalization.
     */
    private static int setChatServerName(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String name = StringArgumentType.getString(context, "name");
        ChatSyncConfig.setServerName(name);
        player.m_6352_(new TextComponent("Server name set to " + name).m_130940_(ChatFormatting.GREEN), player.m_142081_());
        return 1;
    }
    
    private static int setChatServerColor(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String color = StringArgumentType.getString(context, "color");
        // A missing leading # is added first, so both ff8800 and #ff8800 become #ff8800 before the
        // pattern check.
        if (!color.startsWith("#")) color = "#" + color;
        // Requires exactly six hex digits after the #. Shorthand such as #f80, or an eight-digit
        // value such as #ff8800aa, fails, and nothing is stored.
        if (!color.matches("#[0-9A-Fa-f]{6}")) {
            player.m_6352_(new TextComponent("Invalid hex color!").m_130940_(ChatFormatting.RED), player.m_142081_());
            return 0;
        }
        ChatSyncConfig.setServerColor(color);
        player.m_6352_(new TextComponent("Server color set to " + color).m_130940_(ChatFormatting.GREEN), player.m_142081_());
        return 1;
    }
    
    /**
     * The two entry points differ only in whether the coordinate arguments exist in the context.
     * Brigadier throws when asked for an argument that was not parsed, so the flag keeps
     * createPortal from reading coordinates that are absent.
     */
    private static int createPortalWithoutCoords(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return createPortal(context, false);
    }
    
    private static int createPortalWithCoords(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return createPortal(context, true);
    }
    
    /**
     * All rejections happen before anything changes, so a refused request leaves the world, the
     * saved data and the player's selection untouched.
     */
    private static int createPortal(CommandContext<CommandSourceStack> context, boolean hasCoords) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String serverName = StringArgumentType.getString(context, "servername");
        String dimension = StringArgumentType.getString(context, "dimension");
        
        ServerLevel level = player.m_183503_();
        
        // Some validation
        if ("none".equalsIgnoreCase(serverName) && !hasCoords) {
            player.m_6352_(new TextComponent("Local teleportation portals (server 'none') require coordinates! Use: /serverportal create none <dimension> <x> <y> <z> <yaw> <pitch>")
                .m_130940_(ChatFormatting.RED), player.m_142081_());
            return 0;
        }
        
        // Both positions must be present in PositionManager; they are read only after this check
        // passes.
        if (!PositionManager.hasValidSelection(player)) {
            player.m_6352_(new TextComponent("You must select two positions first with a golden shovel!").m_130940_(ChatFormatting.RED), player.m_142081_());
            return 0;
        }
        
        BlockPos pos1 = PositionManager.getPos1(player);
        BlockPos pos2 = PositionManager.getPos2(player);
        
        PortalSavedData data = PortalSavedData.get(level);
        
        // Lowercases the server name and replaces each character outside a-z, 0-9 and underscore
        // with an underscore, so "Lobby-2" becomes "lobby_2".
        String baseName = serverName.toLowerCase().replaceAll("[^a-z0-9_]", "_");
        String portalName = baseName;
        int counter = 1;
        
        // Appends _1, _2 and so on until no stored portal has the name. If lobby and lobby_1
        // exist, the loop tries lobby_1, then settles on lobby_2. The suffix is always added to
        // the base name, never stacked on a previous suffix.
        while (data.getPortal(portalName) != null) {
            portalName = baseName + "_" + counter;
            counter++;
        }
        
        // Coordinates stay zero when none were given; hasCoords is passed into the portal record
        // alongside them.
        double x = 0, y = 0, z = 0;
        float yaw = 0, pitch = 0;
        
        if (hasCoords) {
            x = DoubleArgumentType.getDouble(context, "x");
            y = DoubleArgumentType.getDouble(context, "y");
            z = DoubleArgumentType.getDouble(context, "z");
            yaw = FloatArgumentType.getFloat(context, "yaw");
            pitch = FloatArgumentType.getFloat(context, "pitch");
        }
        
        // Create portal with colored style by default
        PortalSavedData.Portal portal = new PortalSavedData.Portal(
            portalName, serverName, dimension, pos1, pos2, 
            PortalBlock.Style.COLORED, // Defaults to colored dark purple
            128, 0, 128, // RGB defaults
            hasCoords, x, y, z, yaw, pitch
        );
        
        // One state is built once and reused for every block: the portal block's base state with
        // STYLE set to COLORED, matching the style stored on the record.
        BlockState portalState = ModBlocks.PORTAL_BLOCK.get().m_49966_()
            .m_61124_(PortalBlock.STYLE, PortalBlock.Style.COLORED);
        
        // Each position the portal record yields from pos1 and pos2 is overwritten, whatever block
        // was there before.
        for (BlockPos pos : portal.getBlocks()) {
            level.m_7731_(pos, portalState, 3);
            // Set the initial color for tile entities
            BlockEntity be = level.m_7702_(pos);
            // The tile is fetched after placement so it belongs to the newly placed block. 128, 0,
            // 128 repeats the record's RGB, so blocks and record start with the same color.
            if (be instanceof PortalTileEntity portalTile) {
                portalTile.setColor(128, 0, 128); // Dark purple
            }
        }
        
        // The record is stored only after the blocks exist. The selection is cleared afterward, so
        // the next create needs a fresh pair of positions.
        data.addPortal(portal);
        PositionManager.clearSelection(player);
        
        // For local portals, keep the target chunk loaded
        if ("none".equalsIgnoreCase(serverName) && hasCoords) {
            // Only local portals with coordinates reach this call. Local portals without
            // coordinates were rejected earlier, so every "none" portal created by this command
            // registers its target chunk under its portal name.
            LocalPortalChunkLoader.addLocalPortalChunk(
                player.m_20194_(), 
                dimension, 
                x, y, z, 
                portalName
            );
        }
        
        String message = "Portal '" + portalName + "' created! Target: " + serverName + " (" + dimension + ")";
        // The coordinate suffix is added only when coordinates were supplied.
        if (hasCoords) {
            message += " at " + x + ", " + y + ", " + z;
        }
        
        // For local portals the message is replaced outright rather than extended, so the suffix
        // built just above is discarded in favor of this wording.
        if ("none".equalsIgnoreCase(serverName)) {
            message = "Local teleportation portal '" + portalName + "' created! Target: " + dimension + " at " + x + ", " + y + ", " + z + " (chunk permanently loaded)";
        }
        
        player.m_6352_(new TextComponent(message).m_130940_(ChatFormatting.GREEN), player.m_142081_());
        return 1;
    }
    
    /**
     * Lookup uses the generated portal name, for example lobby_2, not the target server name. An
     * unknown name fails with no changes.
     */
    private static int removePortal(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String portalName = StringArgumentType.getString(context, "portalname");
        
        ServerLevel level = player.m_183503_();
        PortalSavedData data = PortalSavedData.get(level);
        PortalSavedData.Portal portal = data.getPortal(portalName);
        
        if (portal == null) {
            player.m_6352_(new TextComponent("Portal not found!").m_130940_(ChatFormatting.RED), player.m_142081_());
            return 0;
        }
        
        // Remove chunk loading FIRST before removing blocks
        if ("none".equalsIgnoreCase(portal.getTargetServer()) && portal.positioned()) {
            // Uses the dimension, coordinates and name stored on the record, the same values
            // createPortal registered, so the loader can find that entry.
            LocalPortalChunkLoader.removeLocalPortalChunk(
                player.m_20194_(), 
                portal.getDimension(), 
                portal.tx(), portal.ty(), portal.tz(), 
                portalName  // Pass the portal name for proper cleanup
            );
        }
        
        for (BlockPos pos : portal.getBlocks()) {
            // Only positions still holding a PortalBlock are cleared, so blocks placed over the
            // portal since its creation are left alone.
            if (level.m_8055_(pos).m_60734_() instanceof PortalBlock) {
                level.m_7471_(pos, false);
            }
        }
        
        // The record is dropped last, after the chunk release and block removal, which both read
        // from it.
        data.removePortal(portalName);
        player.m_6352_(new TextComponent("Portal '" + portalName + "' removed!").m_130940_(ChatFormatting.GREEN), player.m_142081_());
        return 1;
    }
    
    /**
     * Each chunk is printed with its block span, chunk index times 16 up to that plus 15. For
     * example, chunk [3, -2] prints blocks 48 to 63 and -32 to -17.
     */
    private static int listLoadedChunks(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        Map<String, Set<ChunkPos>> loadedChunks = LocalPortalChunkLoader.getLoadedChunks();
        int totalChunks = LocalPortalChunkLoader.getTotalLoadedChunks();
        
        // Returning 0 here does not affect listPortals, which ignores this result.
        if (totalChunks == 0) {
            player.m_6352_(new TextComponent("No chunks are currently force-loaded for local portals.").m_130940_(ChatFormatting.YELLOW), player.m_142081_());
            return 0;
        }
        
        player.m_6352_(new TextComponent("=== Force-Loaded Chunks (" + totalChunks + " total) ===").m_130940_(ChatFormatting.GOLD), player.m_142081_());
        
        for (Map.Entry<String, Set<ChunkPos>> entry : loadedChunks.entrySet()) {
            String dimension = entry.getKey();
            Set<ChunkPos> chunks = entry.getValue();
            
            // Strips a namespace prefix, so minecraft:the_nether prints as the_nether; a name
            // without a colon prints unchanged.
            String dimName = dimension.contains(":") ? dimension.split(":")[1] : dimension;
            player.m_6352_(new TextComponent(dimName + " (" + chunks.size() + " chunks):").m_130940_(ChatFormatting.AQUA), player.m_142081_());
            
            for (ChunkPos chunk : chunks) {
                player.m_6352_(new TextComponent("  - Chunk [" + chunk.f_45578_ + ", " + chunk.f_45579_ + "] (blocks " + 
                    (chunk.f_45578_ * 16) + " to " + (chunk.f_45578_ * 16 + 15) + ", " + 
                    (chunk.f_45579_ * 16) + " to " + (chunk.f_45579_ * 16 + 15) + ")").m_130940_(ChatFormatting.GRAY), player.m_142081_());
            }
        }
        
        return 1;
    }
    
    /**
     * The style word is uppercased and matched against PortalBlock.Style constant names, so
     * colored and Colored both select COLORED. Parsing comes before the portal lookup, so a bad
     * word is reported even for an unknown portal name.
     */
    private static int setStyle(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String portalName = StringArgumentType.getString(context, "portalname");
        String styleStr = StringArgumentType.getString(context, "style");
        
        PortalBlock.Style style;
        try {
            style = PortalBlock.Style.valueOf(styleStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            player.m_6352_(new TextComponent("Invalid style! Must be 'colored' or 'rainbow'.").m_130940_(ChatFormatting.RED), player.m_142081_());
            return 0;
        }
        
        ServerLevel level = player.m_183503_();
        PortalSavedData data = PortalSavedData.get(level);
        PortalSavedData.Portal portal = data.getPortal(portalName);
        
        if (portal == null) {
            player.m_6352_(new TextComponent("Portal not found!").m_130940_(ChatFormatting.RED), player.m_142081_());
            return 0;
        }
        
        // Update portal style
        portal.setStyle(style);
        
        // Update all blocks
        for (BlockPos pos : portal.getBlocks()) {
            // The record's style changes even if none of its blocks remain. Only positions still
            // holding a PortalBlock are rewritten with the new STYLE on their current state.
            if (level.m_8055_(pos).m_60734_() instanceof PortalBlock) {
                BlockState oldState = level.m_8055_(pos);
                BlockState newState = oldState.m_61124_(PortalBlock.STYLE, style);
                level.m_7731_(pos, newState, 3);
            }
        }
        
        data.m_77762_();
        player.m_6352_(new TextComponent("Portal '" + portalName + "' style set to " + style.m_7912_() + "!").m_130940_(ChatFormatting.GREEN), player.m_142081_());
        return 1;
    }
    
    /**
     * Only the placed blocks receive the new axis; the portal record itself is not modified in
     * this method.
     */
    private static int setAxis(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String portalName = StringArgumentType.getString(context, "portalname");
        String axisStr = StringArgumentType.getString(context, "axis");
        
        // Convert string to Axis enum
        Direction.Axis axis;
        try {
            // Accepts x, y or z in any case by matching Direction.Axis constant names. Anything
            // else is rejected before the portal lookup.
            axis = Direction.Axis.valueOf(axisStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            player.m_6352_(new TextComponent("Invalid axis! Must be x, y, or z.").m_130940_(ChatFormatting.RED), player.m_142081_());
            return 0;
        }
        
        ServerLevel level = player.m_183503_();
        PortalSavedData data = PortalSavedData.get(level);
        PortalSavedData.Portal portal = data.getPortal(portalName);
        
        if (portal == null) {
            player.m_6352_(new TextComponent("Portal not found!").m_130940_(ChatFormatting.RED), player.m_142081_());
            return 0;
        }
        
        // Update all blocks
        for (BlockPos pos : portal.getBlocks()) {
            // The state is re-read per position, so other properties such as STYLE are kept while
            // AXIS is replaced.
            if (level.m_8055_(pos).m_60734_() instanceof PortalBlock) {
                BlockState oldState = level.m_8055_(pos);
                level.m_7731_(pos, oldState.m_61124_(PortalBlock.AXIS, axis), 3);
            }
        }
        
        data.m_77762_();
        player.m_6352_(new TextComponent("Portal '" + portalName + "' axis set to " + axis.m_122477_() + "!").m_130940_(ChatFormatting.GREEN), player.m_142081_());
        return 1;
    }
    
    /**
     * Each channel is already limited to 0-255 by the integer argument bounds, so no range check
     * is needed here.
     */
    private static int recolorPortal(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String portalName = StringArgumentType.getString(context, "portalname");
        int red = IntegerArgumentType.getInteger(context, "red");
        int green = IntegerArgumentType.getInteger(context, "green");
        int blue = IntegerArgumentType.getInteger(context, "blue");
        
        ServerLevel level = player.m_183503_();
        PortalSavedData data = PortalSavedData.get(level);
        PortalSavedData.Portal portal = data.getPortal(portalName);
        
        if (portal == null) {
            player.m_6352_(new TextComponent("Portal not found!").m_130940_(ChatFormatting.RED), player.m_142081_());
            return 0;
        }
        
        // Only COLORED portals may be recolored, because the client color handler tints every
        // other style white regardless of the stored RGB.
        if (portal.getStyle() != PortalBlock.Style.COLORED) {
            player.m_6352_(new TextComponent("Cannot recolor rainbow portals! Use '/serverportal style " + portalName + " colored' first.").m_130940_(ChatFormatting.RED), player.m_142081_());
            return 0;
        }
        
        // Update portal color
        portal.setColor(red, green, blue);
        
        // Update all blocks directly through tile entities
        for (BlockPos pos : portal.getBlocks()) {
            // Positions without a PortalTileEntity, such as cleared blocks, are skipped, but the
            // record still takes the new color.
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof PortalTileEntity portalTile) {
                portalTile.setColor(red, green, blue);
            }
        }
        
        data.m_77762_();
        player.m_6352_(new TextComponent("Portal recolored to " + portal.getColorString() + "!").m_130940_(ChatFormatting.GREEN), player.m_142081_());
        return 1;
    }
    
    /**
     * Prints one line per stored portal, then the force-loaded chunk summary. The empty check
     * returns before that point, so chunks are not listed when no portals exist.
     */
    private static int listPortals(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ServerLevel level = player.m_183503_();
        PortalSavedData data = PortalSavedData.get(level);
        
        if (data.getAllPortals().isEmpty()) {
            player.m_6352_(new TextComponent("No portals found.").m_130940_(ChatFormatting.YELLOW), player.m_142081_());
            return 0;
        }
        
        player.m_6352_(new TextComponent("=== Portal List ===").m_130940_(ChatFormatting.GOLD), player.m_142081_());
        for (PortalSavedData.Portal portal : data.getAllPortals()) {
            // Target coordinates appear only for portals marked positioned, and the color appears
            // only for COLORED ones.
            String coords = portal.positioned() ? " at " + portal.tx() + ", " + portal.ty() + ", " + portal.tz() : "";
            String styleInfo = portal.getStyle() == PortalBlock.Style.COLORED ? 
                " (Style: " + portal.getStyle().m_7912_() + ", Color: " + portal.getColorString() + ")" : 
                " (Style: " + portal.getStyle().m_7912_() + ")";
            
            player.m_6352_(new TextComponent("- " + portal.getName() + " -> " + portal.getTargetServer() + " (" + portal.getDimension() + ")" + coords + styleInfo)
                .m_130940_(ChatFormatting.AQUA), player.m_142081_());
        }
        // Also list loaded chunks
        listLoadedChunks(context);
        // Returns 1 whatever listLoadedChunks returned, including when no chunks were
        // force-loaded.
        return 1;
    }
}
