package app.vpn

import app.traffic.ProxyServer
import java.nio.channels.SocketChannel

@Suppress("RemoveExplicitTypeArguments", "FunctionName")
object NioPingCoroutine {
    suspend fun ping(channel: SocketChannel, proxy: TestPingRepository, now: Long, it: ProxyServer): Long? {


        println("Ping-error: socket start waiting for connecting")


        // finishConnect throws if the connect failed, and the exception reaches the caller.
        // Otherwise the result is milliseconds since now.
        while (!channel.finishConnect()) {
            // 8 == SelectionKey.OP_CONNECT
            proxy.nioSelector.waitFor(channel, 8)
        }

        println("Ping-error: socket ping in ${System.currentTimeMillis() - now}")

        logWithTag {
            "nio test ${it.host} ping return in ${System.currentTimeMillis() - now}"
        }
        return System.currentTimeMillis() - now
    }
}
