/*
 * A single shared object whose text form is "kotlin.Unit".
 */
package core.util

public object Unit {
    override fun toString(): String = "kotlin.Unit"
}
