/*
 * Returns a fixed message about a failure while closing the datagram socket used for local
 * resolving; its single shared INSTANCE is created at class load.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LocalResolveSocketCloseErrorLog extends Lambda implements Function0 {
  public static final LocalResolveSocketCloseErrorLog INSTANCE;

  public LocalResolveSocketCloseErrorLog() {
    super(0);
  }

  public final Object invoke() {
    return "Local resolve datagram socket close error";
  }

  static {
    LocalResolveSocketCloseErrorLog instance = new LocalResolveSocketCloseErrorLog();
    INSTANCE = instance;
  }
}
