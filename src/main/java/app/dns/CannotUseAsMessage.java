/*
 * A zero-argument function that always returns the same fixed message text; its single shared
 * INSTANCE is created when the class loads.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CannotUseAsMessage extends Lambda implements Function0 {
  public static final CannotUseAsMessage INSTANCE;

  public CannotUseAsMessage() {
    super(0);
  }

  public final Object invoke() {
    return "can not use as a message";
  }

  static {
    CannotUseAsMessage instance = new CannotUseAsMessage();
    INSTANCE = instance;
  }
}
