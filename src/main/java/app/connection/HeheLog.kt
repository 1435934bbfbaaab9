package app.connection

/**
 * Constant debug log message.
 */
internal object HeheLog : () -> String {
    override fun invoke(): String = "hehehehe"
}
