/*
 * Defines the binder interface the VPN service uses to push connection, status, error, host and
 * per-process traffic events to a client, possibly in another process. Stub is the receiving side:
 * onTransact reads a Parcel by transaction code and calls the matching abstract method. Proxy is
 * the sending side: each method writes the interface token and the arguments in a fixed order and
 * makes a blocking transact. asInterface picks one of the two, so a same-process caller skips
 * parceling. Both sides must agree on every code and on the write and read order of each argument.
 */
package app.qos;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import app.traffic.TrafficStats;
import app.traffic.NetworkStats;
import app.traffic.ProxyServer;
import app.traffic.RealTimeTrafficLog;

public interface VpnServiceCallback extends IInterface {

    /**
     * info and config may be null; each one travels behind an int presence flag.
     */
    void onConnectionStarted(TrafficStats info, ProxyServer config, long timeMillis) throws RemoteException;

    void onConnectionFinished(TrafficStats info, ProxyServer config, int result, long timeMillis) throws RemoteException;

    /**
     * The same presence-flag scheme carries status and log; state is written after timeMillis.
     */
    void onStatusChanged(TrafficStats info, RealTimeTrafficLog log, long timeMillis, int state) throws RemoteException;

    void onErrorCode(int code) throws RemoteException;

    void onLogHost(String host) throws RemoteException;

    /**
     * nets is sent as a typed list of Parcelable NetworkStats and rebuilt as a new list on the
     * receiving side.
     */
    void onQosReceived(String process, List<NetworkStats> nets) throws RemoteException;

    /**
     * Subclasses supply the six callbacks; the constructor attaches this object under
     * INTERFACE_DESCRIPTOR, so queryLocalInterface finds it within the same process.
     */
    abstract class Stub extends Binder implements VpnServiceCallback {

        /**
         * Wraps a binder living elsewhere; each call blocks until the receiving onTransact has
         * finished and written its reply.
         */
        public static class Proxy implements VpnServiceCallback {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onConnectionStarted(TrafficStats info, ProxyServer config, long timeMillis) throws RemoteException {
                // Both Parcels come from the platform pool, and the finally block recycles them
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // Nullable Parcelable encoding: a 1 followed by the object's own fields, or a
                    // lone 0 for null; onTransact reads the int first and builds the object only
                    // when it is nonzero.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else
                        _data.writeInt(0);

                    if (config != null) {
                        _data.writeInt(1);
                        config.writeToParcel(_data, 0);
                    } else
                        _data.writeInt(0);

                    _data.writeLong(timeMillis);

                    // Flags 0 leaves FLAG_ONEWAY unset, so this thread waits for the reply.
                    remote.transact(TRANSACTION_onConnectionStarted, _data, _reply, DEFAULT_FLAGS);

                    // Rethrows here any exception the receiver wrote into the reply; a normal
                    // reply holds only the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public void onErrorCode(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    _data.writeInt(code);
                    remote.transact(TRANSACTION_onErrorCode, _data, _reply, DEFAULT_FLAGS);

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onQosReceived(String process, List<NetworkStats> nets) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    data.writeString(process);
                    // Pairs with createTypedArrayList in onTransact; a null list is written as a
                    // null marker and comes back null.
                    data.writeTypedList(nets);
                    remote.transact(TRANSACTION_onQosReceived, data, reply, DEFAULT_FLAGS);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConnectionFinished(TrafficStats info, ProxyServer config, int result, long timeMillis) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else
                        _data.writeInt(0);

                    if (config != null) {
                        _data.writeInt(1);
                        config.writeToParcel(_data, 0);
                    } else
                        _data.writeInt(0);

                    // result goes before timeMillis, and onTransact reads them in that order;
                    // swapping either side would read the long from the wrong bytes.
                    _data.writeInt(result);
                    _data.writeLong(timeMillis);

                    remote.transact(TRANSACTION_onConnectionFinished, _data, _reply, DEFAULT_FLAGS);

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLogHost(String host) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // A null host is written as a null string and read back as null.
                    _data.writeString(host);
                    remote.transact(TRANSACTION_onLogHost, _data, _reply, DEFAULT_FLAGS);

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStatusChanged(TrafficStats status, RealTimeTrafficLog log, long timeMillis, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    if (status != null) {
                        _data.writeInt(1);
                        status.writeToParcel(_data, 0);
                    } else
                        _data.writeInt(0);

                    if (log != null) {
                        _data.writeInt(1);
                        log.writeToParcel(_data, 0);
                    } else
                        _data.writeInt(0);

                    _data.writeLong(timeMillis);
                    // state follows timeMillis here and in onTransact; the order must match on
                    // both sides.
                    _data.writeInt(state);
                    remote.transact(TRANSACTION_onStatusChanged, _data, _reply, DEFAULT_FLAGS);

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Checked by enforceInterface on every call, so sender and receiver must use the identical
         * string.
         */
        static final String INTERFACE_DESCRIPTOR = "com.miderex.core.IVpnServiceInterfaceCallback";
        /**
         * Each code is FIRST_CALL_TRANSACTION plus a per-method offset: onErrorCode uses + 0,
         * onConnectionFinished + 1, onLogHost + 2, onConnectionStarted + 3, onStatusChanged + 4,
         * and onQosReceived + 6.
         */
        static final int TRANSACTION_onConnectionStarted = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onErrorCode = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onLogHost = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onConnectionFinished = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onQosReceived = IBinder.FIRST_CALL_TRANSACTION + 6;
        /**
         * 0 makes every Proxy call a two-way call.
         */
        public static final int DEFAULT_FLAGS = 0;

        public Stub() {
            this.attachInterface(this, INTERFACE_DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when it is in this process and
         * implements the interface, and a new Proxy otherwise.
         */
        public static VpnServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(INTERFACE_DESCRIPTOR);
            if (local != null && local instanceof VpnServiceCallback) {
                return (VpnServiceCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // Passing a Stub through binder hands over this very object, which is what asInterface
            // later finds locally.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION skips the switch and gets the descriptor below; each known
            // code returns true after its no-exception reply; unknown codes go to Binder's default
            // handling.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Shared by both connection cases and left null unless the presence flag read for
                // it is nonzero.
                ProxyServer config = null;
                switch (code) {
                    case TRANSACTION_onConnectionStarted: {
                        // Checks the token Proxy wrote before any argument is read, so a Parcel
                        // meant for another interface is rejected.
                        data.enforceInterface(INTERFACE_DESCRIPTOR);
                        TrafficStats info;
                        if (data.readInt() != 0)
                            info = TrafficStats.CREATOR.createFromParcel(data);
                        else
                            info = null;

                        if (data.readInt() != 0)
                            config = ProxyServer.CREATOR.createFromParcel(data);


                        // Read after both flags and objects, mirroring the order Proxy writes them
                        // in.
                        long timeMillis = data.readLong();
                        onConnectionStarted(info, config, timeMillis);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onErrorCode: {
                        data.enforceInterface(INTERFACE_DESCRIPTOR);
                        int errorCode = data.readInt();
                        onErrorCode(errorCode);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onLogHost:
                    // Literal 6 is FIRST_CALL_TRANSACTION plus 5, an offset with no named
                    // constant. It reads one string as onLogHost does, and has no method to call.
                    case 6: {
                        data.enforceInterface(INTERFACE_DESCRIPTOR);
                        String host = data.readString();
                        // Only the onLogHost code reaches the callback; both codes still consume
                        // the string and send a no-exception reply.
                        if (code == TRANSACTION_onLogHost)
                            onLogHost(host);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onStatusChanged: {
                        data.enforceInterface(INTERFACE_DESCRIPTOR);
                        TrafficStats status = null;
                        if (data.readInt() != 0)
                            status = TrafficStats.CREATOR.createFromParcel(data);

                        RealTimeTrafficLog log = null;
                        if (data.readInt() != 0)
                            log = RealTimeTrafficLog.CREATOR.createFromParcel(data);

                        long timeMillis = data.readLong();
                        int state = data.readInt();
                        onStatusChanged(status, log, timeMillis, state);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onQosReceived: {
                        data.enforceInterface(INTERFACE_DESCRIPTOR);
                        String process = data.readString();
                        // Builds a new list through NetworkStats.CREATOR; a list sent as null
                        // arrives as null.
                        List<NetworkStats> stats = data.createTypedArrayList(NetworkStats.CREATOR);
                        onQosReceived(process, stats);
                        reply.writeNoException();
                        return true;
                    }
                    default:
                        // default comes before the onConnectionFinished case, but switch labels
                        // match by value, so that case is still chosen for its code.
                        return super.onTransact(code, data, reply, flags);

                    case TRANSACTION_onConnectionFinished: {
                        data.enforceInterface(INTERFACE_DESCRIPTOR);
                        TrafficStats info;

                        if (data.readInt() != 0)
                            info = TrafficStats.CREATOR.createFromParcel(data);
                        else
                            info = null;

                        if (data.readInt() != 0)
                            config = ProxyServer.CREATOR.createFromParcel(data);

                        // result is read before timeMillis, as Proxy wrote them.
                        int result = data.readInt();
                        long timeMillis = data.readLong();
                        onConnectionFinished(info, config, result, timeMillis);
                        reply.writeNoException();
                        return true;
                    }
                }
            }
            // Reached only for INTERFACE_TRANSACTION, and answers with the descriptor so the
            // caller can learn which interface this binder serves.
            reply.writeString(INTERFACE_DESCRIPTOR);
            return true;
        }
    }
}
