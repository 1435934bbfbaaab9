/*
 * Runs one timed DNS probe through the forwarder and writes its outcome into state shared with the
 * other jobs. run waits a staggered delay, sends a prebuilt wire-format query for one domain over
 * a new datagram channel, parses the reply and, for some hosts, stores the first A record address.
 * The completion counter, latency queue, resolved map and Google flag and address are shared, so
 * every job reports into the same totals. Each run then waits out the rest of the timeout, so no
 * probe ends sooner than its timeout.
 */
package app.proxy

import app.dns.GoogleHosts
import app.dns.Qos
import domain.DomainResolver
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectableChannel
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.math.max
import org.xbill.DNS.ARecord
import org.xbill.DNS.Message
import org.xbill.DNS.Record
import org.xbill.DNS.Section

class DnsQosJob(
    private val index: Int,
    private val count: Int,
    private val timeout: Int,
    private val forwarder: DnsForwarder,
    private val completed: AtomicInteger,
    private val latencies: ConcurrentLinkedQueue<Int>,
    private val resolved: HashMap<String, String>,
    private val googleSeen: AtomicBoolean,
    private val googleIp: Ref.ObjectRef<String>,
) {
    suspend fun run() {
        // Staggers start times: with timeout 2000, count 10 and index 3, the wait is 3 * (2000 /
        // 10 / 2) = 300 ms.
        delay((index * (timeout.toFloat() / count / 2)).toLong())
        val startTime = System.currentTimeMillis()
        val buffer = ByteBuffer.allocate(250)
        var channel: SelectableChannel? = null
        // Wraps the index so indices beyond count reuse domains from the start of the table.
        val hostIndex = index % count
        try {
            buffer.clear()
            val table = DnsForwarder.DomainTable
            val domain = table.getDomain(hostIndex)
            buffer.put(table.getWireDomain(hostIndex))
            forwarder.tcpCounter.packetSent()
            val ch = DatagramChannel.open()
            channel = ch
            val response = withTimeout(timeout.toLong()) {
                forwarder.forwardDnsQuery(buffer, forwarder.localAddress, ch)
            }
            response.compact().flip()
            response.position(0)
            val msg = Message(response)
            // Host addresses are only recorded when the proxy abbreviation is "us", in any case,
            // and the domain is a Google host.
            if (forwarder.proxy.abbreviation?.equals("us", ignoreCase = true) == true &&
                GoogleHosts.INSTANCE.isGoogleHost(domain)) {
                var answers: Array<out Record?>? = msg.getSectionArray(Section.ANSWER)
                val aRecord = answers!!.firstOrNull { it is ARecord } as? ARecord
                if (aRecord != null) {
                    val itemHost = GoogleHosts.INSTANCE.findGoogleHost(domain)
                    // Keys by the matched Google host, or by the queried domain when none is
                    // found.
                    resolved[itemHost ?: domain] = aRecord.address.hostAddress
                    // compareAndSet lets only the first google.com answer across all jobs set the
                    // shared address.
                    if (domain.contains("google.com", true) && googleSeen.compareAndSet(false, true)) {
                        googleIp.element = aRecord.address.hostAddress
                    }
                }
            }
            // Counted on both paths, so completed tracks finished attempts rather than successes.
            completed.incrementAndGet()
            forwarder.tcpCounter.packetOk()
            // Latency is queued only for successful replies, measured from after the stagger
            // delay.
            latencies.add((System.currentTimeMillis() - startTime).toInt())
        } catch (e: Exception) {
            completed.incrementAndGet()
            // a timeout or cancellation is not counted as a failure
            if (e !is CancellationException) {
                forwarder.tcpCounter.packetFail()
            }
        } finally {
            run {
                channel?.run { DomainResolver.closeQuietly(this, DnsForwarder::class.java.simpleName + "-forwardDnsQuery-finally") }
            }
        }
        // Pads to the full timeout: 700 ms elapsed of 2000 waits 1300 ms, while 2500 ms elapsed
        // waits 0.
        delay(max(timeout - (System.currentTimeMillis() - startTime), 0))
    }

}
