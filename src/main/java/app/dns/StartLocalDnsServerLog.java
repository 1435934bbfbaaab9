/*
 * Returns a fixed message saying the local DNS server is starting; one shared INSTANCE is created
 * at class load.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartLocalDnsServerLog extends Lambda implements Function0 {
  public static final StartLocalDnsServerLog INSTANCE;

  public StartLocalDnsServerLog() {
    super(0);
  }

  public final Object invoke() {
    return "start local dns server";
  }

  static {
    StartLocalDnsServerLog instance = new StartLocalDnsServerLog();
    INSTANCE = instance;
  }
}
