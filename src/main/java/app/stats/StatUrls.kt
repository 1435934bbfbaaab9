/*
 * Chooses logging and stat-config endpoints by whether the app's package name resolves to an empty
 * domain, and builds the proxy prefix from the resolved domain. Every getter reads
 * Memory.getInstance().context, so Memory.onCreate must have run first. Each getter also builds a
 * small message object that describes its result.
 */
package app.stats

import app.vpn.VpnPreferences
import domain.DomainResolver
import java.util.Locale

object StatUrls {
    /**
     * Resolves two names: the plain package name and, outside version-3 mode, the package name
     * with _2 appended, so package p gives p_2. The prefix is dist when the plain name resolves to
     * an empty string; otherwise it is the domain of the possibly suffixed name.
     */
    val proxyPrefix: String
        get() {
            var currentPackage = Memory.getInstance().context.packageName
            if (!VpnPreferences.useVersion3)
                currentPackage += "_2"
            val currentDomain =
                    DomainResolver.resolve(Memory.getInstance().context.packageName).lowercase(Locale.ENGLISH)
            val targetDomain = DomainResolver.resolve(currentPackage).lowercase(Locale.ENGLISH)
            val preffix =
                    if (currentDomain == "") "dist" else targetDomain
            LogUserInfo(currentDomain, preffix)
            return preffix
        }

    /**
     * Maps index 1 or 2 from logDefaultUrl to a fixed URL, and the system property, when set,
     * takes precedence over that choice.
     */
    val logUrl: String
        get() {
            val logDefaultUrl = when (logDefaultUrl()) {
                1 -> LOG_DEFAULT_1
                2 -> LOG_DEFAULT_2
                else -> throw IllegalStateException("Can't found default log url for ${Memory.getInstance().context.packageName}")
            }
            LogDefaultUrl(logDefaultUrl)
            // Property lucky.statLogUrl sends the connection logs elsewhere.
            return System.getProperty("lucky.statLogUrl") ?: logDefaultUrl
        }

    /**
     * Returns 1 when the package name resolves to an empty domain and 2 for any other result;
     * logUrl and logConfigUrl both branch on this index.
     */
    fun logDefaultUrl(): Int {
        val url =
                DomainResolver.resolve(Memory.getInstance().context.packageName).lowercase(Locale.ENGLISH)
        val index = if (url == "") 1 else 2
        LogDefaultIndex(index)
        return index
    }

    fun getUrlType(): Int {
        return logDefaultUrl()
    }

    /**
     * Like BuryingPoint.apiCallResult, the result of an API call goes into no report; it is only
     * described.
     */
    fun apiCallResult(api: String) {
        LogApiCallResult(api)
    }

    /**
     * Uses the same index as logUrl but picks the stat config file URL, with no property override.
     */
    val logConfigUrl: String
        get() {
            val logConfigUrl = when (logDefaultUrl()) {
                1 -> LOG_CONFIG_1
                2 -> LOG_CONFIG_2
                else -> throw IllegalStateException("Can't found log config for ${Memory.getInstance().context.packageName}")
            }
            LogConfigUrl(logConfigUrl)
            return logConfigUrl
        }

    private const val LOG_DEFAULT_1 = "https://log-one.example"
    private const val LOG_DEFAULT_2 = "https://log-two.example"
    private const val LOG_CONFIG_1 = "https://config-one.example/config/stat.conf"
    private const val LOG_CONFIG_2 = "https://config-two.example/config/sdkstat.conf"

    /**
     * Each of these classes captures values and builds its formatted message only when invoked, so
     * the string is produced lazily.
     */
    private class LogDefaultIndex(val index: Int) : () -> Any {
        override fun invoke() = "logDefaultUrl() log url=$index"
    }

    private class LogConfigUrl(val url: String) : () -> Any {
        override fun invoke() = "logConfigUrl() log url=$url"
    }

    private class LogApiCallResult(val api: String) : () -> Any {
        override fun invoke() = "apiCallResult() api=$api"
    }

    private class LogDefaultUrl(val url: String) : () -> Any {
        override fun invoke() = "logDefaultUrl() log url=$url"
    }

    private class LogUserInfo(val packageName: String, val proxyPrefix: String) : () -> Any {
        override fun invoke() =
                "${if (VpnPreferences.useVersion3) "isNewUser" else "isOldUser"} package=$packageName proxy preffix=$proxyPrefix"
    }

}
