/*
 * Sealed base that keeps the no-argument factory passed in by subclasses.
 */
package app.factory

sealed class FactoryHolder<T>(
        val factory: () -> T
)
