/*
 * Stops the service's qosGuard, if one is set, by clearing its running flag and launching
 * closeSession in the given scope. Returns null when there is no guard.
 */
package com.miderex.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.proxy.closeSession

internal class CancelScopeCoroutine(private val vpnService: BaseVpnService) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return vpnService.qosGuard?.let { guard ->
            guard.running.getAndSet(false)
            scope.launch { guard.closeSession() }
            Unit
        }
    }
}
