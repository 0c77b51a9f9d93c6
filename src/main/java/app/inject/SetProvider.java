/*
 * On the first get, builds a set with one value from each supplied provider, caches it and drops
 * the providers. Each later call returns an unmodifiable view of the cached set.
 */
package app.inject;

import app.provider.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides a set of values given a collection of providers.
 */
public class SetProvider<T> implements Provider
{
	public volatile Set<T> cachedSet = null;
	public volatile Set<Provider<T>> providers;

	public SetProvider (Collection<Provider<T>> providers)
	{
		// Copies the providers into a concurrent set, so duplicate providers collapse by equals.
		this.providers = Collections.newSetFromMap(new ConcurrentHashMap<>());
		this.providers.addAll(providers);
	}

	@Override public Object get ()
	{
		if (cachedSet == null)
		{
			synchronized (this)
			{
				if (cachedSet == null)
				{
					Set<T> set = Collections.newSetFromMap(new ConcurrentHashMap<>());

					synchronized (this)
					{
						for (Provider<T> provider : providers)
						{
							// Equal values from different providers collapse into one element. A
							// null value makes this ConcurrentHashMap-backed set throw
							// NullPointerException.
							set.add(provider.get());
						}

						providers = null;
					}
					cachedSet = set;
				}
			}
		}

		// Each call wraps the cached set in a new read-only view.
		return Collections.unmodifiableSet(cachedSet);
	}
}
