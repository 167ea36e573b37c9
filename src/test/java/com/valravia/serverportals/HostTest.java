package com.valravia.serverportals;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.network.FriendlyByteBuf;
import standin.Host;

/** Starts the stand-in host on the mod in a temporary folder and runs console lines on it. */
public abstract class HostTest {
    @TempDir
    protected Path dir;
    protected Host host;
    private boolean client;

    protected void start(boolean client) throws Exception {
        this.client = client;
        host = new Host(dir, client);
        host.start();
    }

    protected void restart() throws Exception {
        stop();
        start(client);
    }

    /** Runs the lines and returns what they printed. */
    protected List<String> run(String... lines) {
        return during(() -> List.of(lines).forEach(host::line));
    }

    /** What the host printed while the action ran. */
    protected List<String> during(Runnable action) {
        int from = host.output.size();
        action.run();
        return new ArrayList<>(host.output.subList(from, host.output.size()));
    }

    /** The bytes of a printed "[packet to NAME] CHANNEL HEX" line. */
    protected static FriendlyByteBuf packet(String line, String channel) {
        assertTrue(line.matches("\\[packet to \\w+] " + channel + " \\p{XDigit}*"), line);
        return new FriendlyByteBuf(HexFormat.of().parseHex(line.substring(line.lastIndexOf(' ') + 1)));
    }

    /** Offline-mode UUID of a player name, as the host gives it. */
    protected static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Marks both corners with the golden shovel. */
    protected void select(String corner1, String corner2) {
        run("hold golden_shovel", "left " + corner1, "right " + corner2);
    }

    @AfterEach
    protected void stop() {
        if (host != null) {
            host.stop();
            host = null;
        }
    }
}
