package app.network2

/**
 * Retrofit service that Injection hands out; no call of it is made.
 */
interface DataSource
