/*
 * Returns its String argument unchanged after a non-null check. RemoteHostListLog hands it to
 * joinToString so each host prints as it is stored; one INSTANCE is shared.
 */
package app.dns;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RemoteHostIdentity extends Lambda implements Function1 {
  public static final RemoteHostIdentity INSTANCE;

  public final Object invoke(Object o) {
    String it = (String) o;
    Intrinsics.checkNotNullExpressionValue(it, "it");
    return it;
  }

  public RemoteHostIdentity() {
    super(1);
  }

  static {
    RemoteHostIdentity instance = new RemoteHostIdentity();
    INSTANCE = instance;
  }
}
