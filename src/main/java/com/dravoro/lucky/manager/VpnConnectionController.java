/*
 * Singleton that installs the VPN SDK, tracks connection state, groups fetched servers by nation
 * and meters a daily connection-time allowance. init sets up the SDK, registers its callbacks,
 * restores the allowance from MMKV and starts a server fetch whose result flows through
 * onServersUpdated into setServersList. connect and changeServer build a connection config,
 * optionally routed through a random server of the configured jump country, and set the state to
 * Connecting; the SDK callbacks then drive updateState, which notifies listeners and arms or
 * cancels the connect timeout. A one-second timer started in the constructor deducts from the
 * allowance while Connected and ticks every listener, all through public mutable fields shared by
 * these paths.
 */
package com.dravoro.lucky.manager;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import servers.ServerFetcher;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.c.ao.nima.connection.ConnectionConfig;
import com.c.ao.nima.exposed.VpnManager;
import com.c.ao.nima.exposed.model.Server;
import com.c.ao.nima.exposed.model.ServersList;
import com.zalvarel.common.utils.AppUtils;
import com.dravoro.lucky.R;
import com.dravoro.lucky.service.VpnService;
import com.tencent.mmkv.MMKV;

import logging.Logger;

import lifecycle.ActivityHolder;

import h3.HandlerUtils;
import h3.TimerHelper;

import util.TimeUtils;
import util.ToastUtils;

import kotlinx.coroutines.channels.Channel;

import api.VpnConfigBuilder;

import app.listener.VpnConnectingListener;
import app.listener.VpnStatusCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnConnectionController {

    public Context context;

    /**
     * Remaining allowance in milliseconds. It starts at half an hour (1800000) until
     * loadConnectionTime replaces it, and the timer lowers it only while the state is Connected.
     */
    public int connectionTimeLeft = 3600000 / 2;
    /**
     * Set by connect when another server is already connected, so that the disconnect caused by
     * the switch is absorbed in onDisconnected instead of reporting Disconnect; onDisconnected
     * clears it again.
     */
    public boolean switching = false;

    /**
     * Guards init so the SDK install and listener registration run once; connect returns
     * "error_init" while this is false.
     */
    public boolean initialized = false;

    /**
     * Nation name mapped to its servers, rebuilt by setServersList. It stays null until init
     * creates it, so setServersList must not run before init.
     */
    public HashMap<String, ServerGroup> serverGroups;
    public Server selectedServer;
    /**
     * The server being connected or connected to; updateState clears it on every state other than
     * Connected.
     */
    public Server currentServer;
    /**
     * The server the user picked when the tunnel is routed through a jump server; onDisconnected
     * prefers its nation for the session stats.
     */
    public Server originalServer;
    public List<ConnectionListener> listeners = new ArrayList<>();

    /**
     * Static entry point used by the server fetch callback; forwards the list to the singleton.
     */
    public static void onServersUpdated(ServersList serversList) {
        getInstance().setServersList(serversList);
    }

    public HashMap<String, ServerGroup> getServerGroups() {
        return serverGroups;
    }

    /**
     * Posted by updateState when entering Connecting and cancelled on any other state, so it only
     * forces the VPN down if the attempt is still Connecting after TimeUtils.connectTimeout.
     */
    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if(getState() == ConnectionState.Connecting) {
                VpnManager.INSTANCE.stopVpnAnyway(context);
            }
        }
    };

    public ServersList getServersList() {
        return serversList;
    }

    public ServersList serversList;

    public ConnectionState getState() {
        return state;
    }

    /**
     * True only when the SDK install in init completed without an exception; init returns this
     * value.
     */
    public boolean vpnInstalled = false;

    public ConnectionState state = ConnectionState.Disconnect;

    public TimerHelper timer = new TimerHelper();
    /**
     * Holder idiom: the instance is created when this class is first loaded, and its constructor
     * starts the timer at that moment.
     */
    public static class InstanceHolder {
        public static VpnConnectionController instance = new VpnConnectionController();

        public static VpnConnectionController getInstance() {
            return instance;
        }
    }

    public ConnectingCallback connectingCallback;
    /**
     * Snapshot of the last finished session, replaced on each onDisconnected; trafficBytes is
     * received plus sent bytes, and duration is the SDK's connectionTime.
     */
    public class SessionStats {
        public String nation = "Unknown";
        public long duration;
        public int statusCode;
        public long trafficBytes ;
    }
    public SessionStats sessionStats;

    public static VpnConnectionController getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The timer starts here, before init, so ticks run even while no listeners or context are set.
     */
    public VpnConnectionController() {
        scheduleTimer();
    }

    /**
     * Returns false on any repeat call without doing anything; otherwise returns whether the SDK
     * install succeeded. The context is cast to Application inside the try, so any other Context
     * leaves vpnInstalled false instead of crashing. serverGroups and nationIcons are created
     * before the fetch so its result has maps to fill.
     */
    public synchronized boolean init(Context context) {
        if (initialized) return false;
        initialized = true;
        this.context = context;
        serverGroups = new HashMap<>();

        try {
            // Installs with notification shown, auto-connect on and a retry count of 1.
            VpnManager.INSTANCE.install((Application) context, VpnService.class,
                    new VpnConfigBuilder().showNotification(true).autoConnect(true).setRetry(1));


            VpnManager.INSTANCE.setLocalConfig("OSFQyMDE56O6dcX1t4lwZWUMTrGFUCjqJWY3NAKknDDyeUXns2xfLaiTlUExCbQNGxn8D9fgT8T3K6YJbWVTkJ1T5p8PRRqYtszHfTwQNZMWo2NsZOpY=");

            vpnInstalled = true;
        } catch (Exception e){
            vpnInstalled = false;
            Logger.logError("App", e.toString());
        }

        registerListeners();

        loadConnectionTime();

        // Keys are the short nation names that onConnected produces for the United States and the
        // United Kingdom; getNationIconRes maps any other name to "default".
        nationIcons = new HashMap<>();
        nationIcons.put("default", R.drawable.flg_logo);
        nationIcons.put("UK", R.drawable.flg_001);
        nationIcons.put("USA", R.drawable.flg_us);
        nationIcons.put("India", R.drawable.flg_in);
        nationIcons.put("Germany", R.drawable.flg_de);
        nationIcons.put("Australia", R.drawable.flg_au);
        nationIcons.put("Canada", R.drawable.flg_ca);
        nationIcons.put("Netherlands", R.drawable.flg_nl);
        nationIcons.put("Singapore", R.drawable.flg_sg);
        nationIcons.put("Japan", R.drawable.flg_jp);

        // Asynchronous; the fetched list arrives later through onServersUpdated.
        ServerFetcher.INSTANCE.fetchServers(servers ->
            onServersUpdated(servers)
        );

        return vpnInstalled;
    }

    /**
     * check network status
     *
     * @return boolean
     */
    public static boolean isNetworkConnected(Context context) {
        // On API 23 and up, reports true only when the active network has the validated
        // capability. Older versions and any exception, such as a null capabilities object, count
        // as connected, so the check blocks only when the lookup succeeds and says the network is
        // not validated.
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities nc = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }else{
                return true;
            }

        } catch (Exception e){
            return true;
        }
    }


    public final void updateState(ConnectionState newState) {
        // Cleared before notifying, so listeners reacting to a non-Connected state already see no
        // current server.
        if(newState != ConnectionState.Connected) {
            currentServer = null;
        }
        state = newState;

        if (listeners.size() > 0) {
            for (ConnectionListener listener : listeners) {
                if (listener != null) {
                    listener.onStateChanged(newState);
                }
            }
        }

        // A new Connecting state posts the timeout; any other state cancels it, so a successful
        // connect or a failure stops the forced shutdown.
        if (newState == ConnectionState.Connecting) {
            HandlerUtils.post(connectTimeoutTask, TimeUtils.connectTimeout);
        } else {
            HandlerUtils.cancel(connectTimeoutTask);
        }
    }

    /**
     * Example: serverRating 10 gives 90 * 5 = 450, plus a random 30 to 79, so 480 to 529.
     */
    public int pingFromRating(int serverRating) {
        // A new Random is made on each call, so the same rating yields different values between
        // calls; a higher rating gives a lower result.
        return (100 - serverRating) * 5 + (new Random().nextInt(50) + 30);
    }

    public void addListener(ConnectionListener listener) {
        // Duplicates are detected with equals and ignored, so a listener is never notified twice
        // per event.
        if(listeners.contains(listener)) return;
        listeners.add(listener);
    }

    public void setConnectingCallback(ConnectingCallback connectingCallback) {
        this.connectingCallback = connectingCallback;
    }

    public final void registerListeners() {
        VpnManager.INSTANCE.registerConnectingListener(new VpnConnectingListener() {
            @Override
            public void onConnectionResult(@NonNull Channel<Boolean> connectionResultFlow) {
                // The SDK's result channel is passed straight to the callback; if none is set, the
                // result is dropped.
                if (connectingCallback != null) {
                    connectingCallback.onResult(connectionResultFlow);
                }
            }

            @Override
            public void onRecommendServer(@NonNull Server recommendServer, @Nullable Float preConnectionSuccessRate, @Nullable Float preTokenSuccessRate, @Nullable Float preAdSuccessRate) {
            }

            @Override
            public void onConnectingStart() {

            }

            @Override
            public void onConnectingEnd() {

            }
        });

        VpnManager.INSTANCE.registerVpnStatusListener(new VpnStatusCallback() {
            @Override
            public void onSessionReport(@Nullable Long sessionStartTime, @Nullable Long sessionEndTime, @Nullable Long rxBytes, @Nullable Long txBytes, @Nullable String serverIp, @Nullable Integer port, @Nullable String ipv4, @Nullable Integer disconnectReason, @Nullable Boolean isPreConnection, long connectionTime) {
                
            }

            @Override
            public void onVpnAction(@NonNull String action) {
                // Only the failure action is handled; every other action string is ignored.
                if (action.equals("ACTION_VPN_FAIL")) {
                    currentServer = null;
                    updateState(ConnectionState.Failure);
                }
            }

            @Override
            public void onConnected(@NonNull Server server) {
                // The nation is rewritten on the SDK's Server object itself, so later readers of
                // this server, including the icon lookup, see the short names "USA" and "UK".
                currentServer = server;
                if (currentServer.getNation().equals("United States")) {
                    getCurrentServer().setNation("USA");
                }
                if (currentServer.getNation().equals("United Kingdom")) {
                    getCurrentServer().setNation("UK");
                }
                updateState(ConnectionState.Connected);
            }

            @Override
            public void onDisconnected(@Nullable Long sessionStartTime, @Nullable Long sessionEndTime, @Nullable Long rxBytes, @Nullable Long txBytes, @Nullable String serverIp, @Nullable Integer port, @Nullable String ipv4, @Nullable Integer disconnectReason, @Nullable Boolean isPreConnection, int status, long connectionTime) {
                // A null byte count is treated as zero. originalServer is checked first so the
                // stats name the nation the user chose rather than the jump server's.
                sessionStats = new SessionStats();

                sessionStats.statusCode = status;
                sessionStats.trafficBytes = 0;
                if (rxBytes != null) {
                    sessionStats.trafficBytes += rxBytes;
                }
                if (txBytes != null) {
                    sessionStats.trafficBytes += txBytes;
                }

                sessionStats.duration = connectionTime;

                if(originalServer != null) {
                    sessionStats.nation = originalServer.getNation();
                } else if(currentServer != null) {
                    sessionStats.nation = currentServer.getNation();
                }

                currentServer = null;
                // During a switch changeServer has already set Connecting, so this disconnect must
                // not overwrite it with Disconnect.
                if(switching) {
                    switching = false;
                } else {
                    updateState(ConnectionState.Disconnect);
                }
            }
        });
    }

    public final void scheduleTimer() {
        // One-shot task that reschedules itself at the end, giving a one-second loop for the life
        // of the process.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick while Connected deducts 1000 ms and saves "vpn_len", so a restart on
                // the same day resumes from the saved value. Example: 1800000 falls to 1799000
                // after one tick.
                if (getInstance().getState() == ConnectionState.Connected) {
                    connectionTimeLeft -= 1000;
                    MMKV.defaultMMKV().encode("vpn_len",connectionTimeLeft);

                    if (listeners.size() > 0) {
                        for (ConnectionListener listener : listeners) {
                            if (listener != null) {
                                listener.onTimeLeft(connectionTimeLeft);
                            }
                        }
                    }
                }

                // onTick goes to every listener in every state, unlike onTimeLeft.
                if (listeners.size() > 0) {
                    for (ConnectionListener listener : listeners) {
                        if (listener != null) {
                            listener.onTick(1000L);
                        }
                    }
                }

                scheduleTimer();
            }
        }, 1000);
    }

    public void setSelectedServer(Server selectedServer) {
        this.selectedServer = selectedServer;
    }

    public void setConnectionTimeLeft(int connectionTimeLeft) {
        this.connectionTimeLeft = connectionTimeLeft;
    }

    /**
     * Groups normal servers by nation in list order, each nation's group created on its first
     * server. A null list, or a list without normal servers, leaves the groups empty but is still
     * stored; connect's jump lookup then fails inside its try and connects to the chosen server
     * directly.
     */
    public void setServersList(ServersList serversList) {
        serverGroups.clear();
        HashMap<String, Integer> groupNums = new HashMap<>();

        if(serversList != null && serversList.getNormalServers() != null) {
            for (Server server : serversList.getNormalServers()) {
                if(groupNums.containsKey(server.getCityName())){
                    int addValue = groupNums.get(server.getCityName()) + 1;
                    groupNums.put(server.getCityName(), addValue);
                } else{
                    groupNums.put(server.getCityName(), 1);
                }
                if (serverGroups.containsKey(server.getNation())) {
                    serverGroups.get(server.getNation()).servers.add(server);
                } else {
                    ServerGroup serverGroup = new ServerGroup();
                    serverGroup.nation = server.getNation();
                    serverGroup.servers = new CopyOnWriteArrayList<>();
                    serverGroup.servers.add(server);
                    serverGroups.put(server.getNation(), serverGroup);
                }
            }
        }

        this.serversList = serversList;
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * With the app config loaded, defaultConnectionTime is in seconds and is multiplied by 1000.
     * For example, 1800 becomes 1800000 ms. Without the config, the first run gets 3600000 ms (one
     * hour), and later runs restore "vpn_len" on the same day (UTC) or else fall back to 1800000.
     */
    public synchronized void loadConnectionTime() {
        // Days are compared as epoch milliseconds divided by DAY_IN_MILLIS, i.e. UTC calendar
        // days: 86399999 is day 0 and 86400000 is day 1.
        MMKV mmkv = MMKV.defaultMMKV();
        long savedDate = mmkv.getLong("vpn_date", 0);

        // With the config loaded, the saved "vpn_len" is restored only when both "vpn_date" and
        // "vpn_save" fall on today; every other case grants a fresh default allowance.
        if(ConfigManager.appConfig.inited) {
            long currentDate = TimeUtils.now();
            if (currentDate / DateUtils.DAY_IN_MILLIS == savedDate / DateUtils.DAY_IN_MILLIS) {
                long saveTime = mmkv.decodeLong("vpn_save", 0);

                if(saveTime != 0) {
                    if (currentDate / DateUtils.DAY_IN_MILLIS == saveTime / DateUtils.DAY_IN_MILLIS) {
                        connectionTimeLeft = mmkv.getInt("vpn_len", 3600000 / 2);
                    } else {
                        connectionTimeLeft = ConfigManager.appConfig.defaultConnectionTime * 1000;
                    }
                } else {
                    connectionTimeLeft = ConfigManager.appConfig.defaultConnectionTime * 1000;
                    savedDate = currentDate;
                }
            } else {
                connectionTimeLeft = ConfigManager.appConfig.defaultConnectionTime * 1000;
                savedDate = currentDate;
            }

            // Stamped on every configured load, so a second launch on the same day takes the
            // restore path.
            mmkv.encode("vpn_save", currentDate);
        } else {
            if (savedDate == 0) {
                savedDate = TimeUtils.now();
                connectionTimeLeft = 3600000;
            } else {
                // savedDate moves to today in both branches, so a new day resets the allowance to
                // 1800000 and later launches that day restore it.
                long currentDate = TimeUtils.now();
                if(currentDate / DateUtils.DAY_IN_MILLIS == savedDate / DateUtils.DAY_IN_MILLIS) {
                    connectionTimeLeft = mmkv.getInt("vpn_len", 3600000 / 2);
                } else {
                    connectionTimeLeft = 3600000 / 2;
                }
                savedDate = currentDate;
            }
        }

        // Both values are written back so the timer's saves and the next launch start from the
        // same day and allowance.
        mmkv.encode("vpn_date", savedDate);
        mmkv.encode("vpn_len",connectionTimeLeft);
    }

    /**
     * Switch path called by connect when a different server is already connected; it builds the
     * same config as connect but calls the SDK's changeServer. A null server reports Failure and
     * returns "error_server_null".
     */
    public String changeServer(Server server) {
        if (server == null) {
            updateState(ConnectionState.Failure);
            return "error_server_null";
        }
        // Holds the server the user asked for, not the jump server that may actually carry the
        // tunnel.
        currentServer = server;

        ConnectionConfig.Builder config = new ConnectionConfig.Builder(3)
                .groupId(1);
        Server jumpServer = null;

        // Servers outside the jump country (compared ignoring case) are routed through a random
        // server of that country. If none exists, nextInt(0) throws, the exception is logged, and
        // the chosen server is used directly with originalServer left unset.
        if(!server.getNation().equalsIgnoreCase(ConfigManager.appConfig.jumpCountry)) {
            try {
                List<Server> servers = new ArrayList<>();
                for (Server normalServer : serversList.getNormalServers()) {
                    if (normalServer.getNation() != null && normalServer.getNation().equalsIgnoreCase(ConfigManager.appConfig.jumpCountry)) {
                        servers.add(normalServer);
                    }
                }
                jumpServer = servers.get(new Random().nextInt(servers.size()));
                if (jumpServer != null) {
                    originalServer = server;
                }
            } catch (Exception e) {
                Logger.logError(VpnConnectionController.class.getName(), e.toString());
            }
        }

        if(jumpServer!= null) {
            config.city(jumpServer);
        } else {
            config.city(server);
        }

        config.passRateConfig(1.0f, 1.0f, 1.0f);

        VpnManager.INSTANCE.changeServer(ActivityHolder.getCurrentActivity(), config.build());

        updateState(ConnectionState.Connecting);

        return "normal";
    }

    /**
     * Runs its guards in order (init, network, SDK enabled, allowance left, non-null server) and
     * returns a status string for the first that fails, with a toast for the middle three; only a
     * null server also sets Failure. Passing all guards leads to a new connection, a server switch
     * or "error_same_server".
     */
    public String connect(Server server) {
        try {
            if (!initialized) return "error_init";

            Context appContext = AppUtils.getContext();
            Objects.requireNonNull(appContext);
            if (!isNetworkConnected(appContext)) {
                ToastUtils.show(context, "Network not connected, please try again later");
                return "error_net";
            }

            if (ConfigManager.appConfig.sdkEnable == false) {
                ToastUtils.show(context, "No service required, please try later");
                return "error_sdk_off";
            }

            if (connectionTimeLeft <= 0) {
                ToastUtils.show(context, context.getString(R.string.no_remaining_time_left_error));
                return "error_timeout";
            }

            if (server == null) {
                updateState(ConnectionState.Failure);
                return "error_server_null";
            }

            // Tracked only after every guard has passed.
            Adjust.trackEvent(new AdjustEvent("ps5d0j"));

            // Reset so a jump server left over from an earlier session does not carry into this
            // attempt or switch.
            originalServer = null;
            if (currentServer != null) {
                // Same id means nothing changes, so nothing is sent to the SDK and the state stays
                // as it is.
                if (currentServer.getServerId() != server.getServerId()) {
                    switching = true;
                    return changeServer(server);
                } else {
                    return "error_same_server";
                }
            }

            currentServer = server;
            // A fresh connect is not a switch, so its eventual disconnect must be reported
            // normally.
            switching = false;

            ConnectionConfig.Builder config = new ConnectionConfig.Builder(3)
                    .groupId(1);
            Server jumpServer = null;

            // Same jump-country routing as changeServer; with no jump-country server, nextInt(0)
            // throws, is caught, and the chosen server is connected directly.
            if(!server.getNation().equalsIgnoreCase(ConfigManager.appConfig.jumpCountry)) {
                try {
                    List<Server> servers = new ArrayList<>();
                    for (Server normalServer : serversList.getNormalServers()) {
                        if (normalServer.getNation() != null && normalServer.getNation().equalsIgnoreCase(ConfigManager.appConfig.jumpCountry)) {
                            servers.add(normalServer);
                        }
                    }
                    jumpServer = servers.get(new Random().nextInt(servers.size()));
                    if (jumpServer != null) {
                        originalServer = server;
                    }
                } catch (Exception e) {
                    Logger.logError(VpnConnectionController.class.getName(), e.toString());
                }
            }

            if(jumpServer!= null) {
                config.city(jumpServer);
            } else {
                config.city(server);
            }

            config.passRateConfig(1.0f, 1.0f, 1.0f);

            VpnManager.INSTANCE.connect(ActivityHolder.getCurrentActivity(), config.build());
            updateState(ConnectionState.Connecting);
            return "normal";
        } catch (Exception e) {
            // Any exception thrown by the guards or the SDK calls ends up here, such as a null
            // application context from requireNonNull.
            return "error_exception";
        }
    }

    public void disconnect(Context context) {
        VpnManager.INSTANCE.disconnect(context);
    }

    public Server getSelectedServer() {
        return selectedServer;
    }

    public Server getCurrentServer() {
        return currentServer;
    }

    public interface ConnectionListener {
        void onTimeLeft(long timeLeft);
        void onTick(long tick);
        void onStateChanged(ConnectionState state);
    }

    public enum ConnectionState {
        Disconnect(0),
        Connected(1),
        Connecting(2),
        Failure(3);

        ConnectionState(int value) {
        }
    }

    public class ServerGroup {
        public String nation;
        /**
         * Copy-on-write list, so readers can iterate a group while setServersList appends to it.
         */
        public CopyOnWriteArrayList<Server> servers;
    }


    public interface ConnectingCallback {
        void onResult(Channel<Boolean> connectionResultFlow);
    }

    public HashMap<String, Integer> nationIcons;

    /**
     * Falls back to the app logo before init creates the map, and to the "default" entry for any
     * nation without its own flag.
     */
    public int getNationIconRes(String name) {
        if (nationIcons == null) {
            return R.drawable.flg_logo;
        }

        return nationIcons.containsKey(name) ? nationIcons.get(name) : nationIcons.get("default");
    }

    public SessionStats getSessionStats() {
        return sessionStats;
    }

    public Server getOriginalServer() {
        return originalServer;
    }

    public int getConnectionTimeLeft() {
        return connectionTimeLeft;
    }
}
