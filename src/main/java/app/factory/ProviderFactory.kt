package app.factory

import app.suppress.ThrowableSuppressor
import defaults.DefaultProvider
import provider.Provider

open class ProviderFactory : ThrowableSuppressor() {

    /**
     * Each call returns a new DefaultProvider; subclasses may override this.
     */
    override fun createProvider(): Provider = DefaultProvider()

}
