// Stand-in for Fabric API's event: listeners in registration order, called through invoker().
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> combiner) {
        this.invoker = combiner.apply(listeners);
    }

    public static <T> Event<T> create(Function<List<T>, T> combiner) {
        return new Event<>(combiner);
    }

    public void register(T listener) {
        // Accepts null here; Fabric rejects a null listener with a NullPointerException.
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
