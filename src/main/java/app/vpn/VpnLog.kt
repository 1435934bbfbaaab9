package app.vpn

import logging.Logger

private const val TAG = "VpnCore"

/**
 * Logs the message the supplier builds; it is only built when called.
 */
fun log(message: () -> Any?) = Logger.log(TAG, message().toString())

/**
 * Logs this value; a message supplier (a log object or lambda) is invoked for its text.
 */
fun Any.writeToLog() = Logger.log(TAG, (if (this is Function0<*>) this() else this).toString())

/**
 * The VPN client's trace log.
 */
object AppTrace {
    fun getInstance(): AppTrace = this

    fun d(message: () -> Any?) = log(message)

    fun i(message: String) = Logger.info(TAG, message)
}
