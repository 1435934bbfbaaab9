/*
 * Builds, only when invoked, a message reporting a caught exception together with the worker
 * thread's name.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ThreadExceptionLog extends Lambda implements Function0 {
  public final WorkerThread thread;

  public ThreadExceptionLog(WorkerThread thread) {
    super(0);
    this.thread = thread;
  }

  public final Object invoke() {
    return "catch exception on thread=" + thread.getName();
  }
}
