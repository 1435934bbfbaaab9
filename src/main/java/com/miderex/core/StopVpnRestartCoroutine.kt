/*
 * Posts the foreground notification again through onNotificationPosted, but only when both
 * enableNotification and daemonNotification are set; otherwise it does nothing.
 */
package com.miderex.core

import kotlinx.coroutines.CoroutineScope

internal class StopVpnRestartCoroutine(private val vpnService: BaseVpnService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if(vpnService.enableNotification && vpnService.daemonNotification)
            vpnService.onNotificationPosted(vpnService.foregroundIntent)
    }
}
