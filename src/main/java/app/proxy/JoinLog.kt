/*
 * Supplies a fixed log message through one shared, stateless function object.
 */
package app.proxy

class JoinLog : () -> String {
    override fun invoke() = "lw protect worker job.join() return"

    companion object {
        val instance = JoinLog()
    }
}
