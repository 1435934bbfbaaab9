/*
 * Checks whether a non-blocking TCP connection to the forwarder's local address completes within
 * the given time. ConnectTask opens and starts the connection. The loop then polls finishConnect
 * and waits on the forwarder's monitor between polls. When finishing throws, OpenAndConnectTask
 * reopens the channel, which is shared with both tasks through a Ref box.
 */
package app.proxy

import domain.DomainResolver
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel

class ConnectJob(private val timeoutMs: Int, private val dns: DnsForwarder) {
    suspend fun run(): Boolean {
        // One poll every 500 ms, so 3000 ms gives 6 rounds. Anything under 500 ms gives none, and
        // the result stays false.
        val retries = timeoutMs / 500
        val processStartTime: Long = System.currentTimeMillis()
        val processState: Ref.BooleanRef = Ref.BooleanRef()

        val clientRef: Ref.ObjectRef<SocketChannel?> = Ref.ObjectRef()
        clientRef.element = runCatching { SocketChannel.open() }.getOrNull()
        try {
            ConnectTask(clientRef, dns).invoke()
        } catch (e: Exception) {
            NoOpErrorLogger
        }

        for (i in 0 until retries) {
            val errored = try {
                // If opening failed, the null channel counts as not yet connected.
                val completed = clientRef.element?.finishConnect() == true
                processState.element = completed
                !completed
            } catch (e: Exception) {
                FinishConnectErrorMessage
                try {
                    // Replaces the failed channel with a freshly opened one, which the next round
                    // polls.
                    OpenAndConnectTask(clientRef, dns)()
                } catch (e2: Exception) {
                    NoOpErrorLogger
                }
                true
            }

            if (!errored) break
            try{
                // 等待通道可连接
                clientRef.element?.let { dns.monitor.waitFor(it, SelectionKey.OP_CONNECT) }
            }catch (e:Exception){
                // Once the channel is closed here, the next round's finishConnect throws on it and
                // triggers a reopen.
                WaitChannelErrorMessage
                clientRef.element?.let { DomainResolver.closeQuietly(it, DnsForwarder::class.java.simpleName + "-testQos-pre-connect2") }
            }

            if (processState.element){
                break
            }

            delay(500);
        }
        ProcessStatusMessage(dns,processState, processStartTime)

        clientRef.element?.let { DomainResolver.closeQuietly(it, DnsForwarder::class.java.simpleName + "-testQos-pre-connect3") }

        return processState.element
    }
}
