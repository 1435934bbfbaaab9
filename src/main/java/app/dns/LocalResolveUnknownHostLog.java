/*
 * Builds, only when invoked, a message naming a host that local resolving could not find.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LocalResolveUnknownHostLog extends Lambda implements Function0 {
  public final String host;

  public LocalResolveUnknownHostLog(String host) {
    super(0);
    this.host = host;
  }

  public final Object invoke() {
    return "Local resolving unknown host=" + this.host;
  }
}
