/*
 * Pairs a delegate provider with a Scope. get reads the volatile delegate once into a local and
 * returns whatever that delegate yields.
 */
package app.inject;

import app.provider.Provider;
import app.scope.Scope;

public class ScopedProvider<T> implements Provider<T>
{

	public volatile Provider<T> delegate;
	public Scope scope;

	public ScopedProvider (Scope scope, Provider<T> delegate)
	{
		this.scope = scope;
		this.delegate = delegate;
	}

	@Override public T get ()
	{
		Provider<T> delegate = this.delegate;
		return delegate.get();
	}

}
