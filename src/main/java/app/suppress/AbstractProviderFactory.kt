package app.suppress

import provider.Provider

/**
 * Base of the provider factories: a subclass says which Provider it creates.
 */
abstract class AbstractProviderFactory {

    abstract fun createProvider(): Provider

}
