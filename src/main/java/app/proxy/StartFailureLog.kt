/*
 * Supplies a fixed start-failure log message through one shared function object.
 */
package app.proxy

class StartFailureLog : () -> String {
    override fun invoke() = " start job exception"

    companion object {
        val instance = StartFailureLog()
    }
}
