package config

/**
 * The base URL of an API, by login state.
 */
interface BaseUrlProvider {
    fun getLoggedInBaseUrl(): String
    fun getGuestBaseUrl(): String
}
