/*
 * Returns its String argument unchanged after a non-null check. LocalHostListLog passes it to
 * joinToString so each host prints as it is stored; one INSTANCE is shared.
 */
package app.dns;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LocalHostIdentity extends Lambda implements Function1 {
  public static final LocalHostIdentity INSTANCE;

  public final Object invoke(Object o) {
    String it = (String) o;
    Intrinsics.checkNotNullExpressionValue(it, "it");
    return it;
  }

  public LocalHostIdentity() {
    super(1);
  }

  static {
    LocalHostIdentity instance = new LocalHostIdentity();
    INSTANCE = instance;
  }
}
