/*
 * Clears all bypass hosts first, then calls the repository's toggle to end the tunnel.
 */
package com.c.ao.nima.exposed

import android.content.Context
import app.analysis.BuryingPoint
import app.vpn.VpnRepository
import kotlinx.coroutines.launch

/**
 * 断开隧道协程处理
 */
suspend fun disconnectCoroutine(context: Context) {
    val repository = VpnRepository.getInstance()
    repository.removeAllBypassHost()

    VpnRepository.getInstance().toggleVpn(context)
}
