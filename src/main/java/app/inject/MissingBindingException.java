package app.inject;

/**
 * Thrown when an injection error occurs.
 */

public class MissingBindingException extends BindingException
{

	public MissingBindingException (String message)
	{
		super(message);
	}
}
