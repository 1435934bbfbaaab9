package api

/**
 * Debug listener of the VPN core: given a step's name and the milliseconds it took.
 */
interface ConnectionDebugger {

    fun log(message: String, duration: Long)
}
