/*
 * Pools 512-byte heap ByteBuffers, the classic size limit for a DNS message over UDP. acquire
 * takes a queued buffer or allocates one, recycle clears a buffer and requeues it, and outstanding
 * tracks how many are currently handed out.
 */
package app.dns;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.internal.Intrinsics;
import pool.ObjectPool;

public final class UdpBufferPool extends ObjectPool {
  public final AtomicInteger outstanding;
  public final String poolName;

  @Override
  public Object create() {
    String tag = "bufferPool_512_" + this.poolName;
    NewObjectMessage message = NewObjectMessage.INSTANCE;
    ByteBuffer buf = ByteBuffer.allocate(512);
    Intrinsics.checkNotNullExpressionValue(buf, "allocate(Dns2Socks5Client.UDP_PACKET_SIZE)");
    return buf;
  }

  public void recycle(ByteBuffer obj) {
    if(obj != null) {
      ((Buffer) obj).clear();
      outstanding.decrementAndGet();
      this.queue.offer(obj);
    }

  }

  public ByteBuffer acquire() {
    // A queued buffer is reused when there is one; otherwise create allocates one. Either way it
    // is cleared next, so the caller gets position 0 and 512 bytes of room.
    Object pooled = this.queue.poll();
    if(pooled == null) {
      pooled = this.create();
    }

    ByteBuffer ret = (ByteBuffer) pooled;
    ((Buffer) ret).clear();
    this.outstanding.incrementAndGet();
    Intrinsics.checkNotNullExpressionValue(ret, "buffer");
    return ret;
  }

  public UdpBufferPool(String name, int size) {
    super(size);
    Intrinsics.checkNotNullParameter(name, "name");
    this.poolName = name;
    this.outstanding = new AtomicInteger(0);
  }
}
