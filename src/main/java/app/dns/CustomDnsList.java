/*
 * Holds a map from host to a set of strings and a set of host names, reached through one lazily
 * created shared instance. getHosts returns a list copy of the set mapped to a host, or null when
 * that host has no entry. containsHost is an exact, case-sensitive membership test on the host
 * set.
 */
package app.dns;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 自定义列表
 */
public final class CustomDnsList {
  public static CustomDnsList instance;
  public static final Companion companion = new Companion();
  /**
   * Keyed by host name; each value is a sorted concurrent set, so the copy that getHosts returns
   * comes out in natural string order.
   */
  public final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> hostSets = new ConcurrentHashMap<>();
  public final ConcurrentSkipListSet<String> hosts = new ConcurrentSkipListSet<>();

  static {
    Class<?> theClass = CustomDnsList.class;
    String simpleName = theClass.getSimpleName();
    Intrinsics.checkNotNullExpressionValue(simpleName, "CustomDnsList::class.java.simpleName");
  }

  public static CustomDnsList getInstance() {
    return companion.getInstance();
  }

  public final List<String> getHosts(String host) {
    Intrinsics.checkNotNullParameter(host, "host");
    ConcurrentSkipListSet<String> set = this.hostSets.get(host);
    return set != null ? CollectionsKt.toList(set) : null;
  }

  public final boolean containsHost(String host) {
    Intrinsics.checkNotNullParameter(host, "host");
    return this.hosts.contains(host);
  }

  public static final class Companion {
    public final CustomDnsList getInstance() {
      // Double-checked creation: only a caller that still finds no instance once inside the lock
      // builds one, so racing first callers share it.
      if(CustomDnsList.instance == null) {
        synchronized(CustomDnsList.class) {
          if(CustomDnsList.instance == null) {
            CustomDnsList.instance = new CustomDnsList();
          }

          Unit unit = Unit.INSTANCE;
        }
      }

      CustomDnsList instance = CustomDnsList.instance;
      Intrinsics.checkNotNull(instance);
      return instance;
    }
  }
}
