package app.process

import android.content.Context
import app.traffic.LocalSockets
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Runs the native programs by name: each one is started in the first data dir that exists, started
 * again whenever it exits (then onRestart runs, e.g. to hand over the tun descriptor again), and
 * stopped by name. A program that cannot start or exits within a second of starting is given up, and
 * onCrash gets the error.
 */
class ProcessPoller(private val onCrash: suspend (Exception) -> Unit) {

    private val jobs = ConcurrentHashMap<String, Job>()

    fun start(name: String, command: List<String>, context: Context, onRestart: (suspend () -> Unit)?) {
        val dirs = LocalSockets.INSTANCE.getDataDirs(context)
        jobs.put(name, GlobalScope.launch(Dispatchers.IO) { supervise(name, command, dirs, onRestart) })?.cancel()
    }

    fun startProcess(name: String, command: List<String>, context: Context, onRestart: suspend () -> Unit) =
        start(name, command, context, onRestart)

    /** Stops the named program and waits (up to 5 s) until it has exited. */
    fun stop(name: String) {
        val job = jobs.remove(name) ?: return
        job.cancel()
        var waited = 0
        while (job.isActive && waited++ < 100) Thread.sleep(50)
    }

    fun stopAll() = jobs.keys.toList().forEach(::stop)

    private suspend fun supervise(name: String, command: List<String>, dirs: List<java.io.File>, onRestart: (suspend () -> Unit)?) {
        var restart = false
        try {
            while (true) {
                val dir = dirs.firstOrNull { it.isDirectory } ?: throw IOException("no data dir for $name")
                val process = ProcessBuilder(command).directory(dir).redirectErrorStream(true).start()
                thread(name = "stdout-$name", isDaemon = true) {
                    try {
                        process.inputStream.bufferedReader().forEachLine { }
                    } catch (e: IOException) {
                    }
                }
                if (restart) onRestart?.invoke()
                val startTime = System.currentTimeMillis()
                val code = try {
                    runInterruptible { process.waitFor() }
                } finally {
                    process.destroy()
                    process.waitFor(2, TimeUnit.SECONDS)
                }
                if (System.currentTimeMillis() - startTime < 1000) {
                    throw IOException("$name exits too fast (exit code: $code)")
                }
                restart = true
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onCrash(e)
        }
    }
}
