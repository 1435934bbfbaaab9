package provider

/**
 * What a ProviderFactory creates.
 */
interface Provider
