package com.valravia.serverportals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Starts the stand-in host on the mod in a temporary folder and runs console lines on it. */
public abstract class HostTest {
    @TempDir
    protected Path dir;
    protected Host host;

    protected void start(boolean client) throws Exception {
        host = new Host(dir, client);
        host.start();
    }

    protected void restart() throws Exception {
        stop();
        start(false);
    }

    /** Runs the lines and returns what they printed. */
    protected List<String> run(String... lines) {
        int from = host.output.size();
        for (String line : lines) {
            host.line(line);
        }
        return new ArrayList<>(host.output.subList(from, host.output.size()));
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
