/*
 * A suspend block that sends one DNS query over UDP to the configured DNS server and reads one
 * reply. It opens a new DatagramSocket, publishes it through the shared Ref, and protects it
 * through the client's VPN service. It then sends the query in wire format to port 53 and receives
 * into a fresh buffer. The reply comes back as a Triple of buffer, offset and length, and socket
 * errors reach the caller unwrapped.
 */
package app.dns;

import app.network.Prefs;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import org.xbill.DNS.Message;

@DebugMetadata(c = "com.miderex.core.dns.Dns2Socks5Client$localResolved$tempBytes$1", f = "Dns2Socks5Client.kt", l = {}, m = "invokeSuspend")
public final class LocalResolvedTempBytesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final Ref.ObjectRef<DatagramSocket> socket;
  public final Message request;
  public final Dns2Socks5Client client;

  @Override
  public final Object invokeSuspend(Object result) {
    try {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      // Stored in the shared Ref rather than in a local variable, so code holding the same Ref can
      // reach this socket, for example to close it.
      this.socket.element = new DatagramSocket();
      byte[] query = this.request.toWire();
      // Called before the send; on an Android VpnService, protect keeps this socket's traffic
      // outside the tunnel.
      this.client.getVpnService().protect(this.socket.element);
      DatagramSocket datagramSocket = this.socket.element;
      if(datagramSocket != null) {
        datagramSocket.send(new DatagramPacket(query, 0, query.length, new InetSocketAddress(Prefs.getDnsServer(), 53)));
      }

      // Room for the largest datagram, as a query advertising a larger UDP payload gets replies
      // longer than the classic 512 bytes.
      byte[] buffer = new byte[65535];
      DatagramPacket response = new DatagramPacket(buffer, 0, buffer.length);
      datagramSocket = this.socket.element;
      if(datagramSocket != null) {
        // No timeout is set on the socket here, so receive blocks until a datagram arrives or the
        // socket fails.
        datagramSocket.receive(response);
      }

      // The offset is 0 and the length is the number of bytes received. For example, a 120-byte
      // reply gives (buffer, 0, 120), and only that prefix of the buffer is valid.
      return new Triple<>(buffer, Boxing.boxInt(response.getOffset()), Boxing.boxInt(response.getLength()));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    // Each call gets a fresh instance that shares the same Ref, request and client and is bound to
    // the given completion.
    LocalResolvedTempBytesCoroutine coroutine = new LocalResolvedTempBytesCoroutine(this.socket, this.request, this.client, completion);
    return (Continuation)coroutine;
  }

  public final Object invoke(Object p1, Object p2) {
    return ((LocalResolvedTempBytesCoroutine)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
  }

  public LocalResolvedTempBytesCoroutine(Ref.ObjectRef<DatagramSocket> socket, Message request, Dns2Socks5Client client, Continuation completion) {
    super(2, completion);
    this.socket = socket;
    this.request = request;
    this.client = client;
  }

  // rethrows checked socket exceptions unchanged
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is unchecked under erasure, so the throwable leaves exactly as it is; the return
    // type only lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
