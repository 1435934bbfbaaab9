package app.proxy

object NoOpErrorLogger {
    /**
     * Fixed text for a connect to the probe proxy that threw.
     */
    operator fun invoke(): String = "connect error"
}
