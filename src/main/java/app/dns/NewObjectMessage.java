/*
 * Returns a fixed message about creating a new object; UdpBufferPool.create refers to its single
 * INSTANCE.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 属于UdpBufferPool那个类
 */
public final class NewObjectMessage extends Lambda implements Function0 {
  public static final NewObjectMessage INSTANCE;

  public NewObjectMessage() {
    super(0);
  }

  public final Object invoke() {
    return "create a new object";
  }

  static {
    NewObjectMessage instance = new NewObjectMessage();
    INSTANCE = instance;
  }
}
