/*
 * Builds, only when invoked, a log line for an incoming local DNS request, made of the numeric
 * record type of the request's question and the host it asks for.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.xbill.DNS.Message;

public final class LocalDnsRequestLog extends Lambda implements Function0 {
  public final Message request;
  public final String host;

  public LocalDnsRequestLog(Message request, String host) {
    super(0);
    this.request = request;
    this.host = host;
  }

  public final Object invoke() {
    int type = request.getQuestion().getType();
    return "Get a Local request DNS(type=" + type + ",host=" + this.host + ")";
  }
}
