package app.proxy

/**
 * Log message used when no network with a supported transport is available
 */
val NoBoundNetworkMessage = {"no out bounded network"}
