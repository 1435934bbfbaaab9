/*
 * Keeps one shared, thread-safe set of IP or host entries that is read and changed only while the
 * caller's mode matches the current proxy mode. getMode works out that mode from two static flags
 * on BaseVpnService. On a mismatch, addIp and removeIp do nothing and containsIp answers false.
 * getInstance hands out a single instance that the nested Holder builds lazily.
 */
package app.dns;

import com.miderex.core.BaseVpnService;
import java.util.concurrent.ConcurrentSkipListSet;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BypassOrPassList {
  public static final Holder holder;
  public static BypassOrPassList instance;
  /**
   * A sorted concurrent set, so adding an entry twice changes nothing and concurrent readers and
   * writers need no extra locking.
   */
  public final ConcurrentSkipListSet<String> ips;

  public final int getMode() {
    BaseVpnService.VpnLog vpnLock = BaseVpnService.LOG;
    int mode;
    // The local flag is checked first, so when both flags are set the mode is 1, and when neither
    // is set it is 0.
    if(BaseVpnService.useLocalProxy) {
      mode = 1;
    } else if(BaseVpnService.useRemoteProxy) {
      mode = 2;
    } else {
      mode = 0;
    }

    return mode;
  }

  /**
   * 移除ip
   */
  public final void removeIp(String ip, int mode) {
    Intrinsics.checkNotNullParameter(ip, "ip");
    if(this.getMode() == mode) {
      this.ips.remove(ip);
    }
  }

  /**
   * 将ip添加到Ips中
   */
  public final void addIp(String ip, int mode) {
    Intrinsics.checkNotNullParameter(ip, "ip");
    if(this.getMode() == mode) {
      this.ips.add(ip);
    }
  }

  public static BypassOrPassList getInstance() {
    return holder.getInstance();
  }

  public final void resetHost() {
    this.ips.clear();
  }

  public final boolean containsIp(String ip, int mode) {
    Intrinsics.checkNotNullParameter(ip, "ip");
    // True on an exact match or when endsWith accepts the ip with the dot-prefixed entry. False
    // for an empty set or a mismatched mode.
    return this.getMode() == mode ? CollectionsKt.any(this.ips, hostAddress -> {
      // Example: with the entry example.com, a.example.com matches through the suffix
      // .example.com, but badexample.com does not, because the dot is required.
      return Intrinsics.areEqual(hostAddress, ip) || StringsKt.endsWith(ip, "." + hostAddress, false);
    }) : false;
  }

  static {
    holder = new Holder();
    Class<?> theClass = BypassOrPassList.class;
    String simpleName = theClass.getSimpleName();
    Intrinsics.checkNotNullExpressionValue(simpleName, "BypassOrPassList::class.java.simpleName");
  }

  public BypassOrPassList() {
    ConcurrentSkipListSet<String> set = new ConcurrentSkipListSet<>();
    this.ips = set;
  }

  public static final class Holder {
    public final BypassOrPassList getInstance() {
      BypassOrPassList instance = null;
      // The first check skips the lock once an instance exists. The second check, inside the lock,
      // keeps two racing threads from each building one.
      if(BypassOrPassList.instance == null) {
        synchronized(BypassOrPassList.class) {
          if(BypassOrPassList.instance == null) {
            instance = new BypassOrPassList();
            BypassOrPassList.instance = instance;
          }

          Unit unit = Unit.INSTANCE;
        }
      }

      instance = BypassOrPassList.instance;
      Intrinsics.checkNotNull(instance);
      return instance;
    }
  }
}
