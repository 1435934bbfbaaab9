/*
 * Logs a successful all-servers fetch by reading the shared result reference.
 */
package app.connection

import com.c.ao.nima.connection.model.AllServers2
import kotlin.jvm.internal.Ref

internal class AllServersSuccessLog(
    private val result: Ref.ObjectRef<AllServers2?>,
) : () -> String {
    /**
     * Reads result.element only when invoked, so the message shows whatever value is held at that
     * moment.
     */
    override fun invoke(): String =
        "AllServers get success=" + result.element
}
