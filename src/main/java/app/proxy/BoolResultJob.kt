/*
 * Suspending job that returns the remote-access flag it was built with.
 */
package app.proxy

class BoolResultJob(private var remoteAccess: Boolean) {
    suspend fun run(): Boolean { return remoteAccess; }
}
