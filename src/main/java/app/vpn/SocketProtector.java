/*
 * Passes a socket's file descriptor to the hidden static NetworkUtils.protectFromVpn by
 * reflection. protectSocket gets the descriptor through a Socket method resolved once at class
 * load, then calls protectFileDescriptor, which looks up NetworkUtils on first use under a class
 * lock. The reflection handles live in static fields shared by all callers. protectSocket turns
 * any exception into false, while protectFileDescriptor lets reflective exceptions propagate.
 */
package app.vpn;

import android.annotation.SuppressLint;

import java.io.FileDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import kotlin.jvm.internal.Intrinsics;

public final class SocketProtector {
    public static final SocketProtector INSTANCE = new SocketProtector();
    @SuppressLint("DiscouragedPrivateApi")
    public static Method getFileDescriptorMethod;
    public static Method protectFromVpnMethod;
    /**
     * Serves as the initialized flag for protectFromVpnMethod; both are written inside the same
     * synchronized block.
     */
    public static Class<?> networkUtilsClass;

    static {
        // If Socket has no such method, it stays null and protectSocket returns false, so the
        // caller falls back to binding the socket to a network.
        try {
            getFileDescriptorMethod = Socket.class.getDeclaredMethod("getFileDescriptor$");
        } catch (Throwable thrown) {
            getFileDescriptorMethod = null;
        }
    }

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public final boolean protectSocket(Socket socket) {
        // Stays false when anything in the try throws, including NullPointerException from a null
        // method handle, since the catch leaves it unchanged.
        boolean z = false;
        try {
            Object invoke = getFileDescriptorMethod.invoke(socket);
            // A null or non-FileDescriptor result means there is no descriptor to protect, so
            // false is returned without calling protectFromVpn.
            FileDescriptor fileDescriptor = invoke instanceof FileDescriptor ? (FileDescriptor) invoke : null;
            if (fileDescriptor == null) {
                return false;
            }
            boolean protectFileDescriptor = INSTANCE.protectFileDescriptor(fileDescriptor);
            new ProtectResultLog(protectFileDescriptor);
            z = protectFileDescriptor;
        } catch (Exception e) {
            ProtectErrorLog errorMessage = ProtectErrorLog.INSTANCE;
        }
        return z;
    }

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public final boolean protectFileDescriptor(FileDescriptor fileDescriptor) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Boolean bool;
        Object obj = null;
        // Double-checked so the lock is skipped once loaded. If getDeclaredMethod throws after
        // forName succeeded, networkUtilsClass stays set while protectFromVpnMethod stays null, so
        // later calls return false without retrying the lookup.
        if (networkUtilsClass == null) {
            synchronized (SocketProtector.class) {
                if (networkUtilsClass == null) {
                    networkUtilsClass = Class.forName("android.net.NetworkUtils");
                    Class<?> cls = networkUtilsClass;
                    Intrinsics.checkNotNull(cls);
                    protectFromVpnMethod = cls.getDeclaredMethod("protectFromVpn", new Class[]{FileDescriptor.class});
                }
            }
        }
        Method method = protectFromVpnMethod;
        if (method == null) {
            bool = null;
        } else {
            // For a static method the receiver argument is ignored; only a Boolean true result
            // yields true, and null or any other type gives false.
            obj = method.invoke(networkUtilsClass, new Object[]{fileDescriptor});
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

    // Throws the given throwable unchanged, checked exceptions included
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
