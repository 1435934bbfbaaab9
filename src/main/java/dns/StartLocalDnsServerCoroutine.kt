package dns

import app.dns.Dns2Socks5Client
import app.dns.HandlePacketTask
import app.dns.RealStartLocalDnsServerLog
import app.dns.StartLocalDnsServerLog
import com.miderex.core.BaseVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey

/**
 * The tunnel DNS server's receive loop: each query datagram on the bound channel is answered by its
 * own HandlePacketTask, until the server stops or the channel closes.
 */
class StartLocalDnsServerCoroutine(
    private val server: Dns2Socks5Client,
    private val channel: DatagramChannel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        BaseVpnService.LOG.debug(StartLocalDnsServerLog.INSTANCE)
        try {
            BaseVpnService.LOG.debug(RealStartLocalDnsServerLog.INSTANCE)
            while (server.running && channel.isOpen) {
                val buffer = server.packetPool.acquire()
                val address = channel.receive(buffer)
                if (address == null) {
                    server.packetPool.recycle(buffer)
                    server.selectorWaiter.waitFor(channel, SelectionKey.OP_READ)
                    continue
                }
                buffer.flip()
                scope.launch { HandlePacketTask(server, buffer, channel, address).run() }
            }
        } finally {
            channel.close()
        }
    }
}
