package api

import com.c.ao.nima.exposed.VpnManager

/**
 * The settings VpnManager.install applies: null notification flags leave the stored ones as they
 * are.
 */
class VpnConfig(
    val enableNotification: Boolean?,
    val daemonNotification: Boolean?,
    val mobClickDebugListener: ConnectionDebugger?,
    val portModePort: Int?,
    val debugLog: Boolean,
    val proxyListMode: Int
)

/**
 * Builds the VpnConfig handed to VpnManager.install from the app's choices.
 */
class VpnConfigBuilder {
    private var enableNotification: Boolean? = null
    private var autoConnect = false
    private var retry = 0

    fun showNotification(show: Boolean): VpnConfigBuilder = apply { enableNotification = show }

    fun autoConnect(auto: Boolean): VpnConfigBuilder = apply { autoConnect = auto }

    fun setRetry(count: Int): VpnConfigBuilder = apply { retry = count }

    fun build(): VpnConfig = VpnConfig(
        enableNotification, null, null, null, false, VpnManager.PROXY_LIST_MODE_BLACK_LIST
    )
}
