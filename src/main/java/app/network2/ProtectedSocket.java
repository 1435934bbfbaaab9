/*
 * A Socket that, before connecting, may hand its file descriptor to the hidden
 * android.net.NetworkUtils.protectFromVpn method, reached by reflection. Both connect overrides
 * call protectBeforeConnect first, which decides from protectEnabled and from the host strings in
 * BypassConfig.hosts whether to run protectInternalCoroutine for the socket. protectSocket pulls
 * the descriptor out through a Socket method looked up once at class load and passes it to
 * NativeProtector. NativeProtector caches its own reflection targets in static fields under a lock
 * on ProtectedSocket.class.
 */
package app.network2;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import app.stats.Memory;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashSet;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ProtectedSocket extends Socket {
    /**
     * Shared by every socket; it holds no state itself, as the cached reflection lives in the
     * static fields below.
     */
    public static final NativeProtector protector = new NativeProtector();

    @SuppressLint("DiscouragedPrivateApi")
    public static final Method getFileDescriptorMethod;
    public static Method protectFromVpnMethod;
    /**
     * volatile so the unlocked null check in protectFd sees a fully published value; it also marks
     * that the lookup has succeeded.
     */
    public static volatile Class<?> networkUtilsClass;
    /**
     * true protects only endpoints listed in BypassConfig.hosts; false protects on every connect.
     */
    public boolean protectEnabled;

    /**
     * Calls protectFromVpn on a descriptor, resolving the class and method once per process.
     */
    public static final class NativeProtector {
        /**
         * Returns the method's boolean result, or false when it returns null or a non-Boolean. A
         * missing class or method propagates as an exception and leaves networkUtilsClass null, so
         * the next call retries the lookup.
         */
        @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
        public final boolean protectFd(FileDescriptor fileDescriptor) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Method method;
            Boolean bool;
            Intrinsics.checkNotNullParameter(fileDescriptor, "fileDescriptor");
            if (ProtectedSocket.networkUtilsClass == null) {
                synchronized (ProtectedSocket.class) {
                    if (ProtectedSocket.networkUtilsClass == null) {
                        NativeProtector nativeProtector = ProtectedSocket.protector;
                        Class<?> cls = Class.forName("android.net.NetworkUtils");
                        Intrinsics.checkNotNull(cls);
                        ProtectedSocket.protectFromVpnMethod = cls.getDeclaredMethod("protectFromVpn", FileDescriptor.class);
                        // Set last: a thread that sees the class outside the lock sees the method too.
                        ProtectedSocket.networkUtilsClass = cls;
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            Object obj = null;
            if (ProtectedSocket.protectFromVpnMethod == null) {
                method = null;
            } else {
                method = ProtectedSocket.protectFromVpnMethod;
                // protectFromVpn is static, so Method.invoke ignores the Class object passed as
                // the receiver.
                obj = method.invoke(ProtectedSocket.networkUtilsClass, fileDescriptor);
            }
            if (obj instanceof Boolean) {
                bool = (Boolean) obj;
            } else {
                bool = null;
            }
            if (bool != null) {
                return bool.booleanValue();
            }
            return false;
        }
    }

    static {
        // Catching Throwable keeps a failed lookup from breaking class initialization, which would
        // make every ProtectedSocket unusable.
        Method method = null;
        try {
            // Looked up once at class load. Android's Socket has it; where it is missing (a plain
            // JVM), protectSocket finds no descriptor and the connect falls back to binding.
            method = Socket.class.getDeclaredMethod("getFileDescriptor$");
        } catch (Throwable th) {
        }
        getFileDescriptorMethod = method;
    }

    /**
     * Used by the factory's unconnected createSocket(); protection then applies only to endpoints
     * in BypassConfig.hosts.
     */
    public ProtectedSocket() {
        this.protectEnabled = true;
    }

    /**
     * Passing false makes every connect go through protection, whatever the host.
     */
    public ProtectedSocket(boolean z) {
        this.protectEnabled = z;
    }

    @Override
    public void connect(SocketAddress socketAddress) throws IOException {
        // protectBeforeConnect skips sockets that are already connected, so it has to run before
        // super.connect to have any effect.
        protectBeforeConnect(this, socketAddress);
        super.connect(socketAddress);
    }

    @Override
    public void connect(SocketAddress socketAddress, int i) throws IOException {
        // The timeout bounds only super.connect, not the blocking protection step before it.
        protectBeforeConnect(this, socketAddress);
        super.connect(socketAddress, i);
    }

    /**
     * These constructors connect inside super(...), so the parameter checks and the protectEnabled
     * assignment run only after that connect has returned.
     */
    public ProtectedSocket(String str, int i) throws IOException {
        super(str, i);
        Intrinsics.checkNotNullParameter(str, "host");
        this.protectEnabled = true;
    }

    public ProtectedSocket(String str, int i, InetAddress inetAddress, int i2) throws IOException {
        super(str, i, inetAddress, i2);
        Intrinsics.checkNotNullParameter(str, "host");
        Intrinsics.checkNotNullParameter(inetAddress, "clientAddress");
        this.protectEnabled = true;
    }

    public ProtectedSocket(InetAddress inetAddress, int i) throws IOException {
        super(inetAddress, i);
        Intrinsics.checkNotNullParameter(inetAddress, "address");
        this.protectEnabled = true;
    }

    public ProtectedSocket(InetAddress inetAddress, int i, InetAddress inetAddress2, int i2) throws IOException {
        super(inetAddress, i, inetAddress2, i2);
        Intrinsics.checkNotNullParameter(inetAddress, "address");
        Intrinsics.checkNotNullParameter(inetAddress2, "clientAddress");
        this.protectEnabled = true;
    }

    /**
     * Creates the shared Memory holder lazily under a lock on Memory.class, then reports whether
     * the network has cellular, wifi or ethernet transport. A null ConnectivityManager, a
     * SecurityException from getNetworkCapabilities or null capabilities give false. Example: a
     * network with only wifi transport returns true, one with only VPN transport returns false.
     */
    public static final boolean isNetworkUsable(ProtectedSocket protectedSocket, Network network) {
        if (Memory.instance == null) {
            synchronized (Memory.class) {
                if (Memory.instance == null) {
                    Memory.instance = new Memory();
                }
                Unit unit = Unit.INSTANCE;
            }
        }
        Memory memory = Memory.instance;
        Intrinsics.checkNotNull(memory);
        ConnectivityManager connectivityManager = memory.getConnectivityManager();
        NetworkCapabilities networkCapabilities = null;
        if (connectivityManager != null) {
            Intrinsics.checkNotNullParameter(connectivityManager, "<this>");
            Intrinsics.checkNotNullParameter(network, "network");
            try {
                networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            } catch (SecurityException unused) {
            }
        }
        // Only cellular, wifi and ethernet count; the other transports are queried without effect.
        boolean cellular = networkCapabilities != null && networkCapabilities.hasTransport(0);
        boolean wifi = networkCapabilities != null && networkCapabilities.hasTransport(1);
        boolean ethernet = networkCapabilities != null && networkCapabilities.hasTransport(3);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 26 && networkCapabilities != null) {
            networkCapabilities.hasTransport(5);
        }
        if (networkCapabilities != null) {
            networkCapabilities.hasTransport(2);
        }
        if (sdkInt >= 27 && networkCapabilities != null) {
            networkCapabilities.hasTransport(6);
        }
        return cellular || wifi || ethernet;
    }

    /**
     * Returns the socket it was given. With protectEnabled false every unconnected socket goes
     * through protectInternalCoroutine; with it true only endpoints whose host string is in
     * BypassConfig.hosts do, and the rest return untouched. runBlocking makes the caller wait for
     * that coroutine before the connect goes on.
     */
    public final Socket protectBeforeConnect(Socket socket, SocketAddress socketAddress) {
        try {
            if (socket.isConnected()) {
                return socket;
            }
            if (!this.protectEnabled) {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> ProtectInternalCoroutineKt.protectInternalCoroutine(this, socket, socketAddress, continuation));
            } else {
                BypassConfig bypassConfig = BypassConfig.instance;
                HashSet<String> hashSet = BypassConfig.hosts;
                InetSocketAddress inetSocketAddress;
                // A non-Inet address gives a null host string, which matches only if null was ever
                // added to the set.
                if (socketAddress instanceof InetSocketAddress) {
                    inetSocketAddress = (InetSocketAddress) socketAddress;
                } else {
                    inetSocketAddress = null;
                }
                if (!CollectionsKt.contains(hashSet, inetSocketAddress != null ? inetSocketAddress.getHostString() : null)) {
                    return socket;
                }
                WhitelistLogLambda whitelistLogLambda = new WhitelistLogLambda(socketAddress);
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> ProtectInternalCoroutineKt.protectInternalCoroutine(this, socket, socketAddress, continuation));
            }
            return socket;
        } catch (Throwable th) {
            // Any throwable, checked ones included, propagates unwrapped through rethrow even
            // though connect declares only IOException.
            throw rethrow(th);
        }
    }

    /**
     * Returns false when reflection yields no FileDescriptor or when reflection or protectFd
     * throws; otherwise the protectFromVpn result.
     */
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public final boolean protectSocket(Socket socket) {
        try {
            Object invoke = getFileDescriptorMethod.invoke(socket);
            if (!(invoke instanceof FileDescriptor)) {
                invoke = null;
            }
            FileDescriptor fileDescriptor = (FileDescriptor) invoke;
            if (fileDescriptor == null) {
                return false;
            }
            boolean protectFd = protector.protectFd(fileDescriptor);
            ProtectResultLogLambda protectResultLogLambda = new ProtectResultLogLambda(protectFd);
            return protectFd;
        } catch (Exception unused) {
            ProtectErrorLogLambda protectErrorLogLambda = ProtectErrorLogLambda.instance;
            return false;
        }
    }

    /**
     * The generic cast is erased at runtime, so the original throwable leaves without wrapping or
     * a checked declaration; the RuntimeException return type only lets callers write throw
     * rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
