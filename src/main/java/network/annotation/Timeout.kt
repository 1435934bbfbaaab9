package network.annotation

/**
 * Connect, read and write timeout of one service method, in seconds.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Timeout(val timeout: Int)
