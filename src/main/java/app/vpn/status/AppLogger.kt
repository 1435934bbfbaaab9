package app.vpn.status

import logging.Logger

/**
 * The VPN client's status log.
 */
class AppLogger {
    fun log(message: String) = Logger.log("VpnStatus", message)

    companion object {
        @JvmField
        val instance = AppLogger()
    }
}
