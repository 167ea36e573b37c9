// Stand-in for Minecraft's ServerChunkCache: the chunk tickets of a level, by type, chunk, level and value.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;
import standin.Host;

public class ServerChunkCache {
    public record Ticket<T>(TicketType<T> type, ChunkPos chunk, int level, T value) {
        boolean matches(Ticket<?> other) {
            return other.type == type && other.chunk.equals(chunk) && other.level == level
                    && type.sameValue(value, cast(other.value));
        }

        /** Safe once the types are the same. */
        @SuppressWarnings("unchecked")
        private T cast(Object value) { return (T) value; }

        @Override
        public String toString() { return type + " " + chunk.f_45578_ + " " + chunk.f_45579_ + " " + level + " " + value; }
    }

    private final List<Ticket<?>> tickets = new ArrayList<>();

    /**
     * The level is stored as passed, while Minecraft stores 33 minus it and matches ticket values
     * with equals rather than with the type's comparator.
     */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int level, T value) {
        Ticket<T> ticket = new Ticket<>(type, pos, level, value);
        if (tickets.stream().noneMatch(ticket::matches)) {
            tickets.add(ticket);
        }
        Host.print("[ticket] + " + ticket);
    }

    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int level, T value) {
        Ticket<T> ticket = new Ticket<>(type, pos, level, value);
        boolean held = tickets.removeIf(ticket::matches);
        Host.print("[ticket] - " + ticket + (held ? "" : " (not held, nothing changes)"));
    }
}
