package app.network2;

import android.net.Network;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.network.NetworkRepository;

import ic.CoroutineScope;
import ic.Dispatchers;
import ic.GlobalScope;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import kotlinx.coroutines.BuildersKt;

import mb.ResultKt;
import mb.Unit;

import qb.Continuation;

import rb.IntrinsicsKt;

import sb.DebugMetadata;
import sb.SuspendLambda;

import yb.Function0;
import yb.Function2;

import zb.Intrinsics;
import zb.Lambda;

/**
 * Process-wide SocketFactory that hands out ProtectedSocket instances.
 */
public final class ProtectedSocketFactory extends SocketFactory {
    public static final SingletonHolder SINGLETON_HOLDER = new SingletonHolder();
    public static ProtectedSocketFactory instance;

    public static final class SingletonHolder {
        /**
         * Checked again under the class lock, so concurrent first calls build only one factory.
         */
        public final ProtectedSocketFactory get() {
            if (ProtectedSocketFactory.instance == null) {
                synchronized (ProtectedSocketFactory.class) {
                    if (ProtectedSocketFactory.instance == null) {
                        ProtectedSocketFactory.instance = new ProtectedSocketFactory();
                    }
                    Unit unit = Unit.a;
                }
            }
            ProtectedSocketFactory protectedSocketFactory = ProtectedSocketFactory.instance;
            Intrinsics.c(protectedSocketFactory);
            return protectedSocketFactory;
        }
    }

    public ProtectedSocketFactory() {
        // Started in GlobalScope, so the observer outlives any caller. Nothing here removes it,
        // and each construction adds another. LiveData requires observeForever on the main thread,
        // so the dispatcher used here must run there.
        BuildersKt.d(GlobalScope.q, Dispatchers.c(), null, new ObserveNetworkCoroutine(null), 2, null);
    }

    @Override
    public Socket createSocket() {
        return new ProtectedSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Intrinsics.e(host, "host");
        CreateSocketHostPortLog createSocketHostPortLog = new CreateSocketHostPortLog(host, port);
        return new ProtectedSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress clientAddress, int localPort) throws IOException {
        Intrinsics.e(host, "host");
        Intrinsics.e(clientAddress, "clientAddress");
        CreateSocketHostLog createSocketHostLog = new CreateSocketHostLog(host, port);
        return new ProtectedSocket(host, port, clientAddress, localPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        Intrinsics.e(address, "address");
        CreateSocketAddressLog createSocketAddressLog = new CreateSocketAddressLog(address, port);
        return new ProtectedSocket(address, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress clientAddress, int localPort) throws IOException {
        Intrinsics.e(address, "address");
        Intrinsics.e(clientAddress, "clientAddress");
        CreateSocketAddressPortLog createSocketAddressPortLog = new CreateSocketAddressPortLog(address, port);
        return new ProtectedSocket(address, port, clientAddress, localPort);
    }

    @DebugMetadata(c = "com.c.ao.nima.net.okhttp.ProtectedSocketFactory$1", f = "ProtectedSocketFactory.kt", l = {}, m = "invokeSuspend")
    final class ObserveNetworkCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

        ObserveNetworkCoroutine(Continuation continuation) {
            super(2, continuation);
        }

        // Only builds a log message for the new network; the factory's state is unchanged.
        public final void onNetworkChanged(ProtectedSocketFactory factory, Network network) {
            final class NetworkLogLambda extends Lambda implements Function0<String> {
                NetworkLogLambda() {
                    super(0);
                }

                @Override
                public final String invoke() {
                    return "network is " + network;
                }
            }
            new NetworkLogLambda();
        }

        @Override
        public final Continuation create(Object obj, Continuation continuation) {
            return new ObserveNetworkCoroutine(continuation);
        }

        @Override
        public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
            return ((ObserveNetworkCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.a);
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            IntrinsicsKt.c();
            ResultKt.b(obj);
            // Each Network emitted by NetworkRepository's live data is passed to onNetworkChanged.
            LiveData networkLive = NetworkRepository.Companion.getInstance().networkLive;
            ProtectedSocketFactory factory = ProtectedSocketFactory.this;
            networkLive.observeForever((Observer<Network>) network -> onNetworkChanged(factory, network));
            return Unit.a;
        }
    }
}
