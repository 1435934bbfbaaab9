package app.connection

import kotlin.jvm.internal.Ref

/**
 * Logs the decrypted data, read from the shared reference when invoked.
 */
internal class DecryptedDataLog(private val data: Ref.ObjectRef<String>) : () -> String {
    override fun invoke(): String = "解密之后的数据是: " + data.element
}
