/*
 * Listens on a local filesystem socket for 16-byte messages carrying cumulative transmit and
 * receive byte totals, and turns them into per-second speeds and peaks. readStats accepts one
 * connection per message and updates the totals and change flag. computeRates runs at the end of
 * readStats and can also be called on its own. It compares those totals with the previous snapshot
 * over elapsed realtime.
 */
package app.proxy

import android.content.Context
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.SystemClock
import app.traffic.LocalSockets
import app.traffic.TrafficStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class TrafficMonitor (val context: Context, vpnService: VpnService) : CoroutineScope {
    private val totals = TrafficStats()
    /**
     * Result of the previous computeRates call; its totals are the baseline for the next speed
     * delta.
     */
    private var lastSnapshot = TrafficStats()

    /**
     * The accept loop continues only while this is true; compareAndSet(true, true) serves as a
     * read that succeeds only when it is true.
     */
    val running = AtomicBoolean(true)

    var job: Job? = null

    private val buffer = ByteArray(16)
    private val byteBuffer = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN)

    /**
     * Starts at zero, so the first rate computation measures from the elapsedRealtime origin.
     */
    private var lastElapsedMillis = 0L
    /**
     * Set when a received total differs from the stored one; computeRates consumes and resets it.
     */
    private var statsChanged = false
    internal suspend fun readStats() {
        val analyse = LocalSockets.INSTANCE.getAnalyseFile(context)

        val localSocket = LocalSocket()
        // Deletes any existing file at the path before binding the socket there.
        analyse.delete()
        localSocket.bind(LocalSocketAddress(analyse.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
        SocketFileCleanup(analyse)
        var localServerSocket: LocalServerSocket
        // If the server socket cannot be created, rates are still computed once before returning.
        try { localServerSocket = LocalServerSocket(localSocket.fileDescriptor) }
        catch (e: Exception) {
            computeRates()
            return
        }

        var socket: LocalSocket? = null
        var listening = true

        loop@ while (listening) {
            try {
                while (running.compareAndSet(true, true) && currentCoroutineContext().isActive) {
                    try {
                        socket = localServerSocket.accept()
                        if (!running.compareAndSet(true, true)) break
                    } catch (e: Exception) {
                        // Only EBADF while still running triggers the retry; other accept errors
                        // fall through to the read below.
                        if (e.message?.lowercase(Locale.ENGLISH)?.contains("ebadf") == true
                            && running.compareAndSet(true, true)) {
                            delay(400)
                            // Reopen the server socket on the same descriptor and keep listening
                            localServerSocket = LocalServerSocket(localSocket.fileDescriptor)
                            continue@loop
                        }
                    }
                    // Each message carries two little-endian longs: tx total, then rx total
                    val stream = socket?.inputStream
                    // A null stream or short read throws, and the outer catch turns that into the
                    // end of listening.
                    if (stream?.read(buffer) != 16) throw IOException("Unexpected traffic stat length")

                    val tx = byteBuffer.getLong(0)
                    val rx = byteBuffer.getLong(8)

                    // Only a real change sets statsChanged, so repeated identical totals let
                    // computeRates decay speeds instead.
                    if (totals.txTotal != tx) {
                        totals.txTotal = tx
                        statsChanged = true
                    }
                    if (totals.rxTotal != rx) {
                        totals.rxTotal = rx
                        statsChanged = true
                    }
                    socket?.close()
                }
                listening = false
            } catch (e: Exception) {
                listening = false
            }
        }
        computeRates()
    }
    /**
     * Returns the current snapshot and whether any rate changed on this call.
     */
    fun computeRates(): Pair<TrafficStats, Boolean> {
        val currentElapsedMillis = SystemClock.elapsedRealtime()
        var updateRate = false
        val deltaTimeMillis = currentElapsedMillis - lastElapsedMillis
        lastElapsedMillis = currentElapsedMillis
        // Two calls in the same millisecond leave the snapshot untouched and report no update,
        // avoiding division by zero.
        if (deltaTimeMillis != 0L) {
            lastSnapshot = if (statsChanged) {
                TrafficStats(
                        totals.txSpeed,
                        totals.rxSpeed,
                        totals.txTotal,
                        totals.rxTotal,
                        totals.txPeak,
                        totals.rxPeak).apply {
                    // Bytes per second since the last snapshot, e.g. tx rising from 5000 to 9000
                    // over 2000 ms gives 1000*4000/2000 = 2000.
                    txSpeed = 1000 * (txTotal - lastSnapshot.txTotal) / deltaTimeMillis
                    rxSpeed = 1000 * (rxTotal - lastSnapshot.rxTotal) / deltaTimeMillis
                    txPeak = if (txSpeed > lastSnapshot.txPeak)
                        txSpeed else lastSnapshot.txPeak
                    rxPeak = if (rxSpeed > lastSnapshot.rxPeak)
                        rxSpeed else lastSnapshot.rxPeak
                }.also { statsChanged = false; updateRate = true }
            } else {
                // With no new data, speeds halve in place on each call, e.g. 2000, 1000, 500,
                // until integer division reaches 0 and updates stop.
                lastSnapshot.apply {
                    if (txSpeed != 0L) {
                        txSpeed /= 2
                        updateRate = true
                    }
                    if (rxSpeed != 0L) {
                        rxSpeed /= 2
                        updateRate = true
                    }
                }
            }
        }

        return lastSnapshot to updateRate
    }

    /**
     * Every access builds a fresh Job, so coroutines launched at different times share no parent
     * job.
     */
    override val coroutineContext get() = Dispatchers.IO + Job()
}
