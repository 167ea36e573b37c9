// Stand-in for Minecraft's TicketType: a named kind of chunk ticket, its values ordered by a comparator.
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    private final String name;
    private final Comparator<T> comparator;

    private TicketType(String name, Comparator<T> comparator) {
        this.name = name;
        this.comparator = comparator;
    }

    public static <T> TicketType<T> m_9462_(String name, Comparator<T> comparator) {
        return new TicketType<>(name, comparator);
    }

    public boolean sameValue(T a, T b) { return comparator.compare(a, b) == 0; }

    @Override
    public String toString() { return name; }
}
