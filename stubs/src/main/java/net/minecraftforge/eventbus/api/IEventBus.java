// Stand-in for Forge's IEventBus: handlers registered by object, class or listener; events posted to them.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object's @SubscribeEvent instance methods, or a Class's static ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Calls every handler whose event type fits; true when the event ends up cancelled. */
    boolean post(Event event);
}
