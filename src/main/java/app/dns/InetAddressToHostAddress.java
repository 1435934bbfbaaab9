/*
 * Turns an InetAddress into its textual address through getHostAddress. LocalDnsResultLog uses it
 * as the per-element transform when it joins resolved addresses, and one shared INSTANCE is built
 * at class load.
 */
package app.dns;

import java.net.InetAddress;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InetAddressToHostAddress extends Lambda implements Function1 {
  public static final InetAddressToHostAddress INSTANCE;

  public final Object invoke(Object o) {
    InetAddress it = (InetAddress) o;
    Intrinsics.checkNotNullParameter(it, "it");
    String hostAddress = it.getHostAddress();
    Intrinsics.checkNotNullExpressionValue(hostAddress, "it.hostAddress");
    return (CharSequence)hostAddress;
  }

  public InetAddressToHostAddress() {
    super(1);
  }

  static {
    InetAddressToHostAddress instance = new InetAddressToHostAddress();
    INSTANCE = instance;
  }
}
