/*
 * Declares the calls the VPN service takes over Binder, together with both ends of their
 * transport. A client turns the service's IBinder into this interface with Stub.asInterface. In
 * the same process it gets the Stub object itself; otherwise it gets a Proxy. Each Proxy method
 * writes the interface token and its arguments into a Parcel and transacts it under its
 * TRANSACTION_ code. Stub.onTransact checks the token, reads the arguments back in the same order,
 * calls the implementation and writes the reply. Both sides must agree on each code, each argument
 * order and whether a reply carries a value, so a change on one side needs the same change on the
 * other.
 */
package app.qos;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import app.traffic.ProxyHostConfig;
import app.traffic.ProxyServer;
import app.traffic.RealTimeTrafficLog;

/**
 * Binder interface of the VPN service (BaseVpnService.VpnBinder), called by VpnRepository. The
 * host-list calls answer false when the service's host proxy mode does not allow them.
 */
public interface IVpnServiceInterface extends IInterface {

    /** Proxies the given hosts' addresses outside the tunnel (bypass). */
    boolean addBypassList(List<String> hosts) throws RemoteException;

    /** Takes the given hosts off the white list. */
    boolean removeWhiteList(List<String> hosts) throws RemoteException;

    /** Resolves the host with the local DNS. */
    void addLocalResolveHost(String host) throws RemoteException;

    /** Proxies one host's addresses outside the tunnel (bypass). */
    boolean addBypass(String host) throws RemoteException;

    /** Tests the servers' quality; the result comes back as onQosReceived(key, stats). */
    void runQosTest(String key, List<ProxyServer> servers) throws RemoteException;

    /** Answers the host with the given addresses. */
    void addBypassDns(String host, List<String> ips) throws RemoteException;

    /** Clears every bypassed host. */
    boolean removeAllBypass() throws RemoteException;

    /**
     * The callback travels as its binder so the service can call back into the client's process. A
     * null callback is sent as a null binder. onTransact rebuilds the callback from the binder
     * with VpnServiceCallback.Stub.asInterface.
     */
    void registerCallback(VpnServiceCallback callback) throws RemoteException;

    /** The running state: 0 stopped, 1 connecting, 2 connected, 3 stopping, 4 failed. */
    int getState() throws RemoteException;

    /** Clears the host lists and passes every host through the tunnel. */
    boolean passAllHosts() throws RemoteException;

    /** Puts the given hosts on the white list. */
    boolean addWhiteList(List<String> hosts) throws RemoteException;

    /** Stops the VPN with the given reason. */
    void stopWithReason(int reason) throws RemoteException;

    /** Shows or removes the notification. */
    void setNotificationEnabled(boolean enable) throws RemoteException;

    /** Switches the host proxy mode to the given one with its hosts. */
    boolean switchHostMode(int mode, List<String> hosts) throws RemoteException;

    /** Sets the apps outside the tunnel (bypass) or, if white is not empty, the only ones inside. */
    void updateApps(List<String> bypass, List<String> white, boolean restart) throws RemoteException;

    /**
     * profile and hosts may be null. Each is sent behind a presence flag (see writeOptional), and
     * onTransact reads that flag before creating the object, so a null sent comes back as null.
     * servers has no such flag.
     */
    void startVpn(RealTimeTrafficLog profile, List<ProxyServer> servers, boolean notify, ProxyHostConfig hosts) throws RemoteException;

    /** Takes the VPN over from another app's VPN; the result comes as running state 5 or 6. */
    void takeOverVpn() throws RemoteException;

    /**
     * Receiving side: VpnBinder implements the methods, and onTransact turns each transaction back
     * into one of those calls.
     */
    abstract class Stub extends Binder implements IVpnServiceInterface {

        /**
         * Sending side. Each method writes the interface token and its arguments in the order
         * onTransact reads them.
         */
        public static class Proxy implements IVpnServiceInterface {

            /**
             * The service's binder; every transact goes through it, and asBinder hands it back.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Every request starts with the interface token, because onTransact's enforceInterface
             * checks it before reading any argument. A parcel built without request() is rejected
             * on the service side.
             */
            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                return data;
            }

            /**
             * Sends the call and returns the reply, positioned after the exception header; the
             * caller reads its result and recycles it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // DEFAULT_FLAGS is 0 rather than FLAG_ONEWAY, so transact blocks until the
                    // service has run the call and written its reply, even for the methods that
                    // return nothing.
                    remote.transact(code, data, reply, DEFAULT_FLAGS);
                    // readException rethrows an exception the service wrote into the reply.
                    // Otherwise it moves past the header that writeNoException wrote, so the
                    // caller's first read is the result itself.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // The caller never receives the reply on failure, so it is recycled here
                    // before the exception goes on.
                    reply.recycle();
                    throw e;
                } finally {
                    // data is recycled on success and on failure alike, so a caller hands its
                    // parcel over to call() and must not touch it afterwards.
                    data.recycle();
                }
            }

            private void send(int code, Parcel data) throws RemoteException {
                // For calls without a result the reply holds only the exception header, so it is
                // recycled as soon as call() returns.
                call(code, data).recycle();
            }

            private boolean ask(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    // Booleans come back as an int, and any nonzero value counts as true, which
                    // matches onTransact writing 1 or 0. Example: addBypass gets a reply of
                    // no-exception then 0 and returns false.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Builds a request whose only argument is one string list. The host-list calls that
             * take nothing else share it: addBypassList, removeWhiteList and addWhiteList.
             */
            private static Parcel strings(List<String> list) {
                Parcel data = request();
                data.writeStringList(list);
                return data;
            }

            @Override
            public boolean addBypassList(List<String> hosts) throws RemoteException {
                return ask(TRANSACTION_addBypassList, strings(hosts));
            }

            @Override
            public boolean removeWhiteList(List<String> hosts) throws RemoteException {
                return ask(TRANSACTION_removeWhiteList, strings(hosts));
            }

            @Override
            public void addLocalResolveHost(String host) throws RemoteException {
                Parcel data = request();
                data.writeString(host);
                send(TRANSACTION_addLocalResolveHost, data);
            }

            @Override
            public boolean addBypass(String host) throws RemoteException {
                Parcel data = request();
                data.writeString(host);
                return ask(TRANSACTION_addBypass, data);
            }

            @Override
            public void runQosTest(String key, List<ProxyServer> servers) throws RemoteException {
                Parcel data = request();
                data.writeString(key);
                // writeTypedList writes the count and then each ProxyServer through its own
                // writeToParcel. onTransact reads the key first and then the list with
                // ProxyServer.CREATOR, so the key must be written first.
                data.writeTypedList(servers);
                send(TRANSACTION_runQosTest, data);
            }

            @Override
            public void addBypassDns(String host, List<String> ips) throws RemoteException {
                Parcel data = request();
                data.writeString(host);
                data.writeStringList(ips);
                send(TRANSACTION_addBypassDns, data);
            }

            @Override
            public boolean removeAllBypass() throws RemoteException {
                return ask(TRANSACTION_removeAllBypass, request());
            }

            @Override
            public void registerCallback(VpnServiceCallback callback) throws RemoteException {
                Parcel data = request();
                // Only the binder crosses processes, not the callback object; null stays null.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                send(TRANSACTION_registerCallback, data);
            }

            @Override
            public int getState() throws RemoteException {
                // The reply carries an int state rather than a 0/1 answer, so it is read directly
                // instead of through ask.
                Parcel reply = call(TRANSACTION_getState, request());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean passAllHosts() throws RemoteException {
                return ask(TRANSACTION_passAllHosts, request());
            }

            @Override
            public boolean addWhiteList(List<String> hosts) throws RemoteException {
                return ask(TRANSACTION_addWhiteList, strings(hosts));
            }

            @Override
            public void stopWithReason(int reason) throws RemoteException {
                Parcel data = request();
                data.writeInt(reason);
                send(TRANSACTION_stopWithReason, data);
            }

            @Override
            public void setNotificationEnabled(boolean enable) throws RemoteException {
                Parcel data = request();
                // A boolean is sent as int 1 or 0; onTransact treats any nonzero int as true.
                data.writeInt(enable ? 1 : 0);
                send(TRANSACTION_setNotificationEnabled, data);
            }

            @Override
            public boolean switchHostMode(int mode, List<String> hosts) throws RemoteException {
                Parcel data = request();
                data.writeInt(mode);
                data.writeStringList(hosts);
                return ask(TRANSACTION_switchHostMode, data);
            }

            @Override
            public void updateApps(List<String> bypass, List<String> white, boolean restart) throws RemoteException {
                Parcel data = request();
                // The order matters: bypass, then white, then the restart flag, exactly as
                // onTransact reads them.
                data.writeStringList(bypass);
                data.writeStringList(white);
                data.writeInt(restart ? 1 : 0);
                send(TRANSACTION_updateApps, data);
            }

            @Override
            public void startVpn(RealTimeTrafficLog profile, List<ProxyServer> servers, boolean notify, ProxyHostConfig hosts) throws RemoteException {
                Parcel data = request();
                // Parcel order is profile (flag, then object), servers, notify as 1 or 0, and
                // hosts (flag, then object).
                writeOptional(data, profile);
                data.writeTypedList(servers);
                data.writeInt(notify ? 1 : 0);
                writeOptional(data, hosts);
                send(TRANSACTION_startVpn, data);
            }

            @Override
            public void takeOverVpn() throws RemoteException {
                // No arguments, so the request holds only the interface token.
                send(TRANSACTION_takeOverVpn, request());
            }

            /**
             * A nullable parcelable is sent as a presence flag: 1 followed by the object, or 0.
             */
            private static void writeOptional(Parcel data, Parcelable value) {
                // Flags 0 go to writeToParcel, the value for an ordinary argument rather than a
                // return value. The reader must check the leading int before creating the object.
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else
                    data.writeInt(0);
            }
        }

        /**
         * The client looks the local interface up under this descriptor, so the service's binder
         * must be registered with the same string.
         */
        static final String INTERFACE_DESCRIPTOR = "com.miderex.core.IVpnServiceInterface";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION. onTransact's range check uses
         * addBypassList as the lowest and takeOverVpn as the highest, so a code beyond takeOverVpn
         * falls outside it unless its bounds move.
         */
        static final int TRANSACTION_addBypassList = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_removeWhiteList = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_addLocalResolveHost = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addBypass = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_runQosTest = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_addBypassDns = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_removeAllBypass = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_passAllHosts = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_addWhiteList = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_stopWithReason = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setNotificationEnabled = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_switchHostMode = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_updateApps = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_startVpn = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_takeOverVpn = IBinder.FIRST_CALL_TRANSACTION + 16;
        /**
         * Passed to every transact; 0 makes each call two-way, so the caller waits for the reply.
         */
        public static final int DEFAULT_FLAGS = 0;

        /**
         * attachInterface lets queryLocalInterface return this object, so a client in the same
         * process calls it directly instead of through a Proxy.
         */
        public Stub() {
            this.attachInterface(this, INTERFACE_DESCRIPTOR);
        }

        public static IVpnServiceInterface asInterface(IBinder binder) {
            // A null binder gives a null interface rather than a Proxy around nothing.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(INTERFACE_DESCRIPTOR);
            // When the binder is this process's own Stub, queryLocalInterface returns it and calls
            // skip parceling altogether. Any other binder is wrapped in a new Proxy.
            if (local instanceof IVpnServiceInterface) {
                return (IVpnServiceInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A descriptor query is answered with the descriptor string, without reading any
            // argument.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(INTERFACE_DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder.onTransact, so its built-in
            // transactions keep working.
            if (code < TRANSACTION_addBypassList || code > TRANSACTION_takeOverVpn) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws if the token that Proxy.request wrote does not match, so no
            // argument is read from a parcel meant for another interface.
            data.enforceInterface(INTERFACE_DESCRIPTOR);
            // Set by the calls that answer a boolean; the others leave it null.
            Boolean answer = null;
            // Each case reads its arguments in the exact order its Proxy method wrote them.
            // Reading in another order would hand the wrong values to the call.
            switch (code) {
                case TRANSACTION_addBypassList:
                    answer = addBypassList(data.createStringArrayList());
                    break;
                case TRANSACTION_removeWhiteList:
                    answer = removeWhiteList(data.createStringArrayList());
                    break;
                case TRANSACTION_addLocalResolveHost:
                    addLocalResolveHost(data.readString());
                    break;
                case TRANSACTION_addBypass:
                    answer = addBypass(data.readString());
                    break;
                case TRANSACTION_runQosTest: {
                    // The key was written before the server list, so it is read first.
                    String key = data.readString();
                    runQosTest(key, data.createTypedArrayList(ProxyServer.CREATOR));
                    break;
                }
                case TRANSACTION_addBypassDns: {
                    String host = data.readString();
                    addBypassDns(host, data.createStringArrayList());
                    break;
                }
                case TRANSACTION_removeAllBypass:
                    answer = removeAllBypass();
                    break;
                case TRANSACTION_registerCallback:
                    // The callback is rebuilt from the transported binder by
                    // VpnServiceCallback.Stub.asInterface.
                    registerCallback(VpnServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_getState: {
                    // getState returns early because its result is an int, not a Boolean. It
                    // writes the header and the state itself. Example: a connected service replies
                    // with no-exception and then 2.
                    int state = getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
                case TRANSACTION_passAllHosts:
                    answer = passAllHosts();
                    break;
                case TRANSACTION_addWhiteList:
                    answer = addWhiteList(data.createStringArrayList());
                    break;
                case TRANSACTION_stopWithReason:
                    stopWithReason(data.readInt());
                    break;
                case TRANSACTION_setNotificationEnabled:
                    setNotificationEnabled(data.readInt() != 0);
                    break;
                case TRANSACTION_switchHostMode: {
                    int mode = data.readInt();
                    answer = switchHostMode(mode, data.createStringArrayList());
                    break;
                }
                case TRANSACTION_updateApps: {
                    List<String> bypass = data.createStringArrayList();
                    List<String> white = data.createStringArrayList();
                    // restart is read last, after both lists, matching updateApps on the Proxy
                    // side.
                    updateApps(bypass, white, data.readInt() != 0);
                    break;
                }
                case TRANSACTION_startVpn: {
                    // The presence flag comes first. 0 means null was sent and no object follows;
                    // nonzero means the RealTimeTrafficLog's fields follow. hosts is read the same
                    // way, after servers and notify.
                    RealTimeTrafficLog profile = data.readInt() != 0 ? RealTimeTrafficLog.CREATOR.createFromParcel(data) : null;
                    List<ProxyServer> servers = data.createTypedArrayList(ProxyServer.CREATOR);
                    boolean notify = data.readInt() != 0;
                    ProxyHostConfig hosts = data.readInt() != 0 ? ProxyHostConfig.CREATOR.createFromParcel(data) : null;
                    startVpn(profile, servers, notify, hosts);
                    break;
                }
                case TRANSACTION_takeOverVpn:
                    takeOverVpn();
                    break;
            }
            // Every handled call writes the header that Proxy.call consumes with readException,
            // and only the boolean calls add a value. Example: addBypass answering true writes
            // no-exception and then 1, which ask turns back into true.
            reply.writeNoException();
            if (answer != null) {
                reply.writeInt(answer ? 1 : 0);
            }
            // true tells Binder the code was handled here.
            return true;
        }
    }
}
