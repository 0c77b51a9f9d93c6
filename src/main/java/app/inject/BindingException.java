package app.inject;

/**
 * Thrown when a binding can't be made or found.
 */
public class BindingException extends InjectionException {

    public BindingException(String message) {
        super(message);
    }
}
