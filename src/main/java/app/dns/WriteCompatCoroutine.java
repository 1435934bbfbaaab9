/*
 * A suspend block that performs one write of a ByteBuffer to a WritableByteChannel and yields the
 * byte count the channel reports. create copies the channel and buffer into a fresh instance for
 * each completion, and invoke builds that instance and runs it. Exceptions from the write
 * propagate unwrapped.
 */
package app.dns;

import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.core.dns.ChannelMonitor$writeCompat$2", f = "ChannelMonitor.kt", l = {}, m = "invokeSuspend")
public final class WriteCompatCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final WritableByteChannel channel;
  public final ByteBuffer buffer;

  public WriteCompatCoroutine(WritableByteChannel channel, ByteBuffer buffer, Continuation completion) {
    super(2, completion);
    this.channel = channel;
    this.buffer = buffer;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    try {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      // A single write may take only part of the buffer. With 100 bytes remaining and 60 written,
      // the result is 60, the position advances by 60 and 40 bytes remain, so a caller that needs
      // every byte must loop; a non-blocking channel may also return 0.
      return Boxing.boxInt(this.channel.write(this.buffer));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    WriteCompatCoroutine coroutine = new WriteCompatCoroutine(this.channel, this.buffer, completion);
    return (Continuation)coroutine;
  }

  public final Object invoke(Object p1, Object p2) {
    return ((WriteCompatCoroutine)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
  }

  // rethrows checked exceptions from the channel write unchanged
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
