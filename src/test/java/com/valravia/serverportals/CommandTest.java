/*
 * Exercises each /serverportal subcommand on a host without the client part. Tests assert the
 * exact chat replies, the block states and colour data printed by block lines, the saved portal
 * records read through data(), and the config file. Each test first joins Dev, whose level lets
 * every subcommand run until a test lowers it with op.
 */
package com.valravia.serverportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.valravia.serverportals.blocks.PortalBlock;
import com.valravia.serverportals.data.PortalSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

class CommandTest extends HostTest {
    @BeforeEach
    void joinAsOp() throws Exception {
        start(false);
        run("join Dev");
    }

    private PortalSavedData data() {
        return PortalSavedData.get(host.server().m_129880_(Level.f_46428_));
    }

    @Test
    void createFillsTheSelectionAndNamesThePortal() {
        assertEquals(List.of("[to Dev] (RED) You must select two positions first with a golden shovel!"),
                run("/serverportal create lobby minecraft:overworld"));
        select("0 64 0", "1 66 0");
        // The target server defaults to the portal's name.
        assertEquals(List.of("[to Dev] (GREEN) Portal 'lobby' created! Target: lobby (minecraft:overworld)"),
                run("/serverportal create lobby minecraft:overworld"));
        // A new block is y-axis and colored, and holds red 128, green 0, blue 128 until
        // recoloured.
        assertEquals(List.of("[block] 1 65 0 serverportals:portal[axis=y,style=colored] {blue:128,green:0,red:128}"), run("block 1 65 0"));
        // The selection 0 64 0 to 1 66 0 spans 2 × 3 × 1 = 6 blocks, and all of them are listed in
        // the record.
        assertEquals(6, data().getPortal("lobby").getBlocks().size());
        // the selection is cleared, a taken name gets a suffix, and a quoted name is one argument
        assertTrue(run("/serverportal create lobby minecraft:overworld").get(0).contains("You must select"));
        select("5 64 0", "5 64 0");
        run("/serverportal create lobby minecraft:overworld");
        select("6 64 0", "6 64 0");
        run("/serverportal create \"My Server!\" minecraft:overworld");
        // A taken name gets _1 and keeps the requested target. "My Server!" becomes the name
        // my_server_, lowercased with the space and '!' replaced by '_', while the target keeps
        // the text as typed.
        assertEquals("lobby", data().getPortal("lobby_1").getTargetServer());
        assertEquals("My Server!", data().getPortal("my_server_").getTargetServer());
    }

    @Test
    void createWithCoordinatesMakesALocalPortalAndNoneNeedsThem() {
        select("0 64 0", "0 64 0");
        assertTrue(run("/serverportal create none minecraft:the_nether").get(0).contains("require coordinates"));
        // The target 100, -1.5 lies in chunk 6, -1, because 100 / 16 rounds down to 6 and -1.5 /
        // 16 to -1. The ticket line is printed before the reply.
        assertEquals(List.of("[ticket] + serverportals_local 6 -1 2 none",
                "[to Dev] (GREEN) Local teleportation portal 'none' created! Target: minecraft:the_nether at 100.0, 70.0, -1.5 (chunk permanently loaded)"),
                run("/serverportal create none minecraft:the_nether 100 70 -1.5 90 0"));
        select("1 64 0", "1 64 0");
        run("/serverportal create hub minecraft:overworld 1 2 3 4 5");
        PortalSavedData.Portal hub = data().getPortal("hub");
        // Coordinates make any portal positioned, not only one named none. The yaw and pitch are
        // floats, widened here to compare.
        assertTrue(hub.positioned());
        assertEquals(List.of(1.0, 2.0, 3.0, 4.0, 5.0), List.of(hub.tx(), hub.ty(), hub.tz(), (double) hub.tyaw(), (double) hub.tpitch()));
    }

    @Test
    void colorChangesRecordAndBlocksButNotRainbowOrOutOfRange() {
        assertEquals(List.of("[to Dev] (RED) Portal not found!"), run("/serverportal color p 1 2 3"));
        select("0 64 0", "0 65 0");
        run("/serverportal create p minecraft:overworld");
        assertEquals(List.of("[to Dev] (GREEN) Portal recolored to RGB(255, 0, 0)!"), run("/serverportal color p 255 0 0"));
        assertTrue(run("block 0 64 0", "block 0 65 0").stream().allMatch(line -> line.endsWith("{blue:0,green:0,red:255}")));
        // 256 fails the argument's 0 to 255 range while parsing, so the command itself never runs.
        assertEquals(List.of("[error] Integer must not be more than 255, found 256"), run("/serverportal color p 256 0 0"));
        run("/serverportal style p rainbow");
        assertTrue(run("/serverportal color p 1 2 3").get(0).contains("Cannot recolor rainbow portals!"));
        // The record still holds 0xFF0000 from the earlier 255 0 0 recolour.
        assertEquals(0xFF0000, data().getPortal("p").getRGB());
    }

    @Test
    void styleAndAxisChangeEveryBlockAndRejectOtherWords() {
        select("0 64 0", "0 65 0");
        run("/serverportal create p minecraft:overworld", "/serverportal color p 1 2 3");
        // Style words are matched ignoring case and echoed in lower case.
        assertEquals(List.of("[to Dev] (GREEN) Portal 'p' style set to rainbow!"), run("/serverportal style p RAINBOW"));
        assertEquals(List.of("[to Dev] (GREEN) Portal 'p' axis set to x!"), run("/serverportal axis p x"));
        // Neither style nor axis changes touch the stored RGB of 1 2 3.
        assertEquals(List.of("[block] 0 64 0 serverportals:portal[axis=x,style=rainbow] {blue:3,green:2,red:1}",
                "[block] 0 65 0 serverportals:portal[axis=x,style=rainbow] {blue:3,green:2,red:1}"), run("block 0 64 0", "block 0 65 0"));
        assertEquals(List.of("[to Dev] (RED) Invalid style! Must be 'colored' or 'rainbow'."), run("/serverportal style p plaid"));
        assertEquals(List.of("[to Dev] (RED) Invalid axis! Must be x, y, or z."), run("/serverportal axis p w"));
        assertEquals(List.of("[to Dev] (RED) Portal not found!"), run("/serverportal axis q z"));
    }

    @Test
    void removeReleasesTicketClearsBlocksAndDropsRecord() {
        assertEquals(List.of("[to Dev] (RED) Portal not found!"), run("/serverportal remove none"));
        select("0 64 0", "0 65 0");
        run("/serverportal create none minecraft:the_end 5 70 5 0 0");
        // The target 5, 5 is in chunk 0, 0, and its ticket is released before the reply.
        assertEquals(List.of("[ticket] - serverportals_local 0 0 2 none", "[to Dev] (GREEN) Portal 'none' removed!"),
                run("/serverportal remove none"));
        assertEquals(List.of("[block] 0 64 0 minecraft:air", "[block] 0 65 0 minecraft:air"), run("block 0 64 0", "block 0 65 0"));
        assertNull(data().getPortal("none"));
    }

    @Test
    void aPortalAddedAgainUnderItsNameNoLongerCoversItsOldBlocks() {
        select("0 64 0", "0 64 0");
        run("/serverportal create hub minecraft:overworld");
        data().addPortal(new PortalSavedData.Portal("hub", "hub", "minecraft:overworld", new BlockPos(5, 64, 0),
                new BlockPos(5, 64, 0), PortalBlock.Style.COLORED, 1, 2, 3, false, 0, 0, 0, 0, 0));
        // Adding a record under an existing name replaces it, so moving onto the old block no
        // longer reaches hub and prints nothing.
        assertEquals(List.of(), run("move 0 64 0"));
        assertEquals("hub", data().getPortalAt(new BlockPos(5, 64, 0)).getName());
    }

    @Test
    void listShowsPortalsAndForcedChunks() {
        select("0 64 0", "0 64 0");
        run("/serverportal create none minecraft:the_nether 100 70 100 0 0");
        select("1 64 0", "1 64 0");
        run("/serverportal create hub minecraft:overworld", "/serverportal style hub rainbow");
        List<String> list = run("/serverportal list");
        assertTrue(list.contains("[to Dev] (AQUA) - none -> none (minecraft:the_nether) at 100.0, 70.0, 100.0 (Style: colored, Color: RGB(128, 0, 128))"));
        // A rainbow portal's line omits the colour, and a portal without coordinates omits the
        // target position.
        assertTrue(list.contains("[to Dev] (AQUA) - hub -> hub (minecraft:overworld) (Style: rainbow)"));
        // The none portal at 100, 100 forces chunk 6, 6, which covers blocks 6 × 16 = 96 to 96 +
        // 15 = 111 on each axis.
        assertTrue(list.contains("[to Dev] (GRAY)   - Chunk [6, 6] (blocks 96 to 111, 96 to 111)"));
    }

    @Test
    void chatConfigAndSyncAreWrittenToTheConfigFile() throws Exception {
        assertEquals(List.of("[to Dev] (GREEN) Server name set to My Lobby"), run("/serverportal chatconfig servername \"My Lobby\""));
        // The three-digit fff is refused, while six digits are stored with a leading '#'.
        assertEquals(List.of("[to Dev] (RED) Invalid hex color!"), run("/serverportal chatconfig servercolor fff"));
        assertEquals(List.of("[to Dev] (GREEN) Server color set to #ff00aa"), run("/serverportal chatconfig servercolor ff00aa"));
        assertEquals(List.of("[to Dev] (GREEN) Chat sync enabled!"), run("/serverportal sync enable"));
        String file = Files.readString(dir.resolve("config/serverportals.toml"));
        assertTrue(file.contains("serverName = \"My Lobby\"") && file.contains("serverColor = \"#ff00aa\""), file);
        // Splitting on the text and subtracting one counts its occurrences, so sync enable sets
        // two enabled entries to true.
        assertEquals(2, file.split("enabled = true").length - 1, file);
        run("/serverportal sync disable");
        assertEquals(2, Files.readString(dir.resolve("config/serverportals.toml")).split("enabled = false").length - 1);
    }

    @Test
    void everySubcommandNeedsLevelTwo() {
        run("op 1");
        for (String command : List.of("list", "sync enable", "chatconfig servername x", "remove p")) {
            // Below level 2 the root's requirement fails, and the dispatcher reports that as an
            // unknown command rather than as a permission error.
            assertEquals(List.of("[error] Unknown command: serverportal"), run("/serverportal " + command));
        }
        assertEquals(List.of("[to Dev] (YELLOW) No portals found."), run("op 2", "/serverportal list"));
    }
}
