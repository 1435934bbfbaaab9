/*
 * Keeps one shared, thread-safe set of host names that is used only while the caller's mode equals
 * the mode derived from BaseVpnService's proxy flags. On a mismatch, addHost is a no-op and
 * matchesIp answers false. resetHost empties the set whatever the mode, and getInstance returns a
 * single lazily built instance.
 */
package app.dns;

import com.miderex.core.BaseVpnService;
import java.util.concurrent.ConcurrentSkipListSet;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LocalHostList {
  public static final Holder holder;
  public static LocalHostList instance;
  public final ConcurrentSkipListSet<String> hosts;

  public final int getMode() {
    BaseVpnService.VpnLog vpnLock = BaseVpnService.LOG;
    int mode;
    // The local proxy takes priority: both flags set still gives 1, and neither flag set gives 0.
    if(BaseVpnService.useLocalProxy) {
      mode = 1;
    }
    else if(BaseVpnService.useRemoteProxy) {
      mode = 2;
    }
    else {
      mode = 0;
    }

    return mode;
  }

  public static LocalHostList getInstance() {
    return holder.getInstance();
  }

  /**
   * Adds a host while mode is the current one.
   */
  public final void addHost(String host, int mode) {
    Intrinsics.checkNotNullParameter(host, "host");
    if(this.getMode() == mode) {
      this.hosts.add(host);
    }
  }

  public final void resetHost() {
    this.hosts.clear();
  }

  public final boolean matchesIp(String ip, int mode) {
    Intrinsics.checkNotNullParameter(ip, "ip");
    boolean result = false;
    if(this.getMode() == mode) {
      // True for an exact entry or for any name ending in a dot plus an entry. With example.com
      // stored, mail.example.com matches but notexample.com does not; an empty set gives false.
      result = CollectionsKt.any(this.hosts, hostAddress -> {
        // An exact match returns true without calling endsWith.
        if(!Intrinsics.areEqual(hostAddress, ip)) {
          String absoluteHostAddress = "." + hostAddress;
          return StringsKt.endsWith(ip, absoluteHostAddress, false);
        }
        return true;
      });
      // The log object captures the mode, this list, the result and ip; its text is only built if
      // invoke is called on it.
      new LocalHostListLog(mode, this, result, ip);
    }
    return result;
  }

  static {
    holder = new Holder();
    Class<?> theClass = LocalHostList.class;
    String simpleName = theClass.getSimpleName();
    Intrinsics.checkNotNullExpressionValue(simpleName, "LocalHostList::class.java.simpleName");
  }

  public LocalHostList() {
    ConcurrentSkipListSet<String> set = new ConcurrentSkipListSet<>();
    this.hosts = set;
  }

  public static final class Holder {
    public final LocalHostList getInstance() {
      LocalHostList instance = null;
      // Double-checked creation, so racing first callers all end up with the same instance.
      if(LocalHostList.instance == null) {
        synchronized(LocalHostList.class) {
          if(LocalHostList.instance == null) {
            instance = new LocalHostList();
            LocalHostList.instance = instance;
          }

          Unit unit = Unit.INSTANCE;
        }
      }

      instance = LocalHostList.instance;
      Intrinsics.checkNotNull(instance);
      return instance;
    }
  }
}
