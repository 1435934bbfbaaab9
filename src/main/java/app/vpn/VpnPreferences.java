/*
 * Process-wide store for VPN settings that caches each value in a static field backed by the
 * SharedPreferences of the Memory singleton. On their first call, most getters read the stored
 * value, decoding JSON through the shared Gson for structured configs, fill the static cache and
 * return it from then on. Setters update the cache and write through with apply, so the disk write
 * is asynchronous. The server list and its update time use keys ending in 3 or 2 according to
 * useVersion3, and isCacheExpired compares that time against a 30-minute window.
 */
package app.vpn;

import android.content.SharedPreferences;

import app.stats.Memory;
import app.stats.StatUrls;

import com.c.ao.nima.analysis.model.LogConfig;
import com.c.ao.nima.connection.ConnectionConfig;
import com.c.ao.nima.connection.model.AllServers2;

import java.util.Calendar;
import java.util.TimeZone;
import com.google.gson.Gson;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public final class VpnPreferences {
    public static final VpnPreferences INSTANCE = new VpnPreferences();
    /**
     * Same object as INSTANCE under a second name.
     */
    public static final VpnPreferences instance = INSTANCE;
    /**
     * Gson shared with MyGsonFactory, resolved on the first getGson call.
     */
    public static final Lazy gsonLazy = LazyKt.lazy(GsonSupplier.INSTANCE);
    /**
     * Dispatcher created on the first getExecutor call; later calls return the same one, so work
     * sent to it runs on one thread.
     */
    public static final Lazy executorLazy = LazyKt.lazy(ExecutorSupplier.INSTANCE);
    public static LogConfig logConfig = null;
    public static ConnectionConfig connectionConfig = null;
    public static boolean flag = false;
    /**
     * In-memory copy of the server list; null means it is not loaded, so getAllServers reads
     * preferences again.
     */
    public static AllServers2 allServers;
    /**
     * Epoch milliseconds of the last list update; a 0 loaded from preferences marks a list that
     * was never stored.
     */
    public static Long allServersUpdateTime;
    public static Boolean cacheExpired;
    /**
     * Null until loaded or set; loading defaults it to 100 when nothing is stored.
     */
    public static Integer proxyHostMode;
    /**
     * The -1 sentinel means not yet loaded; a stored value of -1 would make every getConnectCount
     * call read preferences again.
     */
    public static int connectCount = -1;
    /**
     * Chooses between the version 3 and version 2 keys; changing it after allServers is cached
     * does not reload the list.
     */
    public static boolean useVersion3 = true;
    public static boolean preferenceFlag = true;
    /**
     * Set at install from the VPN config.
     */
    public static boolean debugLog;
    /**
     * The port of the port mode, null while that mode is off.
     */
    public static Integer port;

    static {
        LazyKt.lazy(HandlerThreadSupplier.INSTANCE);
    }

    public final ExecutorCoroutineDispatcher getExecutor() {
        return (ExecutorCoroutineDispatcher) executorLazy.getValue();
    }

    public final Gson getGson() {
        return (Gson) gsonLazy.getValue();
    }

    /**
     * Passing null turns port mode off again; the value is kept only in memory.
     */
    public static void enablePort(Integer portModePort) {
        port = portModePort;
    }

    /**
     * Only the in-memory count changes; nothing is written, so after a restart getConnectCount
     * reads the stored ConnectCount again.
     */
    public final void setConnectCount(int count) {
        connectCount = count;
    }

    public final int getConnectCount() {
        if (connectCount == -1) {
            if (Memory.instance == null) {
                synchronized (Memory.class) {
                    if (Memory.instance == null) {
                        Memory.instance = new Memory();
                    }
                }
            }
            Memory pref = Memory.instance;
            Intrinsics.checkNotNull(pref);
            // Defaults to 1 when no count was stored.
            connectCount = pref.getPref().getInt("ConnectCount", 1);
        }
        return connectCount;
    }

    public final ConnectionConfig getConnectionConfig() {
        if (connectionConfig == null) {
            Gson gson = getGson();
            if (Memory.instance == null) {
                synchronized (Memory.class) {
                    if (Memory.instance == null) {
                        Memory.instance = new Memory();
                    }
                }
            }
            Memory pref2 = Memory.instance;
            Intrinsics.checkNotNull(pref2);
            // A missing key gives null from getString, and Gson's fromJson returns null for null
            // input, which the check below replaces.
            connectionConfig = (ConnectionConfig) gson.fromJson(pref2.getPref().getString("currentConnectionConfig", (String) null), new ConnectionConfigType().getType());
        }
        // Also covers stored text that decodes to null, such as the literal null. The default from
        // Builder(1) is cached but never written, so it is rebuilt after each restart.
        if (connectionConfig == null) {
            connectionConfig = new ConnectionConfig.Builder(1).build();
        }
        return connectionConfig;
    }

    public final AllServers2 getAllServers() {
        if (allServers == null) {
            if (Memory.instance == null) {
                synchronized (Memory.class) {
                    if (Memory.instance == null) {
                        Memory.instance = new Memory();
                    }
                }
            }
            Memory pref = Memory.instance;
            Intrinsics.checkNotNull(pref);
            SharedPreferences pref2 = pref.getPref();
            VpnPreferences vpnPreferences = INSTANCE;
            Object obj = null;
            // The key follows useVersion3 at load time; a missing string leaves allServers null,
            // so the next call reads preferences again.
            String string = pref2.getString(useVersion3 ? "allServers3" : "allServers2", (String) null);
            if (string != null) {
                obj = vpnPreferences.getGson().fromJson(string, new AllServersType().getType());
            }
            allServers = (AllServers2) obj;
        }
        return allServers;
    }

    public final void setLogConfig(LogConfig logConfig2) {
        logConfig = logConfig2;
        // The cached value changes before persisting; a null config serializes as the text null,
        // which getLogConfig later decodes to null and replaces with its fallback.
        String json = INSTANCE.getGson().toJson(logConfig2, new LogConfigType().getType());
        if (Memory.instance == null) {
            synchronized (Memory.class) {
                if (Memory.instance == null) {
                    Memory.instance = new Memory();
                }
            }
        }
        Memory pref = Memory.instance;
        Intrinsics.checkNotNull(pref);
        SharedPreferences.Editor edit = pref.getPref().edit();
        if (edit != null) {
            SharedPreferences.Editor putString = edit.putString("CurrentLogConfig", json);
            if (putString != null) {
                putString.apply();
            }
        }
    }

    public final void setAllServers(AllServers2 allServers2) {
        allServers = allServers2;
        // Cleared first so the next isCacheExpired recomputes from the new timestamp, even when
        // the argument is null.
        cacheExpired = null;
        // Only a non-null list is persisted; passing null clears the in-memory list and time but
        // leaves the stored JSON, so after a restart getAllServers loads the old list again.
        if (allServers2 != null) {
            if (Memory.instance == null) {
                synchronized (Memory.class) {
                    if (Memory.instance == null) {
                        Memory.instance = new Memory();
                    }
                }
            }
            Memory pref = Memory.instance;
            Intrinsics.checkNotNull(pref);
            SharedPreferences.Editor edit = pref.getPref().edit();
            VpnPreferences vpnPreferences = INSTANCE;
            edit.putString(useVersion3 ? "allServers3" : "allServers2", vpnPreferences.getGson().toJson(allServers2)).apply();
            if (Memory.instance == null) {
                synchronized (Memory.class) {
                    if (Memory.instance == null) {
                        Memory.instance = new Memory();
                    }
                }
            }
            Memory pref2 = Memory.instance;
            Intrinsics.checkNotNull(pref2);
            // Stores current epoch milliseconds; the UTC zone does not change that value, since
            // Date.getTime is zone-independent.
            pref2.getPref().edit().putLong(useVersion3 ? "cacheAllServersUpdateTime3" : "cacheAllServersUpdateTime2", Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime()).apply();
        }
        AllServers2 allServers3 = allServers;
        // This second clock read can differ by a few milliseconds from the stored time.
        allServersUpdateTime = allServers3 != null ? Long.valueOf(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime()) : null;
    }

    public final void setProxyHostMode(Integer num) {
        // Null or a value equal to the cache is ignored without a write; before getProxyHostMode
        // has loaded the cache it is null, so a value equal to the stored one is still written.
        if (num != null && !Intrinsics.areEqual(num, proxyHostMode)) {
            proxyHostMode = num;
            int intValue = num.intValue();
            if (Memory.instance == null) {
                synchronized (Memory.class) {
                    if (Memory.instance == null) {
                        Memory.instance = new Memory();
                    }
                }
            }
            Memory pref = Memory.instance;
            Intrinsics.checkNotNull(pref);
            pref.getPref().edit().putInt("getProxyHostMode", intValue).apply();
        }
    }

    public final Integer getProxyHostMode() {
        if (proxyHostMode == null) {
            if (Memory.instance == null) {
                synchronized (Memory.class) {
                    if (Memory.instance == null) {
                        Memory.instance = new Memory();
                    }
                }
            }
            Memory pref = Memory.instance;
            Intrinsics.checkNotNull(pref);
            proxyHostMode = Integer.valueOf(pref.getPref().getInt("getProxyHostMode", 100));
        }
        return proxyHostMode;
    }

    public final Long getAllServersUpdateTime() {
        if (allServersUpdateTime == null) {
            if (Memory.instance == null) {
                synchronized (Memory.class) {
                    if (Memory.instance == null) {
                        Memory.instance = new Memory();
                    }
                }
            }
            Memory pref = Memory.instance;
            Intrinsics.checkNotNull(pref);
            // Defaults to 0 when no time was stored, which is the value isCacheExpired checks for.
            allServersUpdateTime = Long.valueOf(pref.getPref().getLong(useVersion3 ? "cacheAllServersUpdateTime3" : "cacheAllServersUpdateTime2", 0));
        }
        return allServersUpdateTime;
    }

    /**
     * With no stored config, the fallback depends on StatUrls: url type 2 gets the default sample
     * config (connection 10000, the rest 0), others also 10000 sdkInit. The fallback is cached but
     * not stored.
     */
    public final LogConfig getLogConfig() {
        LogConfig.SampleConfig sampleConfig;
        if (logConfig == null) {
            Gson gson = getGson();
            if (Memory.instance == null) {
                synchronized (Memory.class) {
                    if (Memory.instance == null) {
                        Memory.instance = new Memory();
                    }
                }
            }
            Memory pref = Memory.instance;
            Intrinsics.checkNotNull(pref);
            LogConfig logConfig2 = (LogConfig) gson.fromJson(pref.getPref().getString("CurrentLogConfig", (String) null), new LogConfigType().getType());
            // Reached when nothing is stored or the stored text decodes to null; the log URL comes
            // from StatUrls at the moment of this first call.
            if (logConfig2 == null) {
                StatUrls instance = StatUrls.INSTANCE;
                String logUrl = instance.getLogUrl();
                if (instance.getUrlType() == 2) {
                    sampleConfig = new LogConfig.SampleConfig(LogConfig.MAX, 0, 0, 0, 0, 0);
                } else {
                    sampleConfig = new LogConfig.SampleConfig(10000, 0, 10000, 0, 0, 0);
                }
                logConfig2 = new LogConfig(logUrl, sampleConfig);
            }
            logConfig = logConfig2;
        }
        return logConfig;
    }

    /**
     * Computed once and kept in cacheExpired until setAllServers stores a new list.
     */
    public final Boolean isCacheExpired() {
        // Example: a stored time of 1,000,000 ms plus 1,800,000 gives 2,800,000; at a now of
        // 2,900,000 the cache is expired, and at 2,700,000 it is not. Equality counts as not
        // expired.
        if (cacheExpired == null) {
            boolean z = true;
            long time = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime();
            Long allServersUpdateTime2 = getAllServersUpdateTime();
            // A stored time of 0 means the list was never cached
            if (allServersUpdateTime2 == null || allServersUpdateTime2.longValue() != 0) {
                // Reads the same cached field as the line above, so both values agree.
                Long allServersUpdateTime3 = getAllServersUpdateTime();
                z = (allServersUpdateTime3 != null ? allServersUpdateTime3.longValue() : 0L) + ((long) 1800000) < time;
            }
            cacheExpired = Boolean.valueOf(z);
        }
        return cacheExpired;
    }
}
