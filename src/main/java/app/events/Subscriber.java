package app.events;

import java.util.concurrent.Executor;

/**
 * Takes handlers for the events of a value class, each run on an executor.
 */
public interface Subscriber {

    <T> void subscribe(Class<T> valueClazz, EventHandler<? super T> subscriber);

    <T> void subscribeWithExecutor(Class<T> clazz, Executor executor, EventHandler<? super T> subscriber);
}
