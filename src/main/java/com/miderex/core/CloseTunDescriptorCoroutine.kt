/*
 * Closes the service's tun interface, if one is set, and nulls the field so a later stop has
 * nothing left to close.
 */
package com.miderex.core

import kotlinx.coroutines.CoroutineScope

internal class CloseTunDescriptorCoroutine(private val vpnService: BaseVpnService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vpnService.tunInterface?.close()
        vpnService.tunInterface = null
    }
}
