/*
 * Switches the VPN to another physical server through the repository, then fires two analytics
 * events: one marks the call as a server change and one records the connect strategy.
 */
package com.c.ao.nima.exposed

import android.content.Context
import app.analysis.BuryingPoint
import app.analysis.ConnectApiTask
import app.analysis.ConnectStrategyTask
import app.vpn.VpnRepository
import com.c.ao.nima.connection.ConnectionConfig
import kotlinx.coroutines.launch

suspend fun changeServerCoroutine(context: Context, config: ConnectionConfig) {
    VpnRepository.getInstance().changePhysicsVpnServerFromAnyWhere(context)

    // Code 1 tags this as a server change, where the connect path sends 0.
    BuryingPoint.launch(block = ConnectApiTask(1))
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
