/*
 * Holds one shared, thread-safe set of host names that is used only while the caller's mode
 * matches the one getMode derives from BaseVpnService's static proxy flags. Both addHost and
 * matchesIp compare their mode argument first: on a mismatch the add is skipped and the match
 * answers false. resetHost clears everything, and getInstance returns a single instance created
 * lazily by Holder.
 */
package app.dns;

import com.miderex.core.BaseVpnService;
import java.util.concurrent.ConcurrentSkipListSet;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RemoteHostList {

  public static final Holder holder;

  public static RemoteHostList instance;

  public final ConcurrentSkipListSet<String> hosts;

  /**
   * 获取模式
   * @return 0-不使用代理，1-本地代理，2-远端代理
   */
  public final int getMode() {
    BaseVpnService.VpnLog vpnLock = BaseVpnService.LOG;
    int mode;
    // Checked before the remote flag, so a state with both flags true reports local.
    if(BaseVpnService.useLocalProxy) {
      mode = 1;
    } else if(BaseVpnService.useRemoteProxy) {
      mode = 2;
    } else {
      mode = 0;
    }

    return mode;
  }

  public static RemoteHostList getInstance() {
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

  /**
   * Clears the set whatever the current mode is, unlike the add and match methods.
   */
  public final void resetHost() {
    this.hosts.clear();
  }

  public final boolean matchesIp(String ip, int mode) {
    Intrinsics.checkNotNullParameter(ip, "ip");
    boolean result = false;
    if(this.getMode() == mode) {
      // Example: with stored entry example.com, both example.com and cdn.example.com match, while
      // myexample.com fails because the suffix tested is .example.com. An empty set yields false.
      result = CollectionsKt.any(
              this.hosts, hostAddress -> {
                // An exact match returns true without calling endsWith.
                if(!Intrinsics.areEqual(hostAddress, ip)) {
                  String absoluteHostAddress = "." + hostAddress;
                  return StringsKt.endsWith(ip, absoluteHostAddress, false);
                } else {
                  return true;
                }
              });
      // The log object captures the mode, this list, the result and ip; its text is produced only
      // if invoke is called.
      new RemoteHostListLog(mode, this, result, ip);
    }
    return result;
  }

  static {
    holder = new Holder();
    Class<?> theClass = RemoteHostList.class;
    String simpleName = theClass.getSimpleName();
    Intrinsics.checkNotNullExpressionValue(simpleName, "RemoteHostList::class.java.simpleName");
  }

  public RemoteHostList() {
    ConcurrentSkipListSet<String> set = new ConcurrentSkipListSet<>();
    this.hosts = set;
  }

  public static final class Holder {
    public final RemoteHostList getInstance() {
      RemoteHostList instance = null;
      // The outer check avoids locking once created, and the inner check under the class lock
      // stops a second instance when threads race.
      if(RemoteHostList.instance == null) {
        synchronized(RemoteHostList.class) {
          if(RemoteHostList.instance == null) {
            instance = new RemoteHostList();
            RemoteHostList.instance = instance;
          }

          Unit unit = Unit.INSTANCE;
        }
      }

      instance = RemoteHostList.instance;
      Intrinsics.checkNotNull(instance);
      return instance;
    }
  }
}
