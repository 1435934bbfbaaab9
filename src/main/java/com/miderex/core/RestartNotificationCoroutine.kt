/*
 * Logs a restart message. When both enableNotification and daemonNotification are set, it also
 * passes foregroundIntent to onNotificationRemoved; otherwise it only logs.
 */
package com.miderex.core

import kotlinx.coroutines.CoroutineScope

internal class RestartNotificationCoroutine(private val vpnService: BaseVpnService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // notification log message
        BaseVpnService.LOG.debug(LogNotificationRestart())
        if(vpnService.enableNotification && vpnService.daemonNotification)
            vpnService.onNotificationRemoved(vpnService.foregroundIntent)
    }
}
