package app.proxy

import java.io.File

/**
 * Removes a bound unix socket's file when the process exits, so no stale file is left behind.
 */
class SocketFileCleanup(file: File) {
    init {
        file.deleteOnExit()
    }
}
