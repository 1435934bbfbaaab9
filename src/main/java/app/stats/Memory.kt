/*
 * Holds process-wide Android state for the VPN core: the application context, a private
 * preferences file and lazily fetched system services, all reached through one lazily created
 * instance. onCreate must run before anything reads context or pref, since both are lateinit and
 * throw until set. currentConfig chooses between two config strings based on
 * VpnPreferences.useVersion3 and the domain resolved from the package name.
 */
package app.stats

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import app.vpn.VpnPreferences
import domain.DomainResolver
import java.util.Locale

class Memory {

    lateinit var pref: SharedPreferences
        private set

    private var connectivityManager: ConnectivityManager? = null

    private var telephonyManager: TelephonyManager? = null

    var proxyList: List<String>? = null

    var excludedList: List<String>? = null

    var isStart = false

    /*
     Get default config for new user. Not allowed empty */
    var newUserConfig = ""

    /* Get default old user config. */
    var oldUserConfig = ""

    /**
     * In version-3 mode this returns newUserConfig and throws IllegalArgumentException while it is
     * empty. Otherwise it resolves the package name through DomainResolver, lowercased with the
     * English locale so the comparison does not depend on the device locale, and returns
     * oldUserConfig, blanking it first when the domain differs.
     */
    val currentConfig: String
        get() {
            val config: String = when {
                VpnPreferences.useVersion3 -> {
                    if (newUserConfig.isEmpty()) throw IllegalArgumentException("Please add default config for new user.")
                    newUserConfig

                }
                else -> {
                    val currentDomain =
                            DomainResolver.resolve(getInstance().context.packageName).lowercase(
                                    Locale.ENGLISH
                            )

                    // The old user config is only kept for this one domain.
                    if (currentDomain != "d83ff90dfb1bc7781ff1b299256ad2ed") oldUserConfig = ""
                    oldUserConfig
                }
            }

            return config
        }

    /**
     * Double-checked lazy lookup guarded by the class lock; the cast here is non-nullable, so a
     * null service result throws, unlike the as? cast in getConnectivityManager.
     */
    fun getTelephonyManager(): TelephonyManager? {
        if (telephonyManager == null) {
            synchronized(Memory::class.java) {
                if (telephonyManager == null) {
                    telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                }
            }
        }
        return telephonyManager
    }

    lateinit var context: Context
        private set

    fun context(): Context = context

    fun pref(): SharedPreferences = pref

    fun preferences(): SharedPreferences = pref

    val preferences: SharedPreferences
        get() = pref

    /**
     * Keeps the application context and opens the preferences that the VPN core's settings live in.
     */
    fun onCreate(context: Context) {
        // Keeping the application context keeps the static instance from holding a shorter-lived
        // context alive.
        this.context = context.applicationContext
        pref = this.context.getSharedPreferences("vpn_core", Context.MODE_PRIVATE)
    }

    fun getConnectivityManager(): ConnectivityManager? {
        if (connectivityManager == null) {
            synchronized(Memory::class.java) {
                if (connectivityManager == null) {
                    connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                }
            }
        }
        return connectivityManager
    }

    companion object Instance {
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: Memory? = null

        val application: Context
            get() = getInstance().context

        fun instance(): Memory = getInstance()

        /**
         * The unlocked read serves the common case, and the second read under the lock stops two
         * threads from each creating an instance.
         */
        fun getInstance(): Memory = instance ?: synchronized(Memory::class.java) {
            instance ?: run {
                instance = Memory()
                instance!!
            }
        }
    }
}
