/*
 * A zero-argument function returning a fixed message about a failed local resolve; one shared
 * INSTANCE is created at class load.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LocalResolveErrorLog extends Lambda implements Function0 {
  public static final LocalResolveErrorLog INSTANCE;

  public LocalResolveErrorLog() {
    super(0);
  }

  public final Object invoke() {
    return "Local resolve error";
  }

  static {
    LocalResolveErrorLog instance = new LocalResolveErrorLog();
    INSTANCE = instance;
  }
}
