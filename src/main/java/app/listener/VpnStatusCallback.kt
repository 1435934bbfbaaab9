package app.listener

import com.c.ao.nima.exposed.model.Server

/**
 * The status listener the app registers with VpnManager.registerVpnStatusListener: the actions the
 * core broadcasts, the server a connect ended on, the running session's traffic and the report of
 * a session that ended (its reason code, 30-39 given as 3).
 */
interface VpnStatusCallback {

    fun onSessionReport(
        txSpeed: Long?, rxSpeed: Long?, txTotal: Long?, rxTotal: Long?, host: String?, cityId: Int?,
        abbreviation: String?, vpsId: Int?, isPremium: Boolean?, uptime: Long
    )

    fun onVpnAction(action: String)

    fun onConnected(server: Server)

    fun onDisconnected(
        txSpeed: Long?, rxSpeed: Long?, txTotal: Long?, rxTotal: Long?, host: String?, cityId: Int?,
        abbreviation: String?, vpsId: Int?, isPremium: Boolean?, reason: Int, duration: Long
    )
}
