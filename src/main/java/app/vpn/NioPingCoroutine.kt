/*
 * Measures connect latency: ping waits on the repository's NIO selector until the non-blocking
 * channel connects, then returns the milliseconds since now.
 */
package app.vpn

import app.traffic.ProxyServer
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel

@Suppress("RemoveExplicitTypeArguments", "FunctionName")
object NioPingCoroutine {
    suspend fun ping(channel: SocketChannel, repository: TestPingRepository, now: Long, proxyServer: ProxyServer): Long? {


        println("Ping-error: socket start waiting for connecting")


        // finishConnect returns false while the connection is still pending, so each pass waits
        // for OP_CONNECT before trying again.
        while (!channel.finishConnect()) {
            repository.nioSelector.waitFor(channel, SelectionKey.OP_CONNECT)
        }

        println("Ping-error: socket ping in ${System.currentTimeMillis() - now}")

        logWithTag {
            "nio test ${proxyServer.host} ping return in ${System.currentTimeMillis() - now}"
        }
        return System.currentTimeMillis() - now
    }
}
