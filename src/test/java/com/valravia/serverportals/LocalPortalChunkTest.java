/*
 * Checks the chunk tickets that local portals add and release, where a local portal is one named
 * none with target coordinates. It covers one ticket per portal within a shared chunk, none for a
 * missing dimension, and tickets across a restart, where portal records and block colours must
 * also survive.
 */
package com.valravia.serverportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Host;

class LocalPortalChunkTest extends HostTest {
    @Test
    void aSharedChunkIsReleasedWithItsLastPortal() throws Exception {
        start(false);
        run("join Dev");
        select("0 64 0", "0 64 0");
        // 100, 100 lies in chunk 6, 6, and the ticket line ends with the portal's name.
        assertEquals("[ticket] + serverportals_local 6 6 2 none", run("/serverportal create none minecraft:the_nether 100 70 100 0 0").get(0));
        select("1 64 0", "1 64 0");
        // 111, 96 is also in chunk 6, 6, since 111 / 16 and 96 / 16 both round down to 6. The name
        // none is taken, so this portal becomes none_1.
        run("/serverportal create none minecraft:the_nether 111 70 96 0 0");
        assertEquals(List.of("[ticket] - serverportals_local 6 6 2 none", "[to Dev] (GREEN) Portal 'none' removed!"),
                run("/serverportal remove none"));
        assertEquals("[ticket] - serverportals_local 6 6 2 none_1", run("/serverportal remove none_1").get(0));
        assertTrue(run("/serverportal list").contains("[to Dev] (YELLOW) No portals found."));
    }

    @Test
    void aMissingDimensionAddsNoTicket() throws Exception {
        start(false);
        run("join Dev");
        select("0 64 0", "0 64 0");
        // Only the create reply is printed, with no ticket line for minecraft:nowhere.
        assertEquals(1, run("/serverportal create none minecraft:nowhere 1 2 3 0 0").size());
        assertTrue(run("/serverportal list").contains("[to Dev] (YELLOW) No chunks are currently force-loaded for local portals."));
    }

    @Test
    void ticketsFollowStartAndStopAndPortalsSurviveARestart() throws Exception {
        start(false);
        run("join Dev");
        select("0 64 0", "0 65 0");
        run("/serverportal create none minecraft:the_nether 100 70 100 45 0", "/serverportal color none 10 20 30");
        select("2 64 0", "2 64 0");
        run("/serverportal create hub minecraft:overworld");
        Host first = host;
        restart();
        // The old host released the ticket on stop, and the new host added it again on start
        // without any command.
        assertTrue(first.output.contains("[ticket] - serverportals_local 6 6 2 none"), first.output.toString());
        assertTrue(host.output.contains("[ticket] + serverportals_local 6 6 2 none"), host.output.toString());

        List<String> list = run("join Ann", "/serverportal list");
        assertTrue(list.contains("[to Ann] (AQUA) - none -> none (minecraft:the_nether) at 100.0, 70.0, 100.0 (Style: colored, Color: RGB(10, 20, 30))"));
        assertTrue(list.contains("[to Ann] (AQUA) - hub -> hub (minecraft:overworld) (Style: colored, Color: RGB(128, 0, 128))"));
        assertTrue(list.contains("[to Ann] (GRAY)   - Chunk [6, 6] (blocks 96 to 111, 96 to 111)"));
        assertEquals(List.of("[block] 0 65 0 serverportals:portal[axis=y,style=colored] {blue:30,green:20,red:10}"), run("block 0 65 0"));
        assertEquals("[teleport] Ann -> minecraft:the_nether 100.0 70.0 100.0 45.0 0.0", run("move 0 64 0").get(0));
        // Joining prints two lines and the move's activation packet comes next, so index 3 is the
        // reply.
        assertEquals("[to Dev] (YELLOW) Teleporting to hub...", run("join Dev", "move 2 64 0").get(3));
    }
}
