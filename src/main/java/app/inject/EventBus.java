/*
 * Records, for each event class, which handlers are subscribed and the Executor each one is paired
 * with. Registration is synchronized on the bus because the outer map is a plain HashMap; each
 * inner map is a ConcurrentHashMap.
 */
package app.inject;

import app.events.Event;
import app.events.EventHandler;
import app.events.Publisher;
import app.events.Subscriber;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class EventBus implements Subscriber, Publisher
{

	/**
	 * Subscribing the same handler to the same class again replaces its executor instead of adding
	 * a second entry.
	 */
	public final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribers = new HashMap<>();
	public Queue<Event<?>> pendingEvents = new ArrayDeque<>();
	public final Executor defaultExecutor;

	public EventBus (Executor defaultExecutor)
	{
		this.defaultExecutor = defaultExecutor;
	}

	@Override public <T> void subscribe (Class<T> valueClazz, EventHandler<? super T> subscriber)
	{
		// Uses the executor given at construction.
		subscribeWithExecutor(valueClazz, defaultExecutor, subscriber);
		}

	@Override public synchronized <T> void subscribeWithExecutor (
			Class<T> clazz, Executor executor, EventHandler<? super T> subscriber)
	{

		Objects.requireNonNull(clazz);
		Objects.requireNonNull(subscriber);
		Objects.requireNonNull(executor);

		if (!subscribers.containsKey(clazz))
		{
			// The inner map for a class is created on its first subscription.
			subscribers.put(clazz, new ConcurrentHashMap<>());
		}

		ConcurrentHashMap<EventHandler<Object>, Executor> executors = subscribers.get(clazz);

		// The cast drops the handler's type bound so that handlers of any type share one map.
		executors.put((EventHandler<Object>) subscriber, executor);

	}

}
