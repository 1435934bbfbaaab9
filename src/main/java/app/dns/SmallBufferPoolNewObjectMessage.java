/*
 * Returns a fixed message about creating a new object; SmallBufferPool.create takes its single
 * shared INSTANCE.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 属于SmallBufferPool那个类
 */
public final class SmallBufferPoolNewObjectMessage extends Lambda implements Function0 {
  public static final SmallBufferPoolNewObjectMessage INSTANCE;

  public SmallBufferPoolNewObjectMessage() {
    super(0);
  }

  public final Object invoke() {
    return "create a new object";
  }

  static {
    SmallBufferPoolNewObjectMessage instance = new SmallBufferPoolNewObjectMessage();
    INSTANCE = instance;
  }
}
