/*
 * Builds a Thread that runs f, sets daemon, name and context loader only when given and priority
 * only when above zero, and starts it unless start is false.
 */
package app.thread

/**
newThread {

}
 */
fun newThread(
    start: Boolean = true,
    daemon: Boolean = false,
    ctx: ClassLoader? = null,
    name: String? = null,
    priority: Int = -1,
    f: () -> Unit
) : Thread {
    val thread = object : Thread() { override fun run() { f() } }
    if (daemon) thread.isDaemon = true
    if (priority > 0) thread.priority = priority
    if (name != null) thread.name = name
    if (ctx != null) thread.contextClassLoader = ctx
    if (start) thread.start()
    return thread
}
