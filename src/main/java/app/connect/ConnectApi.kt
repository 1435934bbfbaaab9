package app.connect

/**
 * Retrofit service that Injection hands out; no call of it is made.
 */
interface ConnectApi
