/*
 * Returns a fixed message saying the local DNS server is really starting; one shared INSTANCE is
 * built at class load.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RealStartLocalDnsServerLog extends Lambda implements Function0 {
  public static final RealStartLocalDnsServerLog INSTANCE;

  public RealStartLocalDnsServerLog() {
    super(0);
  }

  public final Object invoke() {
    return "real start local dns server";
  }

  static {
    RealStartLocalDnsServerLog instance = new RealStartLocalDnsServerLog();
    INSTANCE = instance;
  }
}
