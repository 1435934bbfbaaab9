/*
 * Pools 250-byte heap ByteBuffers on top of ObjectPool's queue. acquire reuses a queued buffer or
 * allocates a new one, recycle clears a buffer and queues it again, and outstanding counts the
 * buffers handed out and not yet returned.
 */
package app.dns;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.internal.Intrinsics;
import pool.ObjectPool;

public final class SmallBufferPool extends ObjectPool {
  /**
   * Goes up on each acquire and down on each recycle of a non-null buffer, so it stays accurate
   * only when each acquired buffer is recycled exactly once.
   */
  public final AtomicInteger outstanding;
  public final String poolName;

  @Override
  public Object create() {
    String tag = "SmallBufferPool512_" + this.poolName;
    SmallBufferPoolNewObjectMessage message = SmallBufferPoolNewObjectMessage.INSTANCE;
    ByteBuffer buf = ByteBuffer.allocate(250);
    Intrinsics.checkNotNullExpressionValue(buf, "allocate(250)");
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
    Object pooled = this.queue.poll();
    if(pooled == null) {
      pooled = this.create();
    }

    ByteBuffer ret = (ByteBuffer) pooled;
    ((Buffer) ret).clear();
    this.outstanding.incrementAndGet();
    return ret;
  }

  public SmallBufferPool(String name, int size) {
    super(size);
    Intrinsics.checkNotNullParameter(name, "name");
    this.poolName = name;
    this.outstanding = new AtomicInteger(0);
  }
}
