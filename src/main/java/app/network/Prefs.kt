package app.network

import app.stats.StatUrls
import app.vpn.VpnPreferences

/**
 * The API's addresses. The built-in ones are read through system properties that default to them
 * (the README names the properties), so a run can point them at this machine.
 */
object Prefs {

    /** The built-in API base URL; property lucky.apiUrl. */
    @JvmStatic
    val defaultBaseUrl: String
        get() = System.getProperty("lucky.apiUrl", "https://api.service.example/sdk_v1/")

    /** Port of the servers' own file endpoints, http://<server>:800/...; property lucky.serverPort. */
    @JvmStatic
    val serverPort: String
        get() = System.getProperty("lucky.serverPort", "800")

    /** The public DNS server the engine asks, 8.8.8.8; property lucky.dnsServer. */
    @JvmStatic
    val dnsServer: String
        get() = System.getProperty("lucky.dnsServer", "8.8.8.8")

    /** The host the connection probes ask for, www.google.com; property lucky.probeHost. */
    @JvmStatic
    val probeHost: String
        get() = System.getProperty("lucky.probeHost", "www.google.com")

    /** The stored base URL. */
    @JvmField
    var baseUrl: String? = null

    /**
     * The stored base URL while it starts with the built-in one; otherwise the built-in one, which
     * is then stored.
     */
    @JvmStatic
    fun getBaseUrl(): String {
        val stored = baseUrl
        if (stored != null && stored.startsWith(defaultBaseUrl)) {
            return stored
        }
        val url = if (defaultBaseUrl.endsWith("/")) defaultBaseUrl else "$defaultBaseUrl/"
        baseUrl = url
        return url
    }

    @JvmField
    val settings = Settings

    object Settings {
        /** The upload base of the connection reports: the log host of the current log config. */
        fun baseUrl(): String = VpnPreferences.INSTANCE.getLogConfig().host ?: StatUrls.logUrl
    }
}
