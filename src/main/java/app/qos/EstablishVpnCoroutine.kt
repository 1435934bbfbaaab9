/*
 * Builds and establishes the VPN tunnel for the given service and returns its descriptor.
 * establishVpn first records whether VpnService.prepare returned an intent, through intentIsNull
 * and lastPreparedIntent. It then sets the session name, MTU, DNS server, address and a default
 * route on a Builder, and limits which apps use the tunnel with either an allow list or a disallow
 * list. If preparation or configuration fails, it returns the service's current tunInterface
 * without calling establish. Otherwise it retries establish and stores the result on
 * service.tunInterface.
 */
package app.qos

import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import app.traffic.LocalSockets
import com.miderex.core.BaseVpnService
import kotlinx.coroutines.delay

suspend fun establishVpn(service: BaseVpnService): ParcelFileDescriptor?{
    // the builder is only used when no permission prompt is pending
    var success = intentIsNull(VpnService.prepare(service))
    val intent = lastPreparedIntent
    val builder = service.Builder()
    try {
        val blockedApps = service.blockedHosts?.toList()
        var allowedApps: List<String>? = null
        // When blockedHosts has entries, the allow list is getDnsServers() minus those entries.
        // For example, [a,b,c] minus [b] gives [a,c]. Otherwise the list is empty, which selects
        // the disallow branch below.
        if (blockedApps != null && blockedApps.isNotEmpty()) {
            val allApps = service.getDnsServers().toList()
            allowedApps = allApps?.minus(blockedApps)?.toList()
        }else{
            allowedApps = emptyList()
        }
        val specialApp: List<String>? = service.getExcludedRoutes()
        // notInteractApps is getExcludedRoutes() minus allowedHosts, and stays null if either of
        // them is null.
        val notInteractApps = specialApp?.let {
            service.allowedHosts?.let {allowedHosts ->
                it.toList().minus(allowedHosts)
            }
        }
        BaseVpnService.LOG.debug { "not using proxy apps is ${notInteractApps}, using proxy apps is=${allowedApps}" }
        builder.setSession(service.getNotificationText())
            .setMtu(1500).addDnsServer(LocalSockets.config.vpnDnsAddress)
            .setConfigureIntent(service.foregroundIntent!!).addAddress(LocalSockets.config.vpnNormalAddress, 32)

        if (service.daemonNotification) {
            builder.allowBypass()
        }
        builder.addRoute("0.0.0.0", 0)
        if (Build.VERSION.SDK_INT >= 21) {
            allowedApps?.let {
                if (it.isNotEmpty()) {
                    BaseVpnService.LOG.debug { "using vpn apps is = ${it.joinToString(" ")}"}
                    // The service's own package is left out of the allow list. If adding one
                    // package fails, the failure is logged and that package is skipped.
                    for (app in it - service.packageName) {
                        try {
                            BaseVpnService.LOG.debug { "this app $app is using vpn" }
                            builder.addAllowedApplication(app)
                        } catch (e: Exception) {
                            BaseVpnService.LOG.debug { "this app may has been removed on you phone" }
                        }
                    }
                }
            }
            // Android's VpnService.Builder does not accept allowed and disallowed apps together,
            // so disallowed apps are added only when the allow list is null or empty.
            if (Build.VERSION.SDK_INT >= 21 && (allowedApps == null || allowedApps.isEmpty())) {
                BaseVpnService.LOG.debug{"not using vpn apps is = ${notInteractApps?.joinToString(" ")}"}
                notInteractApps?.let {
                    for (app in it) {
                        try {
                            builder.addDisallowedApplication(app)
                        } catch (e: Exception) {
                            BaseVpnService.LOG.debug { "this app may has been removed on you phone" }
                        }
                    }
                }
            }
        }
    }catch (e: Exception){
        success = false
    }
    BaseVpnService.LOG.debug { "intent: $intent" }
    if (!success) return service.tunInterface
    var i = 0
    // i++ <= 3 tests i = 0, 1, 2 and 3 and stops at 4, so establish is tried at most four times.
    // Each failed attempt is followed by a one-second delay.
    while (i++ <= 3) {
        try {
            service.tunInterface = builder.establish()
            break
        } catch (e: Exception) {
        }
        delay(1000)
    }

    return service.tunInterface

}

/**
 * Holds the intent from the latest prepare check. It is top-level state shared across calls and is
 * logged by establishVpn.
 */
private var lastPreparedIntent: android.content.Intent? = null

private fun intentIsNull(intent: android.content.Intent?): Boolean {
    lastPreparedIntent = intent
    return intent == null
}
