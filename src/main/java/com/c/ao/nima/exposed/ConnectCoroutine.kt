package com.c.ao.nima.exposed

import android.content.Context
import app.analysis.BuryingPoint
import app.analysis.ConnectApiTask
import app.analysis.ConnectStrategyTask
import app.vpn.VpnRepository
import com.c.ao.nima.connection.ConnectionConfig
import kotlinx.coroutines.launch

/**
 * 建立隧道协程处理
 */
suspend fun connectCoroutine(context: Context, config: ConnectionConfig) {
    VpnManager.checkConnectListener()
    // A connected or connecting VPN returns early, so neither the toggle nor the analytics events run.
    if (VpnRepository.getInstance().vpnConnected.get()) {
        return
    }
    if (VpnRepository.getInstance().vpnConnecting.get()) {
        return
    }
    VpnRepository.getInstance().toggleVpn(context)

    // Api code 0 marks a connect, while changeServerCoroutine sends 1.
    BuryingPoint.launch(block = ConnectApiTask(0))
    // strategy 1 reports 0, strategy 3 reports 2, any other reports 1
    BuryingPoint.launch(
        block = ConnectStrategyTask(
            when (config.connectStrategy) {
                VpnManager.NEW_CONNECT_STRATEGY_AUTO_CONNECT -> 0
                VpnManager.NEW_CONNECT_STRATEGY_CITY -> 2
                else -> 1
            }
        )
    )
}
