package defaults

import provider.Provider

/**
 * The Provider that ProviderFactory creates unless a subclass says otherwise.
 */
class DefaultProvider : Provider
