package app.events;

/**
 * Handles the events whose value is a T; EventBus keeps each with its executor.
 */
public interface EventHandler<T> {
}
