/*
 * Returns a fixed message about a local resolving error; one shared INSTANCE is created when the
 * class loads.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LocalResolvingErrorLog extends Lambda implements Function0 {
  public static final LocalResolvingErrorLog INSTANCE;

  public LocalResolvingErrorLog() {
    super(0);
  }

  public final Object invoke() {
    return "Local resolving error";
  }

  static {
    LocalResolvingErrorLog instance = new LocalResolvingErrorLog();
    INSTANCE = instance;
  }
}
