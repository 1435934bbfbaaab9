/*
 * Returns a fixed message reporting that a local resolve timed out and that remote resolving
 * follows; one INSTANCE is created at class load and shared.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LocalResolveTimeoutLog extends Lambda implements Function0 {
  public static final LocalResolveTimeoutLog INSTANCE;

  public LocalResolveTimeoutLog() {
    super(0);
  }

  public final Object invoke() {
    return "Local resolving timed out, falling back to remote resolving";
  }

  static {
    LocalResolveTimeoutLog instance = new LocalResolveTimeoutLog();
    INSTANCE = instance;
  }
}
