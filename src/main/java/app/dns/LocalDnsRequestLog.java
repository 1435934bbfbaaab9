package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import uc.z0_2;

/**
 * Log text for an incoming local request. The type is read from the request only when the text is
 * built.
 */
public final class LocalDnsRequestLog extends Lambda implements Function0 {
  public final z0_2 request;
  public final String host;

  public LocalDnsRequestLog(z0_2 request, String host) {
    super(0);
    this.request = request;
    this.host = host;
  }

  public final Object invoke() {
    int type = request.d().p();
    return "Get a Local request DNS(type=" + type + ",host=" + this.host + ")";
  }
}
