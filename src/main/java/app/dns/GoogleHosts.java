/*
 * Keeps a fixed list of Google-related host names and a shared map from host to a set of strings.
 * isGoogleHost and findGoogleHost both scan the list for an exact, case-sensitive match. getHosts
 * uses findGoogleHost's answer as the map key when it has one, and the given host otherwise. It
 * then returns a list copy of the mapped set, or null when there is none.
 */
package app.dns;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 所有google相关的host
 */
public final class GoogleHosts {
  /**
   * 所有google相关的host
   */
  public static ArrayList<String> googleHosts;

  /**
   * Created empty in the static initializer; no method in this class adds to it.
   */
  public static final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> hostSets;
  public static final GoogleHosts INSTANCE;

  /**
   * 返回host对应集合的副本，host属于谷歌相关hosts时按其查找
   */
  public final List<String> getHosts(String host) {
    Intrinsics.checkNotNullParameter(host, "host");
    String googleHost = findGoogleHost(host);
    String key = googleHost != null ? googleHost : host;
    ConcurrentSkipListSet<String> set = hostSets.get(key);
    return set == null ? null : CollectionsKt.toList(set);
  }

  /**
   * 所有google相关hosts里，是否包含host
   */
  public final boolean isGoogleHost(String host) {
    Intrinsics.checkNotNullParameter(host, "host");
    return CollectionsKt.any(googleHosts, (String it) -> {
      return Intrinsics.areEqual(it, host);
    });
  }

  public final String findGoogleHost(String host) {
    Intrinsics.checkNotNullParameter(host, "host");
    Iterator<String> iterator = googleHosts.iterator();

    String it;
    do {
      if(!iterator.hasNext()) {
        it = null;
        break;
      }

      it = iterator.next();
    } while(!Intrinsics.areEqual(it, host));

    return it;
  }

  static {
    GoogleHosts instance = new GoogleHosts();
    INSTANCE = instance;
    googleHosts = CollectionsKt.arrayListOf("www.googletagservices.com", "pagead2.googleadservices.com", "googleads.g.doubleclick.net", "pagead2.googlesyndication.com", "www.google-analytics.com", "www.google.com", "accounts.google.com", "fonts.googleapis.com", "www.gstatic.com", "lh3.googleusercontent.com", "csi.gstatic.com", "imasdk.googleapis.com", "www.googleapis.com");
    hostSets = new ConcurrentHashMap<>();
  }
}
