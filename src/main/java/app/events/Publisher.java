package app.events;

/**
 * A source of events.
 */
public interface Publisher {
}
