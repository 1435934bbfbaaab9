package app.dns;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Holds the suspended state of selectForward2. The saved locals survive between its two suspension
 * points.
 */
@DebugMetadata(c = "com.miderex.core.dns.Dns2Socks5Client", f = "Dns2Socks5Client.kt", l = {909, 920}, m = "selectForward2")
public final class SelectForward2Continuation extends ContinuationImpl {
  public Object query;
  public Object host;
  public Object address;
  public Object buffer;
  public int index;
  public Object result;
  public int state;
  public final Dns2Socks5Client client;

  public SelectForward2Continuation(Dns2Socks5Client client, Continuation<? super SelectForward2Continuation> completion) {
    super((Continuation<Object>)completion);
    this.client = client;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The sign bit in state marks this call as a resume of the suspended one.
    this.state |= Integer.MIN_VALUE;
    return Dns2Socks5Client.sendQuery(client,  null, null, null, this);
  }
}
