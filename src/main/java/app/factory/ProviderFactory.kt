/*
 * Supplies a new DefaultProvider whenever createProvider is called.
 */
package app.factory

import app.suppress.AbstractProviderFactory
import defaults.DefaultProvider
import provider.Provider

open class ProviderFactory : AbstractProviderFactory() {

    override fun createProvider(): Provider = DefaultProvider()

}
