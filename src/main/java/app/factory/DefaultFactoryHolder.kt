package app.factory

/**
 * Zero-parameter factory.
 */
class DefaultFactoryHolder<T>(defaultFactory: () -> T) : FactoryHolder<T>(factory = defaultFactory)
