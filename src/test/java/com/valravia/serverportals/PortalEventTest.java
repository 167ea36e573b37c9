/*
 * Checks the event handlers: golden-shovel corner selection, walking into proxy and local portals,
 * and the cooldown between activations. It also covers moving a player who joins inside a portal,
 * and removing a whole portal when one block breaks. Each test first joins Dev on a host without
 * the client part.
 */
package com.valravia.serverportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.valravia.serverportals.blocks.ModBlocks;
import com.valravia.serverportals.data.PortalSavedData;
import com.valravia.serverportals.network.PortalActivation;
import com.valravia.serverportals.network.PortalRequest;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

class PortalEventTest extends HostTest {
    @BeforeEach
    void joinAsOp() throws Exception {
        start(false);
        run("join Dev");
    }

    @Test
    void theGoldenShovelSetsCornersForCreativeOpsOnly() {
        // Left and right clicks set corners 1 and 2 and are cancelled, and using the shovel is
        // cancelled too.
        assertEquals(List.of("[to Dev] (GREEN) Position 1 set to: 0, 64, 0", "[cancelled] left 0 64 0",
                "[to Dev] (GREEN) Position 2 set to: 0, 65, -1", "[cancelled] right 0 65 -1", "[cancelled] use"),
                run("hold golden_shovel", "left 0 64 0", "right 0 65 -1", "use"));
        // Any other item, survival mode, or level 1 in creative leaves every click alone and
        // prints nothing.
        assertEquals(List.of(), run("hold stick", "left 1 1 1", "right 1 1 1", "use"));
        assertEquals(List.of(), run("hold golden_shovel", "mode survival", "left 1 1 1", "right 1 1 1", "use"));
        assertEquals(List.of(), run("mode creative", "op 1", "left 1 1 1", "right 1 1 1", "use"));
    }

    @Test
    void walkingIntoAPortalAsksTheProxyOnceWithinTheCooldown() {
        select("0 64 0", "0 65 1");
        run("/serverportal create hub minecraft:overworld");
        // a portal block with no record does nothing and starts no cooldown
        ServerLevel overworld = host.server().m_129880_(Level.f_46428_);
        overworld.m_7731_(new BlockPos(5, 64, 5), ModBlocks.PORTAL_BLOCK.get().m_49966_(), 3);
        assertEquals(List.of(), run("move 5 64 5"));

        List<String> out = run("move 0 64 1");
        PortalActivation sent = PortalActivation.decode(packet(out.get(0), "dog:portal_activate"));
        assertEquals(uuid("Dev"), sent.uuid());
        // A portal made without coordinates sends a config that is not positioned, with the
        // portal's target as the server name.
        assertEquals(List.of("hub", "minecraft:overworld", false), List.of(sent.config().serverName(), sent.config().dimension(), sent.config().positioned()));
        assertEquals("[to Dev] (YELLOW) Teleporting to hub...", out.get(1));
        // Another block of the same portal right afterwards gives nothing, while the cooldown from
        // the activation runs.
        assertEquals(List.of(), run("move 0 65 0"));

        select("2 64 0", "2 64 0");
        // Ann, who has used no portal yet, is the one who tries the new portal.
        run("/serverportal create lobby minecraft:the_end 1.5 70 -2 90 10", "join Ann");
        PortalActivation.PortalConfig positioned = PortalActivation.decode(packet(run("move 2 64 0").get(0), "dog:portal_activate")).config();
        // Coordinates given to a portal not named none travel in the activation as a positioned
        // config, with yaw 90 and pitch 10 as floats.
        assertEquals(List.of(true, 1.5, 70.0, -2.0, 90f, 10f), List.of(positioned.positioned(), positioned.x(), positioned.y(),
                positioned.z(), positioned.yaw(), positioned.pitch()));
    }

    @Test
    void localPortalsTeleportOrSayWhyNot() {
        select("0 64 0", "0 64 0");
        run("/serverportal create none minecraft:the_nether -12.7 70 100 45 0");
        select("2 64 0", "2 64 0");
        run("/serverportal create none minecraft:nowhere 1 2 3 0 0");
        select("4 64 0", "4 64 0");
        // Creating succeeds even for a missing or malformed dimension; the error appears only when
        // a player walks in.
        run("/serverportal create none Bad!Dim 1 2 3 0 0");
        assertEquals(List.of("[teleport] Dev -> minecraft:the_nether -12.7 70.0 100.0 45.0 0.0",
                "[to Dev] (GREEN) Teleported to the_nether at -12, 70, 100"), run("move 0 64 0"));
        // Each portal is tried by a newly joined player. Joining prints two lines, so index 2 is
        // the reply.
        assertEquals(List.of("[to Ann] (RED) Dimension not found: minecraft:nowhere"), run("join Ann", "move 2 64 0").subList(2, 3));
        assertEquals(List.of("[to Bob] (RED) Invalid dimension: Bad!Dim"), run("join Bob", "move 4 64 0").subList(2, 3));
    }

    @Test
    void joiningInsideAPortalMovesToSpawnAndEveryJoinSendsARequest() {
        select("0 64 0", "0 64 0");
        run("/serverportal create hub minecraft:overworld", "move 0 64 0", "leave");
        List<String> out = run("join Dev");
        // Rejoining while standing in hub's block moves Dev to 8.5, 64, 8.5, right after the
        // join's own line at index 0.
        assertEquals(List.of("[teleport] Dev -> minecraft:overworld 8.5 64.0 8.5 0.0 0.0",
                "[to Dev] (YELLOW) Moved to spawn to prevent portal loop."), out.subList(1, 3));
        assertEquals(uuid("Dev"), PortalRequest.decode(packet(out.get(3), "dog:portal_request")).uuid());
        // Every join, not only one inside a portal, sends a portal_request carrying the player's
        // UUID.
        assertEquals(uuid("Ann"), PortalRequest.decode(packet(run("join Ann").get(1), "dog:portal_request")).uuid());
    }

    @Test
    void breakingOneBlockRemovesTheWholePortal() {
        select("0 64 0", "1 65 0");
        // Breaking 1 65 0 turns every block of the selection to air and drops the record.
        run("/serverportal create hub minecraft:overworld", "break 1 65 0");
        assertEquals(List.of("[block] 0 64 0 minecraft:air", "[block] 0 65 0 minecraft:air", "[block] 1 64 0 minecraft:air"),
                run("block 0 64 0", "block 0 65 0", "block 1 64 0"));
        assertNull(PortalSavedData.get(host.server().m_129880_(Level.f_46428_)).getPortal("hub"));
    }
}
