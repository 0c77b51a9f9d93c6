/*
 * NullPointerException subtype, created with or without a message.
 */
package core.util

public open class NullValueException : NullPointerException {
    public constructor() : super()
    public constructor(s: String?) : super(s)
}
