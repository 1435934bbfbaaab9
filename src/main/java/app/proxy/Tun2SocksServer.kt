/*
 * Runs the native libvpn2.so executable through a ProcessPoller and hands it the VPN tunnel
 * descriptor over a filesystem Unix socket. start() builds the command line from
 * LocalSockets.config and launches the hand-over in a coroutine. It also passes the same hand-over
 * to the poller as the restart callback, so the descriptor is resent whenever the process
 * restarts. close() cancels the hand-over job and then this scope's own job from a caller-given
 * scope.
 */
package app.proxy

import android.content.Context
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.ParcelFileDescriptor
import app.process.ProcessPoller
import app.traffic.LocalSockets
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import kotlin.coroutines.CoroutineContext

class Tun2SocksServer(
    private val context: Context,
    private val processPool: ProcessPoller,
    private val fileDescriptor: ParcelFileDescriptor,
    private val onErrorAction: () -> Unit
) : CoroutineScope {

    /**
     * This scope has its own Job, so close() can cancel everything launched here without touching
     * the caller's scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Default + Job()
    private var job: Job? = null

    private suspend fun sendDescriptor(descriptor: FileDescriptor) {
        val sockPath = try {
            LocalSockets.INSTANCE.getFdPath(context)
        } catch (e: Exception) {
            // Without the socket path no hand-over is possible, so failure is reported and
            // retrying is skipped.
            onErrorAction()
            return
        }
        var attempt = 0
        while (true) {
            try {
                // The backoff doubles and runs even before the first try: 50, 100, 200 up to 3200
                // ms, giving at most seven tries on IOException.
                delay(50L shl attempt)
                LocalSocket().use { socket ->
                    socket.connect(LocalSocketAddress(sockPath, LocalSocketAddress.Namespace.FILESYSTEM))
                    socket.setFileDescriptorsForSend(arrayOf(descriptor))
                    // The descriptor set above is sent with the next write, so one payload byte
                    // must be written to carry it.
                    socket.outputStream?.write(42)
                }
                return
            } catch (e: IOException) {
                if (attempt > 5) break
                attempt++
            } catch (e: CancellationException) {
                // close() cancels the hand-over; that is no error
                throw e
            } catch (e: Exception) {
                // Any other failure stops retrying at once and falls through to onErrorAction.
                break
            }
        }
        onErrorAction()
    }

    fun start() {
        val cmd = mutableListOf<String>()
        // The executable path inside the app's native library directory comes first.
        File(context.applicationInfo.nativeLibraryDir, "libvpn2.so").absolutePath.let(cmd::add)
        cmd.add("--netif-ipaddr")
        cmd.add(LocalSockets.config.tunAddress)
        cmd.add("--socks-server-addr")
        cmd.add("${LocalSockets.config.localSocks5Address}:${LocalSockets.config.localSocks5Port}")
        cmd.add("--tunmtu")
        cmd.add("1500")
        cmd.add("--sock-path")
        // This is the same path sendDescriptor connects to, so the process and the hand-over meet
        // on one socket file.
        cmd.add(LocalSockets.INSTANCE.getFdPath(context))
        cmd.add("--dnsgw")
        cmd.add("${LocalSockets.config.localDnsAddress}:${LocalSockets.config.localDnsPort}")
        cmd.add("--loglevel")
        cmd.add("none")
        cmd.add("--enable-udprelay")

        cmd.add("--netif-netmask")
        cmd.add("255.255.255.255")

        // The job is kept so that close() can stop an unfinished hand-over.
        job = launch {
            d { "start sending fd" }
            sendDescriptor(fileDescriptor.fileDescriptor)
        }
        processPool.startProcess(
            name = "libvpn2.so",
            command = cmd,
            context = context,
            onRestart = { sendDescriptor(fileDescriptor.fileDescriptor) }
        )
    }

    fun close(scope: CoroutineScope) {
        // The job is captured here because inside scope.launch, coroutineContext would resolve to
        // the new coroutine's context.
        val thisJob = coroutineContext[Job]!!
        scope.launch {
            // The hand-over is cancelled and joined first, then the scope's Job and any remaining
            // children.
            job?.cancelAndJoin()
            thisJob.cancelAndJoin()
            d { "tun2socks job.join() return" }
        }
    }
}
