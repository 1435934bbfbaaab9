package app.dns

/**
 * A named thread of the DNS engine; ThreadExceptionLog names the thread an exception was caught on.
 */
class WorkerThread(name: String, task: Runnable) : Thread(task, name)
