/*
 * Describes one RemoteHostList match for logging: the requested mode, the list's current mode,
 * every host in the list, and whether ip matched.
 */
package app.dns;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RemoteHostListLog extends Lambda implements Function0 {
  public final int mode;
  public final RemoteHostList owner;
  public final boolean matched;
  public final String ip;

  public RemoteHostListLog(int mode, RemoteHostList owner, boolean matched, String ip) {
    super(0);
    this.mode = mode;
    this.owner = owner;
    this.matched = matched;
    this.ip = ip;
  }

  public final Object invoke() {
    // The current mode and the hosts are read at invoke time, so they reflect the list as it is
    // then. For example: mode=2 getMode()=2 list=b.net ip not match c.org.
    return "mode=" + mode + " getMode()=" + this.owner.getMode() + " list=" + CollectionsKt.joinToString(this.owner.hosts, (CharSequence)" ", (CharSequence)"", (CharSequence)"", -1, (CharSequence)"...", (Function1)RemoteHostIdentity.INSTANCE) + " ip " + (matched ? "match" : "not match") + ' ' + this.ip;
  }
}
