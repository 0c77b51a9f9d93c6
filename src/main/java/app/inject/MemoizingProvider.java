/*
 * Calls its delegate on the first get and returns that cached value from then on, using
 * double-checked locking on volatile fields.
 */
package app.inject;

import app.provider.Provider;

/**
 * Memoizes the results of another provider.
 */

public class MemoizingProvider<T> implements Provider<T>
{
	/**
	 * Using a sentinel rather than null lets a null result be cached as well.
	 */
	public static final Object UNINITIALIZED = new Object();

	public volatile Provider<T> delegate;
	public volatile Object value = UNINITIALIZED;

	public MemoizingProvider (Provider<T> delegate)
	{
		this.delegate = delegate;
	}

	@Override public T get ()
	{
		Object result = value;
		if (result == UNINITIALIZED)
		{
			synchronized (this)
			{
				result = value;
				if (result == UNINITIALIZED)
				{
					result = delegate.get();
					value = result;
					// Releases the delegate for collection. No later call reaches it, because
					// value has already been set.
					delegate = null;
				}
			}
		}

		return (T) result;
	}
}
