package app.factory

/**
 * API to create [FactoryHolder].
 */
object FactoryBuilder {

    /**
     * Zero-parameter factory.
     */
    inline fun <reified T> createFactory(noinline defaultFactory: () -> T): DefaultFactoryHolder<T> {
        // noinline is required because the lambda is stored, not called here.
        return DefaultFactoryHolder(defaultFactory = defaultFactory)
    }
}
