package app.events;

/**
 * An event carrying a value of type T, as EventBus queues it.
 */
public class Event<T> {
}
