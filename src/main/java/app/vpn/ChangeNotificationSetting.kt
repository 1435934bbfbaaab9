package app.vpn

import app.stats.Memory

/**
 * Applies the stored "enableNotification" preference to the active VPN client.
 * A stored value of 1 disables the notification; any other value enables it.
 */
suspend fun VpnRepository.changeVpnNotificationSetting() {
    // This wait sits outside the try, so its failure reaches the caller.
    ensureClient().await()
    try {
        val client = getActiveClient()
        if (client != null) {
            // An unset preference reads as 0, so notifications stay enabled until 1 is stored.
            val isForce: Int = Memory.getInstance().pref
                .getInt("enableNotification", 0)
            val enabled = when (isForce) {
                0 -> true
                1 -> false
                else -> true
            }
            client.setNotificationEnabled(enabled)
        }
    } catch (e: Exception) {
        // Errors while changing the notification setting are ignored.
    }
}
