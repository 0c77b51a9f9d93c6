package core.util

import java.io.Serializable

class Result<out T> : Serializable {
    companion object {
        /**
         * Returns the exception held by [value] if it is a [Failure], or `null` otherwise.
         */
        @JvmStatic
        fun exceptionOrNull(value: Any?): Throwable? =
            when (value) {
                is Failure -> value.exception
                else -> null
            }
    }

    /**
     * Holds the exception of a failed result.
     */
    class Failure(@JvmField val exception: Throwable) : Serializable {
        /**
         * Two failures are equal when their exceptions are equal, which for most Throwables means
         * the same instance.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
