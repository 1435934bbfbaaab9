/*
 * Builds, only when invoked, a success message naming the host that was resolved locally.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LocalResolveSuccessLog extends Lambda implements Function0 {
  public final String host;

  public LocalResolveSuccessLog(String host) {
    super(0);
    this.host = host;
  }

  public final Object invoke() {
    return "Local resolving " + this.host + " success by 8.8.8.8";
  }
}
