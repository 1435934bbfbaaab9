/*
 * Builds, only when invoked, a log line for a finished local DNS lookup: the question's numeric
 * record type, the host, and every resolved address.
 */
package app.dns;

import java.net.InetAddress;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.xbill.DNS.Message;

public final class LocalDnsResultLog extends Lambda implements Function0 {
  public final Message request;
  public final String host;
  public final InetAddress[] addresses;

  public LocalDnsResultLog(Message request, String host, InetAddress[] addresses) {
    super(0);
    this.request = request;
    this.host = host;
    this.addresses = addresses;
  }

  public final Object invoke() {
    int type = request.getQuestion().getType();
    // Joins the addresses with single spaces, with no prefix, no suffix and no limit (-1), turning
    // each into text with InetAddressToHostAddress; two addresses A and B print as result=A B.
    return "Local DNS(type=" + type + ",host=" + this.host + ") result=" + CollectionsKt.joinToString(ArraysKt.toList(this.addresses), ((CharSequence)" "), (CharSequence)"", (CharSequence)"", -1, (CharSequence)"...", (Function1)InetAddressToHostAddress.INSTANCE);
  }
}
