/*
 * Supplies one fixed status string when invoked as a no-argument function.
 */
package app.proxy

internal object QosGuardCloseMessage : () -> String {
    override fun invoke() = "QosGuard RETURN 4 / 5"
}
