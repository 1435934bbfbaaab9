/*
 * Supplies a log message tagged with the id of whichever thread invokes it.
 */
package app.proxy

class JoinThreadLog : () -> String {
    override fun invoke() = "start lw protect worker job.join() return thread=" +
        Thread.currentThread().id

    companion object {
        val instance = JoinThreadLog()
    }
}
