package app.listener

import com.c.ao.nima.exposed.model.Server
import kotlinx.coroutines.channels.Channel

/**
 * The connecting listener the app registers with VpnManager.registerConnectingListener: it is asked
 * for the VPN permission (the answer goes on the channel), told of the server the selection
 * recommends with its drop, error and TCP failure rates, and of the end of a connect.
 */
interface VpnConnectingListener {

    fun onConnectionResult(connectionResultFlow: Channel<Boolean>)

    fun onRecommendServer(server: Server, dropRate: Float?, errorRate: Float?, tcpFailRate: Float?)

    fun onConnectingStart()

    fun onConnectingEnd()
}
