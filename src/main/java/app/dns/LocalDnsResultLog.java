package app.dns;

import java.net.InetAddress;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import uc.z0_2;

/**
 * Result log in the form "Local DNS(type=T,host=h) result=a1 a2". Addresses are joined with spaces
 * in array order.
 */
public final class LocalDnsResultLog extends Lambda implements Function0 {
  public final z0_2 request;
  public final String host;
  public final InetAddress[] addresses;

  public LocalDnsResultLog(z0_2 request, String host, InetAddress[] addresses) {
    super(0);
    this.request = request;
    this.host = host;
    this.addresses = addresses;
  }

  public final Object invoke() {
    int type = request.d().p();
    // Mask 30 passes only the separator and transform, so all addresses appear.
    return "Local DNS(type=" + type + ",host=" + this.host + ") result=" + CollectionsKt.joinToString$default(nb.o_2.T(this.addresses), ((CharSequence)" "), (CharSequence)null, (CharSequence)null, 0, (CharSequence)null, (Function1)InetAddressToHostAddress.INSTANCE, 30, (Object)null);
  }
}
