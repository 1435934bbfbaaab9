/*
 * Describes one LocalHostList match for logging: the mode that was asked for, the list's current
 * mode, every host in the list, and whether ip matched.
 */
package app.dns;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LocalHostListLog extends Lambda implements Function0 {
  public final int mode;
  public final LocalHostList owner;
  public final boolean matched;
  public final String ip;

  public LocalHostListLog(int mode, LocalHostList owner, boolean matched, String ip) {
    super(0);
    this.mode = mode;
    this.owner = owner;
    this.matched = matched;
    this.ip = ip;
  }

  public final Object invoke() {
    // getMode() and the host list are read when invoke runs, not when the object is built, so they
    // can differ from the state at match time. Example output: mode=1 getMode()=1 list=a.com b.com
    // ip match x.a.com.
    return "mode=" + this.mode + " getMode()=" + this.owner.getMode() + " list=" + CollectionsKt.joinToString(this.owner.hosts, ((CharSequence)" "), (CharSequence)"", (CharSequence)"", -1, (CharSequence)"...", (Function1)LocalHostIdentity.INSTANCE) + " ip " + (this.matched ? "match" : "not match") + ' ' + this.ip;
  }
}
